/* Stand-in for the maker's common library (DBTLogger): debug log lines. Only the members this
 * project calls. */
package com.weltaria.common.utils;

import android.util.Log;

public class DBTLogger {

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogD(String msg) {
        Log.d("DBTLogger", msg);
    }
}
