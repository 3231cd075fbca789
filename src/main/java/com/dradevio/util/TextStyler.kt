package com.dradevio.util

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import java.util.regex.Pattern

/**
 * Text with marked parts in another size, colour and typeface style (Typeface.NORMAL, BOLD...).
 * In "brace" texts the marked parts are written in braces, e.g. "预估价  {¥12}"; the braces are
 * dropped. Null text gives "".
 */
object TextStyler {

    private val BRACES = Pattern.compile("\\{([^{}]*)\\}")
    private val NUMBERS = Pattern.compile("\\d+(\\.\\d+)?")

    @JvmStatic
    fun styleBraceText(context: Context, text: String?, sizeRes: Int, colorRes: Int, style: Int): CharSequence {
        val builder = SpannableStringBuilder()
        if (text.isNullOrEmpty()) return builder
        val matcher = BRACES.matcher(text)
        var last = 0
        while (matcher.find()) {
            builder.append(text, last, matcher.start())
            val start = builder.length
            builder.append(matcher.group(1))
            applyStyle(context, builder, start, builder.length, sizeRes, colorRes, style)
            last = matcher.end()
        }
        builder.append(text, last, text.length)
        return builder
    }

    @JvmStatic
    fun formatBraceText(context: Context, text: String?, sizeRes: Int, colorRes: Int, style: Int): CharSequence =
        styleBraceText(context, text, sizeRes, colorRes, style)

    @JvmStatic
    fun formatStyleText(context: Context, text: String?, sizeRes: Int, colorRes: Int, style: Int): CharSequence =
        styleBraceText(context, text, sizeRes, colorRes, style)

    @JvmStatic
    fun styleText(context: Context, text: String?, sizeRes: Int, colorRes: Int, style: Int): CharSequence =
        styleBraceText(context, text, sizeRes, colorRes, style)

    @JvmStatic
    fun style(context: Context, text: String?, sizeRes: Int, colorRes: Int, style: Int): CharSequence =
        styleBraceText(context, text, sizeRes, colorRes, style)

    @JvmStatic
    fun getStyledText(context: Context, text: String?, sizeRes: Int, colorRes: Int, style: Int): CharSequence =
        styleBraceText(context, text, sizeRes, colorRes, style)

    /**
     * Marks the numbers in [text] (e.g. the amount in "登录领取5元新人优惠大礼包").
     */
    @JvmStatic
    fun formatHighlight(context: Context, text: String?, sizeRes: Int, colorRes: Int, style: Int): CharSequence {
        val builder = SpannableStringBuilder(text ?: "")
        val matcher = NUMBERS.matcher(builder)
        while (matcher.find()) {
            applyStyle(context, builder, matcher.start(), matcher.end(), sizeRes, colorRes, style)
        }
        return builder
    }

    private fun applyStyle(
        context: Context, builder: SpannableStringBuilder, start: Int, end: Int,
        sizeRes: Int, colorRes: Int, style: Int,
    ) {
        if (start >= end) return
        val flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        builder.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelSize(sizeRes)), start, end, flags)
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end, flags)
        if (style != Typeface.NORMAL) {
            builder.setSpan(StyleSpan(style), start, end, flags)
        }
    }
}
