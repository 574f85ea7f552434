/* Stand-in for the Tapjoy SDK class TJPrivacyPolicy: only the members this project calls; plain local behaviour. */
package com.tapjoy;

public class TJPrivacyPolicy {

    public void setUserConsent(String value) {
    }
}
