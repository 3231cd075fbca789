package com.alvirel.common.span

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat

/**
 * Colours of the app's resources, and [Builder]: the look (colour, size, weight) given to part of
 * a text.
 */
object ColorUtil {

    /** The colour of a colour resource; transparent for a null context or an unknown id. */
    @JvmStatic
    fun getColor(context: Context?, resId: Int): Int {
        if (context == null || resId == 0) return Color.TRANSPARENT
        return try {
            ContextCompat.getColor(context, resId)
        } catch (e: Exception) {
            Color.TRANSPARENT
        }
    }

    /**
     * The look of a span of text: a colour resource, a size (dimension resource) and a typeface
     * style ([Typeface.BOLD] ...). 0 leaves that part of the look as it is.
     */
    class Builder {

        var colorRes = 0
            private set

        var sizeRes = 0
            private set

        var style = Typeface.NORMAL
            private set

        fun setColorId(colorRes: Int): Builder {
            this.colorRes = colorRes
            return this
        }

        /** The same as [setColorId]. */
        fun setTextColor(colorRes: Int): Builder = setColorId(colorRes)

        fun setSize(sizeRes: Int): Builder {
            this.sizeRes = sizeRes
            return this
        }

        /** The same as [setSize]. */
        fun setTextSize(sizeRes: Int): Builder = setSize(sizeRes)

        fun setStyle(style: Int): Builder {
            this.style = style
            return this
        }

        /** Gives the characters [start] until [end] of [text] this look. */
        fun applyTo(context: Context, text: Spannable, start: Int, end: Int) {
            val from = start.coerceIn(0, text.length)
            val to = end.coerceIn(from, text.length)
            if (from == to) return
            if (colorRes != 0) {
                text.setSpan(ForegroundColorSpan(getColor(context, colorRes)), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (sizeRes != 0) {
                val size = context.resources.getDimensionPixelSize(sizeRes)
                text.setSpan(AbsoluteSizeSpan(size), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (style != Typeface.NORMAL) {
                text.setSpan(StyleSpan(style), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
