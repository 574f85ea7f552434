/* Stand-in for the maker's common library (DevicesUtils): the device's id. Only the members this
 * project calls. */
package com.weltaria.common.utils;

import android.provider.Settings;

import com.weltaria.common.UserAppHelper;

public class DevicesUtils {

    /** The device's Android ID, or "" when it cannot be read; the flag is not used here. */
    public static String getDeviceId(boolean flag) {
        String id = Settings.Secure.getString(UserAppHelper.curApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
