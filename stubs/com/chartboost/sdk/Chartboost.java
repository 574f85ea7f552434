/* Stand-in for the Chartboost SDK class Chartboost: only the members this project calls; plain local behaviour. */
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.GDPR;

public class Chartboost {
    private static GDPR consent;
    private static LoggingLevel loggingLevel;

    private Chartboost() {
    }

    /**
     * Reports the start on the main looper: success (null error) when both ids are non-empty,
     * otherwise a StartError.
     */
    public static void startWithAppId(Context context, String appId, String appSignature, final StartCallback callback) {
        final StartError error;
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)) {
            error = new StartError(1, "invalid credentials: app id and signature must not be empty");
        } else {
            error = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStartCompleted(error);
                }
            }
        });
    }

    public static void addDataUseConsent(Context context, GDPR dataUseConsent) {
        consent = dataUseConsent;
    }

    public static void setLoggingLevel(LoggingLevel level) {
        loggingLevel = level;
    }
}
