package com.dradevio.utils

import java.util.regex.Pattern

/**
 * Splits text by a regular expression, or replaces its matches.
 */
object RegexHelper {

    /**
     * The pieces of [text] between matches of [regex], trailing empty pieces dropped like
     * String.split; null text gives an empty list.
     */
    @JvmStatic
    fun split(text: String?, regex: String): List<String> {
        if (text == null) return emptyList()
        return Pattern.compile(regex).split(text).toList()
    }

    /** [text] with each match of [regex] replaced by [replacement]; null text gives "". */
    @JvmStatic
    fun replaceAll(text: String?, regex: String, replacement: String): String {
        if (text == null) return ""
        return Pattern.compile(regex).matcher(text).replaceAll(replacement)
    }
}
