/* Stand-in for the Pangle SDK interface PAGBannerAdInteractionListener: only the members this project calls; plain local behaviour. */
package com.bytedance.sdk.openadsdk.api.banner;

public interface PAGBannerAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
