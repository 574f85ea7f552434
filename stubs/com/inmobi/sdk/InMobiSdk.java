/* Stand-in for the InMobi SDK class InMobiSdk: only the members this project calls; plain local behaviour. */
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

public final class InMobiSdk {
    private static boolean ageRestricted;

    private InMobiSdk() {
    }

    /** Answers on the main looper: an empty account id fails, any other id starts the SDK. */
    public static void init(Context context, final String accountId, JSONObject consent, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(accountId)) {
                    listener.onInitializationComplete(new Error("Account id is empty"));
                } else {
                    listener.onInitializationComplete(null);
                }
            }
        });
    }

    public static void setIsAgeRestricted(boolean restricted) {
        ageRestricted = restricted;
    }
}
