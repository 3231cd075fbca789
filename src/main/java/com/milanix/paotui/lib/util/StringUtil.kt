package com.milanix.paotui.lib.util

/**
 * Small string helpers for texts that may be missing.
 */
object StringUtil {

    /** The text to show for [text]: a missing text shows as an empty one. */
    @JvmStatic
    fun formatText(text: String?): String = text ?: ""

    /** Whether [text] holds at least one character. */
    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()
}
