/* Stand-in for the Vungle mediation adapter class com.vungle.mediation.VungleConsent (the consent setter the project calls): keeps the values. */
package com.vungle.mediation;

import com.vungle.warren.Vungle;

public class VungleConsent {
    private static Vungle.Consent consent;
    private static String consentMessageVersion;

    private VungleConsent() {
    }

    public static void updateConsentStatus(Vungle.Consent status, String messageVersion) {
        consent = status;
        consentMessageVersion = messageVersion;
    }
}
