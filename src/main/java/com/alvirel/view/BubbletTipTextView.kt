/*
 * A text view that lets an ArrowHelper, built from its XML attributes, draw before the text, so
 * the text paints on top. setArrowOffset only forwards to the helper.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class BubbletTipTextView @JvmOverloads constructor(
        private val mContext: Context,
        attrs: AttributeSet? = null,
) : AppCompatTextView(mContext, attrs) {
    private val arrowHelper: ArrowHelper = ArrowHelper(mContext, attrs)

    override fun onDraw(canvas: Canvas) {
        arrowHelper.draw(canvas, this)
        super.onDraw(canvas)
    }

    fun setArrowOffset(offset: Int) {
        arrowHelper.setArrowOffset(offset)
    }

    fun getMContext(): Context {
        return mContext
    }
}
