// Stands in for the Honor wearable SDK's string helper (not on Maven Central); only the member the
// app's JsonUtil calls.
package com.hihonor.mcs.fitness.wear.utils;

/** Text checks of the SDK. */
public final class StringUtil {
    private StringUtil() {
    }

    /** True for null and for "". */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
