package listener;

import com.jh.mediation.adapters.BannerAdapter;

/**
 * Banner adapter events, received by the banner waterfall.
 */
public interface BannerAdListener2 {
    void onReceiveAdSuccess(BannerAdapter adapter);

    void onReceiveAdFailed(BannerAdapter adapter, String error);

    void onShowAd(BannerAdapter adapter);

    void onClickAd(BannerAdapter adapter);

    void onCloseAd(BannerAdapter adapter);
}
