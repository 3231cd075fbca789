package com.dradevio.util

import android.content.Context
import android.util.Log

/**
 * The app's event log. An event is made with [createEvent], filled with addParam/put and
 * recorded with [onEventV3]. Recorded events are kept in memory (at most [MAX_EVENTS]) and
 * written to the log; nothing is recorded before the user has agreed to the privacy policy.
 */
object AppLogger {

    private const val TAG = "AppLogger"
    private const val MAX_EVENTS = 500

    class LogEvent(val page: String, val eventTag: String) {
        val time: Long = System.currentTimeMillis()
        val params: LinkedHashMap<String, Any?> = LinkedHashMap()

        fun addParam(key: String, value: Any?): LogEvent {
            params[key] = value
            return this
        }

        fun put(key: String, value: Any?): LogEvent = addParam(key, value)

        override fun toString(): String = "$eventTag@$page $params"
    }

    private val events = ArrayList<LogEvent>()

    @Volatile
    private var enabled = false

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * An event of the page [context] shows (its class name).
     */
    @JvmStatic
    fun createEvent(context: Context?, eventTag: String): LogEvent {
        return LogEvent(context?.javaClass?.simpleName ?: "", eventTag)
    }

    @JvmStatic
    fun onEventV3(event: LogEvent) {
        if (!enabled) return
        Log.d(TAG, event.toString())
        synchronized(events) {
            if (events.size >= MAX_EVENTS) {
                events.removeAt(0)
            }
            events.add(event)
        }
    }
}
