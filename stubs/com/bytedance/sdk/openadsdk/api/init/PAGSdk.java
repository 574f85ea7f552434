/* Stand-in for the Pangle SDK class PAGSdk: only the members this project calls; plain local behaviour. */
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class PAGSdk {
    /** Kept from init for the ads that take no context (the banner builds its view with it). */
    private static Context appContext;

    private PAGSdk() {
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    /**
     * A config without an app id fails, from a worker thread that has no looper; any other starts
     * the SDK, answered on the main looper.
     */
    public static void init(Context context, final PAGConfig config, final PAGInitCallback callback) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (config == null || TextUtils.isEmpty(config.appId)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            callback.fail(4000, "appId is empty");
                        }
                    }).start();
                } else {
                    callback.success();
                }
            }
        });
    }
}
