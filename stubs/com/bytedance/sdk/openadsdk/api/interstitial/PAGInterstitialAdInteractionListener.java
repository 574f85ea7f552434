/* Stand-in for the Pangle SDK interface PAGInterstitialAdInteractionListener: only the members this project calls; plain local behaviour. */
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
