/* Stand-in for the Pangle SDK class PAGRewardedRequest: only the members this project calls; plain local behaviour. */
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardedRequest {
    public PAGRewardedRequest() {
    }
}
