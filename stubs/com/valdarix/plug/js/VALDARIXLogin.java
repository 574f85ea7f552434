/* Stand-in for the maker's sign-in (VALDARIXLogin): no sign-in service here, so every sign-in
 * is refused. */
package com.valdarix.plug.js;

import android.app.Activity;

public class VALDARIXLogin {
    private static final VALDARIXLogin instance = new VALDARIXLogin();
    private static final String REFUSED = "{\"code\":1,\"msg\":\"sign-in unavailable\"}";

    public static VALDARIXLogin getInstance() {
        return instance;
    }

    public void dbtLogin(Activity activity) {
        VALDARIXPlug.onLoginFaildCallback(REFUSED);
    }

    public void switchLogin(Activity activity) {
        VALDARIXPlug.onSwitchLoginFaildCallback(REFUSED);
    }

    public String getUserInfo(Activity activity) {
        return "";
    }

    public void overrideUserInfo(Activity activity) {
        VALDARIXPlug.onLoginFaildCallback(REFUSED);
    }
}
