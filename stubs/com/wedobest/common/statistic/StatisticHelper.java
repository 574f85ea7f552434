/* Stand-in for the maker's analytics (StatisticHelper): events are written to the log under the
 * tag "Statistic". Only the members this project calls. */
package com.wedobest.common.statistic;

import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;

public class StatisticHelper {

    public static void onNewEvent(String eventName, HashMap<String, Object> params, int[] platforms) {
        Log.i("Statistic", "event " + eventName + " " + params + " " + Arrays.toString(platforms));
    }
}
