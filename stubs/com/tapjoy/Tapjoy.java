/* Stand-in for the Tapjoy SDK class Tapjoy: only the members this project calls; plain local behaviour. */
package com.tapjoy;

public class Tapjoy {
    private static final TJPrivacyPolicy PRIVACY_POLICY = new TJPrivacyPolicy();

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return PRIVACY_POLICY;
    }
}
