// Stands in for the Honor wearable SDK's log helper (not on Maven Central); only the members the
// app's JsonUtil calls, writing to the system log.
package com.hihonor.mcs.fitness.wear.utils;

import android.util.Log;

/** The SDK's log lines. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
