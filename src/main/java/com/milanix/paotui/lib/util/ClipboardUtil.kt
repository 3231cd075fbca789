package com.milanix.paotui.lib.util

import android.content.ClipboardManager
import android.content.Context

/**
 * Reads the clipboard.
 */
object ClipboardUtil {

    /**
     * Mainland mobile numbers: 11 digits starting with 1, single spaces or dashes allowed between
     * digits, not part of a longer number.
     */
    private val MOBILE = Regex("(?<!\\d)1[3-9]\\d(?:[ -]?\\d){8}(?!\\d)")

    /** The clipboard's text, or "" when it holds none. */
    @JvmStatic
    fun getText(context: Context?): String {
        context ?: return ""
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return ""
        return try {
            val clip = manager.primaryClip ?: return ""
            if (clip.itemCount == 0) "" else clip.getItemAt(0).coerceToText(context)?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The mobile numbers in the clipboard's text, in order; spaces and dashes inside a number
     * ("138 0013 8000") are allowed. Empty when there are none.
     */
    @JvmStatic
    fun getPhoneNumbers(context: Context?): List<String> {
        val text = getText(context)
        if (text.isEmpty()) return emptyList()
        return MOBILE.findAll(text).map { it.value.replace(" ", "").replace("-", "") }.toList()
    }
}
