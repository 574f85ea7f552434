/* Stand-in for the Tapjoy SDK class TJPrivacyPolicy: only the members this project calls; keeps the values. */
package com.tapjoy;

public class TJPrivacyPolicy {
    private String userConsent;
    private boolean belowConsentAge;

    TJPrivacyPolicy() {
    }

    public void setUserConsent(String consent) {
        userConsent = consent;
    }

    public void setBelowConsentAge(boolean isBelowConsentAge) {
        belowConsentAge = isBelowConsentAge;
    }
}
