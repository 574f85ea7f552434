/* Stand-in for the maker's common library (UserAppHelper): the app, its main activity and the
 * country of the device's locale. Only the members this project calls. */
package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Locale;

public class UserAppHelper {
    private static final UserAppHelper instance = new UserAppHelper();
    private Activity mMainAct;

    public static UserAppHelper getInstance() {
        return instance;
    }

    public static Application curApp() {
        return UserApp.curApp();
    }

    /** Set by VALDARIXConfigure.initMainAct. */
    public void setMainAct(Activity activity) {
        mMainAct = activity;
    }

    public Activity getMainAct() {
        return mMainAct;
    }

    public static String getOsCountryCode(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getCountry();
    }

    /** Whether the running app is a debuggable build. */
    public static boolean isDebugVersion() {
        Application app = curApp();
        return app != null && (app.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
