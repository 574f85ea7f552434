/* Stand-in for the Pangle SDK class PAGRewardedAd: only the members this project calls; plain local behaviour. */
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * loadAd answers on the main looper (an empty placement id fails with a code). show() reports the
 * show, the earned reward and then the dismissal, posted on the main looper.
 */
public class PAGRewardedAd {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private PAGRewardedAdInteractionListener interactionListener;

    private PAGRewardedAd() {
    }

    public static void loadAd(final String placementId, PAGRewardedRequest request, final PAGRewardedAdLoadListener listener) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(40006, "placement id is empty");
                } else {
                    listener.onAdLoaded(new PAGRewardedAd());
                }
            }
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void show(Activity activity) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                PAGRewardedAdInteractionListener listener = interactionListener;
                if (listener != null) {
                    listener.onAdShowed();
                    listener.onUserEarnedReward(new PAGRewardItem());
                    listener.onAdDismissed();
                }
            }
        });
    }
}
