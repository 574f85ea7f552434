/* Stand-in for the maker's Firebase analytics wrapper (FirebaseHelper): events are written to the
 * log under the tag "Statistic". Only the members this project calls. */
package com.wedobest.common.statistic;

import android.util.Log;

public class FirebaseHelper {

    public static void onEventAdsRevenue(float value, int adType, String adsPlatId, String adIdVal, int precisionType) {
        Log.i("Statistic", "firebase ads revenue " + value + " type " + adType + " plat " + adsPlatId
                + " id " + adIdVal + " precision " + precisionType);
    }

    public static void onEvent(String eventId) {
        Log.i("Statistic", "firebase event " + eventId);
    }
}
