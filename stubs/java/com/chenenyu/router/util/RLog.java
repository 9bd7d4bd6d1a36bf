// Stand-in for the chenenyu Router library (not served by any registry): the router's log switch.
package com.chenenyu.router.util;

import android.util.Log;

public final class RLog {

    private static final String TAG = "Router";
    private static boolean sShowLog;

    private RLog() {
    }

    public static void showLog(boolean showLog) {
        sShowLog = showLog;
    }

    /** Logged only while showLog(true) is set. */
    public static void i(String message) {
        if (sShowLog) {
            Log.i(TAG, message);
        }
    }

    /** Problems are logged whatever the switch says. */
    public static void w(String message, Throwable tr) {
        Log.w(TAG, message, tr);
    }
}
