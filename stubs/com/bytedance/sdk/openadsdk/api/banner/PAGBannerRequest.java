/* Stand-in for the Pangle SDK class PAGBannerRequest: only the members this project calls; plain local behaviour. */
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerRequest {
    final PAGBannerSize size;

    public PAGBannerRequest(PAGBannerSize size) {
        this.size = size;
    }
}
