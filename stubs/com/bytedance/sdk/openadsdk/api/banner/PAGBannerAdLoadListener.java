/* Stand-in for the Pangle SDK interface PAGBannerAdLoadListener: only the members this project calls; plain local behaviour. */
package com.bytedance.sdk.openadsdk.api.banner;

public interface PAGBannerAdLoadListener {
    void onAdLoaded(PAGBannerAd ad);

    void onError(int code, String message);
}
