/* Stand-in for the Vungle SDK class com.vungle.mediation.c_2 (the obfuscated consent setter the project calls): keeps the values. */
package com.vungle.mediation;

import com.vungle.warren.Vungle;

public class c_2 {
    private static Vungle.Consent consent;
    private static String consentMessageVersion;

    private c_2() {
    }

    public static void a(Vungle.Consent status, String messageVersion) {
        consent = status;
        consentMessageVersion = messageVersion;
    }
}
