package com.dradevio.util

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.alvirel.common.span.ColorUtil
import com.alvirel.common.span.SpanText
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
    fun styleBraceText(context: Context, text: String?, sizeRes: Int, colorRes: Int, style: Int): CharSequence =
        styleBraces(text) { builder, start, end -> applyStyle(context, builder, start, end, sizeRes, colorRes, style) }

    /** [text] without its braces, [mark] applied to each part that stood in braces. */
    private fun styleBraces(text: String?, mark: (SpannableStringBuilder, Int, Int) -> Unit): CharSequence {
        val builder = SpannableStringBuilder()
        if (text.isNullOrEmpty()) return builder
        val matcher = BRACES.matcher(text)
        var last = 0
        while (matcher.find()) {
            builder.append(text, last, matcher.start())
            val start = builder.length
            builder.append(matcher.group(1))
            mark(builder, start, builder.length)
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
    fun getHighlightText(context: Context, text: String?, sizeRes: Int, colorRes: Int, style: Int): CharSequence =
        styleBraceText(context, text, sizeRes, colorRes, style)

    @JvmStatic
    fun getStyledText(context: Context, text: String?, sizeRes: Int, colorRes: Int, style: Int): CharSequence =
        styleBraceText(context, text, sizeRes, colorRes, style)

    @JvmStatic
    fun createStyledText(context: Context, text: String?, sizeRes: Int, colorRes: Int, style: Int): CharSequence =
        styleBraceText(context, text, sizeRes, colorRes, style)

    /** The same as [styleBraceText]. */
    @JvmStatic
    fun styleBracedText(context: Context, text: CharSequence?, sizeRes: Int, colorRes: Int, style: Int): CharSequence =
        styleBraceText(context, text?.toString(), sizeRes, colorRes, style)

    /** The same as [styleBraceText]. */
    @JvmStatic
    fun formatBracedText(context: Context, text: CharSequence?, sizeRes: Int, colorRes: Int, style: Int): CharSequence =
        styleBraceText(context, text?.toString(), sizeRes, colorRes, style)

    /** The same as [styleBraceText]. */
    @JvmStatic
    fun format(context: Context, text: String?, sizeRes: Int, colorRes: Int, style: Int): CharSequence =
        styleBraceText(context, text, sizeRes, colorRes, style)

    /**
     * A text of the server that carries its own marks as HTML (e.g. `<font color='#FF8B03'>5元</font>`),
     * shown with them; "" for null.
     */
    @JvmStatic
    fun format(text: String?): CharSequence =
        if (text.isNullOrEmpty()) "" else HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)

    /** The same as [format]. */
    @JvmStatic
    fun formatText(text: String?): CharSequence = format(text)

    /**
     * A brace text (see the class) whose n-th marked part gets the n-th pixel size of [sizes] (the
     * last one for the parts beyond), the colour [colorRes] and the typeface [style].
     */
    @JvmStatic
    fun formatText(context: Context, text: String?, sizes: IntArray, colorRes: Int, style: Int): CharSequence {
        var part = 0
        return styleBraces(text) { builder, start, end ->
            val flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            if (sizes.isNotEmpty()) builder.setSpan(AbsoluteSizeSpan(sizes[minOf(part, sizes.size - 1)]), start, end, flags)
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end, flags)
            if (style != Typeface.NORMAL) builder.setSpan(StyleSpan(style), start, end, flags)
            part++
        }
    }

    /** [text] with the characters [start] until [end] given the look of [look]. */
    @JvmStatic
    fun spanText(context: Context, text: CharSequence?, start: Int, end: Int, look: ColorUtil.Builder): CharSequence {
        val builder = SpannableStringBuilder(text ?: "")
        look.applyTo(context, builder, start, end)
        return builder
    }

    /**
     * [text] with the characters [start] until [end] given the look of [look]; a range outside
     * the text (e.g. a "(" that isn't there) leaves it plain.
     */
    @JvmStatic
    fun buildSpan(context: Context, text: CharSequence?, start: Int, end: Int, look: ColorUtil.Builder): CharSequence {
        val length = text?.length ?: 0
        if (start < 0 || end <= start || end > length) return text ?: ""
        return spanText(context, text, start, end, look)
    }

    /** The same as [buildSpan]. */
    @JvmStatic
    fun buildColorText(context: Context, text: CharSequence?, start: Int, end: Int, look: ColorUtil.Builder): CharSequence =
        buildSpan(context, text, start, end, look)

    /** The same as [styleBraceText]. */
    @JvmStatic
    fun buildSizeColorText(context: Context, text: String?, sizeRes: Int, colorRes: Int, style: Int): CharSequence =
        styleBraceText(context, text, sizeRes, colorRes, style)

    /**
     * A brace text (see the class) whose marked parts get the look of [span] (colour, bold,
     * underline, click); the braces are dropped.
     */
    @JvmStatic
    fun style(context: Context, text: String?, span: SpanText.SpanBuilder): CharSequence =
        styleBraces(text) { builder, start, end -> span.applyTo(context, builder, start, end) }

    /** The same as [formatHighlight]. */
    @JvmStatic
    fun highlightText(context: Context, text: String?, sizeRes: Int, colorRes: Int, style: Int): CharSequence =
        formatHighlight(context, text, sizeRes, colorRes, style)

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
