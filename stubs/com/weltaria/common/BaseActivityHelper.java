/* Stand-in for the maker's common library (BaseActivityHelper): launch count and status bar
 * height. Only the members this project calls. */
package com.weltaria.common;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseActivityHelper {
    private static final String KEY_LAUNCHER_COUNT = "launcher_count";
    private static int sLauncherCount;

    /** Launches of the app so far, this one included; counted once per process. */
    public static synchronized int getUserLauncherCount() {
        if (sLauncherCount == 0) {
            SharedPreferences prefs = UserApp.curApp().getSharedPreferences("user_app", 0);
            sLauncherCount = prefs.getInt(KEY_LAUNCHER_COUNT, 0) + 1;
            prefs.edit().putInt(KEY_LAUNCHER_COUNT, sLauncherCount).apply();
        }
        return sLauncherCount;
    }

    /** The maker's online config; none is served here, so every key is absent. */
    public static String getOnlineConfigParams(String key) {
        return null;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void onNewEvent(String eventName, java.util.HashMap<String, Object> params, int[] platforms) {
        android.util.Log.i("Statistic", "event " + eventName + " " + params + " " + java.util.Arrays.toString(platforms));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
