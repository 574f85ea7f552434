/* Stand-in for the Verve HyBid SDK class HyBid: only the members this project calls; plain local behaviour. */
package net.pubnative.lite.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class HyBid {
    private static volatile boolean initialized;

    private HyBid() {
    }

    /**
     * Starts the SDK; it reports itself initialised only later, on the main looper, and only for a
     * non-empty app token. Until then isInitialized() stays false.
     */
    public static void initialize(final String appToken, Application application) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(appToken)) {
                    initialized = true;
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
