/* Stand-in for the maker's Appsflyer analytics wrapper (AppsflyerHelper): events are written to
 * the log under the tag "Statistic". Only the members this project calls. */
package com.wedobest.common.statistic;

import android.util.Log;

public class AppsflyerHelper {

    public static void onEvent(String eventId) {
        Log.i("Statistic", "appsflyer event " + eventId);
    }
}
