/* Stand-in for the Pangle SDK class PAGInterstitialRequest: only the members this project calls; plain local behaviour. */
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialRequest {
    public PAGInterstitialRequest() {
    }
}
