/* Stand-in for the Pangle SDK interface PAGInterstitialAdLoadListener: only the members this project calls; plain local behaviour. */
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdLoadListener {
    void onAdLoaded(PAGInterstitialAd ad);

    void onError(int code, String message);
}
