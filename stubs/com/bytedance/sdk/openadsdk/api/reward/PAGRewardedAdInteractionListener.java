/* Stand-in for the Pangle SDK interface PAGRewardedAdInteractionListener: only the members this project calls; plain local behaviour. */
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();

    void onUserEarnedReward(PAGRewardItem item);

    void onUserEarnedRewardFail(int code, String message);
}
