/* Stand-in for the Pangle SDK interface PAGRewardedAdLoadListener: only the members this project calls; plain local behaviour. */
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdLoadListener {
    void onAdLoaded(PAGRewardedAd ad);

    void onError(int code, String message);
}
