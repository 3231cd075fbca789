/*
 * Draws a RadioFrameLayout through a CornerClipHelper clip built from the same attributes; save
 * and restore keep the clip to this view's own draw call.
 */
package com.dradevio.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.dradevio.viewlib.RadioFrameLayout
import finals.view.CornerClipHelper

class ClipFramelayoutView(context: Context, attrs: AttributeSet?) :
    RadioFrameLayout(context, attrs) {
    private val clipHelper: CornerClipHelper? = CornerClipHelper(context, attrs)

    override fun draw(canvas: Canvas) {
        canvas.save()
        clipHelper?.clip(canvas, this)
        super.draw(canvas)
        canvas.restore()
    }
}
