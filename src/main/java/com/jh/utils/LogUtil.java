package com.jh.utils;

import android.util.Log;

/**
 * Log output of the ad SDK under one tag; config and debug messages get their own prefixes.
 */
public class LogUtil {
    private static final String TAG = "DBT-AD";

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogDByDebug(String msg) {
        Log.d(TAG, "[debug] " + msg);
    }

    public static void LogDForConfig(String msg) {
        Log.d(TAG, "[config] " + msg);
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }
}
