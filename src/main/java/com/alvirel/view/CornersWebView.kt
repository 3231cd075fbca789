/*
 * Draws a WebView clipped to a rectangle whose top two corners are rounded by 4 dp and whose
 * bottom corners stay square, rebuilding the clip path on every draw.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.webkit.WebView
import com.alvirel.common.DensityUtil

class CornersWebView : WebView {
    private val radii: FloatArray
    private val clipPath: Path = Path()
    private val bounds: RectF

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        val radius = DensityUtil.dip2px(context, 4f)
        radii = floatArrayOf(
            radius.toFloat(), radius.toFloat(),
            radius.toFloat(), radius.toFloat(),
            0f, 0f,
            0f, 0f)

        // Measured sizes are still 0 during construction; onDraw resets these bounds on each draw.
        bounds = RectF(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        val verticalOffset = scrollY

        // The canvas moves with the page, so the clip is shifted down by scrollY to cover the
        // visible area; scrollY 300 and height 800 give a clip from 300 to 1100.
        bounds.set(0f, verticalOffset.toFloat(), width.toFloat(), (height + verticalOffset).toFloat())
        clipPath.reset()
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW)
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
