/*
 * Callbacks an interstitial adapter raises, each passing that adapter so one receiver can tell
 * several apart: load success, load failure with an error text, show, click and close.
 */
package listener;

import com.jh.mediation.adapters.BaseInterstitialAdapter;

/**
 * Interstitial adapter events, received by the interstitial waterfall.
 */
public interface InterstitialAdListener2 {
    void onReceiveAdSuccess(BaseInterstitialAdapter adapter);

    void onReceiveAdFailed(BaseInterstitialAdapter adapter, String error);

    void onShowAd(BaseInterstitialAdapter adapter);

    void onClickAd(BaseInterstitialAdapter adapter);

    void onCloseAd(BaseInterstitialAdapter adapter);
}
