/* Stand-in for the Google Mobile Ads SDK class ResponseInfo: only the members this project calls; every ad is served by AdMob itself. */
package com.google.android.gms.ads;

public final class ResponseInfo {

    public String getMediationAdapterClassName() {
        return "com.google.ads.mediation.admob.AdMobAdapter";
    }
}
