/* Stand-in for the Yandex Mobile Ads SDK class AdRequest: only the members this project calls; plain local behaviour. */
package com.yandex.mobile.ads.common;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
