/*
 * Every form ends in d, which logs a null message as an empty string. The forms without a tag log
 * under the tag "Log2".
 */
package log

import android.util.Log

/**
 * Debug log lines.
 */
object Log2 {

    @JvmStatic
    fun d(tag: String, message: String?) {
        Log.d(tag, message ?: "")
    }

    /** Same as [d]. */
    @JvmStatic
    fun print(tag: String, message: String?) = d(tag, message)

    @JvmStatic
    fun debug(tag: String, message: String?) = d(tag, message)

    @JvmStatic
    fun debug(message: String?) = d(TAG, message)

    @JvmStatic
    fun print(message: String?) = d(TAG, message)

    private const val TAG = "Log2"
}
