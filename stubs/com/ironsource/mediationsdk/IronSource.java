/* Stand-in for the IronSource SDK class IronSource: only the members this project calls; plain local behaviour. */
package com.ironsource.mediationsdk;

public class IronSource {

    public static void setConsent(boolean consent) {
    }
}
