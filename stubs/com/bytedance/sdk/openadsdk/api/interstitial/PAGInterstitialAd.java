/* Stand-in for the Pangle SDK class PAGInterstitialAd: only the members this project calls; plain local behaviour. */
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * loadAd answers on the main looper (an empty placement id fails with a code). show() reports the
 * show and then the dismissal, posted on the main looper.
 */
public class PAGInterstitialAd {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private PAGInterstitialAdInteractionListener interactionListener;

    private PAGInterstitialAd() {
    }

    public static void loadAd(final String placementId, PAGInterstitialRequest request, final PAGInterstitialAdLoadListener listener) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(40006, "placement id is empty");
                } else {
                    listener.onAdLoaded(new PAGInterstitialAd());
                }
            }
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void show(Activity activity) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                PAGInterstitialAdInteractionListener listener = interactionListener;
                if (listener != null) {
                    listener.onAdShowed();
                    listener.onAdDismissed();
                }
            }
        });
    }
}
