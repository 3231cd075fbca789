/*
 * Clips a LinearLayout's drawing to rounded corners whose radii can differ per corner.
 * CornerClipHelper, built from the layout attributes, holds the radii; each setter passes the new
 * value and this view to it, and draw clips the canvas through it before drawing the content.
 */
package finals.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 裁剪后可以设置不同的圆角大小
 */
class RoundLinerLayout : LinearLayout {


    private val cornerHelper: CornerClipHelper

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        cornerHelper = CornerClipHelper(context, attrs)
    }


    override fun draw(canvas: Canvas) {
        // The save and restore pair limits the clip to this view's own drawing on the shared
        // canvas.
        canvas.save()
        clipToRoundCorners(canvas)
        super.draw(canvas)
        canvas.restore()
    }

    /**
     * 进行圆角额裁剪
     */
    private fun clipToRoundCorners(canvas: Canvas) {
        cornerHelper.clipCanvas(canvas, this)
    }

    /**
     * 设置左边下面的圆角弧度大小
     */
    fun setLeftBottomCorner(leftBottomCorner: Int) {
        cornerHelper.setLeftBottomCorner(leftBottomCorner, this)
    }

    /**
     * 设置左边上面的圆角弧度大小
     */
    fun setLeftTopCorner(leftTopCorner: Int) {
        cornerHelper.setLeftTopCorner(leftTopCorner, this)
    }

    /**
     * 设置右边下面的圆角弧度大小
     */
    fun setRightBottomCorner(rightBottomCorner: Int) {
        cornerHelper.setRightBottomCorner(rightBottomCorner, this)
    }

    /**
     * 设置右边上面的圆角弧度大小
     */
    fun setRightTopCorner(rightTopCorner: Int) {
        cornerHelper.setRightTopCorner(rightTopCorner, this)
    }
}
