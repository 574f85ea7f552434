/* Stand-in for the Chartboost Helium SDK class HeliumSdk: only the members this project calls; plain local behaviour. */
package com.chartboost.heliumsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class HeliumSdk {
    private static boolean subjectToGDPR;
    private static boolean userHasGivenConsent;

    private HeliumSdk() {
    }

    public interface HeliumSdkListener {
        /** error is null on success. */
        void didInitialize(Error error);
    }

    /** Reports on the main looper: success when both ids are non-empty, otherwise an Error. */
    public static void start(Context context, String appId, String appSignature, final HeliumSdkListener listener) {
        final Error error;
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)) {
            error = new Error("Helium start failed: app id and signature must not be empty");
        } else {
            error = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.didInitialize(error);
                }
            }
        });
    }

    public static void setSubjectToGDPR(boolean isSubject) {
        subjectToGDPR = isSubject;
    }

    public static void setUserHasGivenConsent(boolean hasGivenConsent) {
        userHasGivenConsent = hasGivenConsent;
    }
}
