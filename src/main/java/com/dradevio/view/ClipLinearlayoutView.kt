/*
 * Draws a LinearLayout through a CornerClipHelper clip configured from its XML attributes. The
 * canvas is saved before clipping and restored after drawing, so the clip does not affect later
 * drawing.
 */
package com.dradevio.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import finals.view.CornerClipHelper

/**
 * 可圆角配置的 抽取finals代码
 */
class ClipLinearlayoutView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    private val clipHelper: CornerClipHelper? = CornerClipHelper(context, attrs)

    override fun draw(canvas: Canvas) {
        canvas.save()
        clipHelper?.clip(canvas, this)
        super.draw(canvas)
        canvas.restore()
    }
}
