package com.dradevio.util

import android.content.Context
import android.util.Log

/**
 * Keeps error reports in memory (newest last, at most [MAX_REPORTS]) and writes each to the log.
 * Nothing is kept before the user has agreed to the privacy policy. flush() writes the kept
 * reports out as one block and empties the store.
 */
object ErrorReporter {

    private const val TAG = "ErrorReporter"
    private const val MAX_REPORTS = 200

    class Report(
        val time: Long,
        val source: String,
        val message: String,
        val stackTrace: String?,
        val extras: Map<String?, String?>?,
    )

    private val reports = ArrayList<Report>()

    @Volatile
    private var enabled = false

    /**
     * Set once privacy consent is given.
     */
    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun report(context: Context?, tag: String, values: Map<String, String>) {
        reportEvent(context, tag, values.mapKeys { it.key as String? }.mapValues { it.value as String? })
    }

    @JvmStatic
    fun report(context: Context?, throwable: Throwable?) {
        if (throwable == null) return
        add(context, throwable.toString(), Log.getStackTraceString(throwable), null)
    }

    @JvmStatic
    fun reportException(context: Context?, throwable: Throwable?) {
        report(context, throwable)
    }

    @JvmStatic
    fun reportError(context: Context?, throwable: Throwable?) {
        report(context, throwable)
    }

    /**
     * A named event with its values, e.g. a page that could not load.
     */
    @JvmStatic
    fun reportEvent(context: Context?, event: String, values: Map<String?, String?>?) {
        add(context, event, null, values?.let { HashMap(it) })
    }

    /**
     * Records that the user left the app (the home's double back press), then writes the kept
     * reports out, since the process may end next.
     */
    @JvmStatic
    fun recordExit(context: Context?) {
        add(context, "exit", null, null)
        flush(context)
    }

    /**
     * Writes every kept report to the log and clears the store.
     */
    @JvmStatic
    fun flush(context: Context?) {
        val pending = synchronized(reports) {
            val copy = ArrayList(reports)
            reports.clear()
            copy
        }
        for (item in pending) {
            Log.i(TAG, "[${item.time}] ${item.source}: ${item.message} ${item.extras ?: ""}")
        }
    }

    private fun add(context: Context?, message: String, stackTrace: String?, extras: Map<String?, String?>?) {
        val source = context?.javaClass?.simpleName ?: "unknown"
        Log.w(TAG, "$source: $message" + (stackTrace?.let { "\n$it" } ?: ""))
        if (!enabled) return
        synchronized(reports) {
            if (reports.size >= MAX_REPORTS) {
                reports.removeAt(0)
            }
            reports.add(Report(System.currentTimeMillis(), source, message, stackTrace, extras))
        }
    }
}
