/* Stand-in for the maker's common library (UserApp): the running Application, found as the
 * framework knows it. Only the members this project calls. */
package com.weltaria.common;

import android.app.ActivityThread;
import android.app.Application;
import android.util.Log;

public class UserApp {

    public static Application curApp() {
        return ActivityThread.currentApplication();
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** The maker's game-side switch for interstitials; nothing here reads it. */
    public static void setAllowShowInter(boolean allow) {
    }

    public static int getSharePrefParamIntValue(String key, int defValue) {
        return curApp().getSharedPreferences("user_app", 0).getInt(key, defValue);
    }

    public static void setSharePrefParamIntValue(String key, int value) {
        curApp().getSharedPreferences("user_app", 0).edit().putInt(key, value).apply();
    }
}
