/* Stand-in for the Fyber SDK class InneractiveAdManager: only the members this project calls; plain local behaviour. */
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {

    public static void setGdprConsent(boolean wasGdprConsentGiven) {
    }
}
