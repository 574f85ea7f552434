/* Stand-in for the Pangle SDK class PAGConfig: only the members this project calls; plain local behaviour. */
package com.bytedance.sdk.openadsdk.api.init;

/**
 * Builder collects settings, with both ints defaulting to -1; build copies them into final fields,
 * of which PAGSdk.init reads only the app id.
 */
public class PAGConfig {
    final String appId;
    final boolean supportMultiProcess;
    final int gdprConsent;
    final int childDirected;

    private PAGConfig(Builder builder) {
        this.appId = builder.appId;
        this.supportMultiProcess = builder.supportMultiProcess;
        this.gdprConsent = builder.gdprConsent;
        this.childDirected = builder.childDirected;
    }

    public static class Builder {
        private String appId;
        private boolean supportMultiProcess;
        private int gdprConsent = -1;
        private int childDirected = -1;

        public Builder() {
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            this.supportMultiProcess = support;
            return this;
        }

        public Builder setGDPRConsent(int consent) {
            this.gdprConsent = consent;
            return this;
        }

        public Builder setChildDirected(int childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(this);
        }
    }
}
