/*
 * Checks each typed or pasted chunk. It returns null to accept the chunk as it is, or only its
 * letters, digits and middle dots.
 */
package com.dradevio.utils

import android.text.InputFilter
import android.text.Spanned

/** 姓名输入：只留汉字、字母、数字和间隔号，其他字符（空格、标点、表情）被丢掉。 */
class NameInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            if (Character.isLetterOrDigit(c) || c == '·') kept.append(c)
        }
        return if (kept.length == end - start) null else kept
    }
}
