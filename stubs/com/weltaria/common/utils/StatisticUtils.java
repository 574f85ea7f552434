/* Stand-in for the maker's analytics (StatisticUtils): events are written to the log under the
 * tag "Statistic". Only the members this project calls. */
package com.weltaria.common.utils;

import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;

public class StatisticUtils {

    public static void onNewEventOnlyOnce(String eventName, HashMap<String, Object> params, int[] platforms) {
        Log.i("Statistic", "onceEvent " + eventName + " " + params + " " + Arrays.toString(platforms));
    }
}
