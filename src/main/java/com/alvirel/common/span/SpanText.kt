/*
 * Holds the span builder: the setters store colour, click, underline and bold choices, and applyTo
 * turns them into spans on a Spannable. Each applyTo adds one ClickableSpan that draws the colour
 * and underline and receives taps, plus a bold StyleSpan when asked.
 */
package com.alvirel.common.span

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.content.ContextCompat

/**
 * 文字片段样式：颜色、粗体、下划线、可点击。用 [SpanBuilder] 描述样式，再 [SpanBuilder.applyTo]
 * 到一段文字上。
 */
object SpanText {

    class SpanBuilder {
        private var colorRes: Int = 0
        private var clickable: Boolean = false
        private var underline: Boolean = false
        private var bold: Boolean = false
        private var onClick: (() -> Unit)? = null

        /** 文字颜色的资源 id，0 不改颜色 */
        fun color(colorRes: Int): SpanBuilder {
            this.colorRes = colorRes
            return this
        }

        fun clickable(clickable: Boolean): SpanBuilder {
            this.clickable = clickable
            return this
        }

        fun underline(underline: Boolean): SpanBuilder {
            this.underline = underline
            return this
        }

        fun bold(bold: Boolean): SpanBuilder {
            this.bold = bold
            return this
        }

        /** 点击片段时执行，仅在 clickable 为 true 时生效 */
        fun onClickSpan(onClick: () -> Unit): SpanBuilder {
            this.onClick = onClick
            return this
        }

        /** 把样式加到 [text] 的 [start, end) 片段上 */
        fun applyTo(context: Context, text: Spannable, start: Int, end: Int) {
            // Out-of-range or empty ranges add no span, rather than letting setSpan throw.
            if (start < 0 || end > text.length || start >= end) return
            // The colour is resolved once here, not on every draw.
            val color = if (colorRes != 0) ContextCompat.getColor(context, colorRes) else null
            // The click action is copied now, but clickable and underline are read from the
            // builder each time. Changing those on the builder later still affects spans already
            // applied.
            val click = onClick
            // 颜色与下划线在 updateDrawState 里画，可点击时点击也由同一个 span 接收。
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (clickable) click?.invoke()
                }

                // super is not called, so the link colour and default underline of ClickableSpan
                // never apply. Without a colorRes the text keeps its own colour.
                override fun updateDrawState(ds: TextPaint) {
                    if (color != null) ds.color = color
                    ds.isUnderlineText = underline
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (bold) {
                text.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
