/*
 * Keeps a rolling log of notices in SharedPreferences as one newline-joined string; each line is a
 * millisecond timestamp, a space and the notice.
 */
package com.milanix.paotui.customer.service

import android.content.Context

/**
 * 记录发出的订单通知文案，保留最近的若干条，便于排查通知问题
 */
object TraceLogger {
    private const val PREFS = "order_trace_log"
    private const val KEY = "notices"
    private const val MAX = 20

    @JvmStatic
    fun log(context: Context?, notice: String?) {
        if (context == null || notice.isNullOrEmpty()) return
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val lines = (prefs.getString(KEY, "") ?: "").split('\n').filter { it.isNotEmpty() }.toMutableList()
        // Newlines inside the notice become spaces, so each notice stays one line when the string
        // is split again.
        lines.add(System.currentTimeMillis().toString() + " " + notice.replace('\n', ' '))
        // Trims from the front: with 20 lines stored, the 21st entry pushes out the oldest.
        while (lines.size > MAX) lines.removeAt(0)
        prefs.edit().putString(KEY, lines.joinToString("\n")).apply()
    }

    /**
     * 最近记录的通知，旧的在前
     */
    @JvmStatic
    fun recent(context: Context): List<String> {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return (prefs.getString(KEY, "") ?: "").split('\n').filter { it.isNotEmpty() }
    }
}
