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
}
