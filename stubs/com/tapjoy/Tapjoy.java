/* Stand-in for the Tapjoy SDK class Tapjoy: only the members this project calls; plain local behaviour. */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Hashtable;

public class Tapjoy {
    private static final TJPrivacyPolicy privacyPolicy = new TJPrivacyPolicy();
    private static volatile boolean connected = false;
    private static volatile String connectedSdkKey;
    private static Activity activity;

    private Tapjoy() {
    }

    /**
     * Reports on the main looper: success (and connected) for a non-empty sdk key, otherwise a
     * connect failure. Returns whether the connect was started.
     */
    public static boolean connect(Context context, final String sdkKey, Hashtable<String, Object> connectFlags, final TJConnectListener listener) {
        final boolean ok = context != null && !TextUtils.isEmpty(sdkKey);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    connectedSdkKey = sdkKey;
                    connected = true;
                }
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onConnectSuccess();
                } else {
                    listener.onConnectFailure();
                }
            }
        });
        return ok;
    }

    public static boolean isConnected() {
        return connected;
    }

    /** A local token once connected, null before. */
    public static String getUserToken() {
        return connected ? "tapjoy-token-" + connectedSdkKey : null;
    }

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return privacyPolicy;
    }

    public static void setActivity(Activity currentActivity) {
        activity = currentActivity;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
