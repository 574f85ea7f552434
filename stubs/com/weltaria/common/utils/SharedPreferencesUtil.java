/* Stand-in for the maker's common library (SharedPreferencesUtil): values in the app's shared
 * preferences. Only the members this project calls. */
package com.weltaria.common.utils;

import android.content.SharedPreferences;

import com.weltaria.common.UserApp;

public class SharedPreferencesUtil {
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return UserApp.curApp().getSharedPreferences("common_prefs", 0);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
