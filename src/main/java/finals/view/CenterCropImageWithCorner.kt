/*
 * Adds rounded-corner clipping to RadioAnimationView. CornerClipHelper is built from the XML
 * attributes and clips the canvas before the normal drawing. The public setters forward each
 * corner radius to the helper along with this view.
 */
package finals.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import com.dradevio.view.RadioAnimationView

class CenterCropImageWithCorner : RadioAnimationView {

    private val cornerDrawer: CornerClipHelper?

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Built from the same attrs, so the corner radii can be set in XML as well as through the
        // setters below.
        cornerDrawer = CornerClipHelper(context, attrs)
    }

    private fun applyCornerClip(canvas: Canvas) {
        cornerDrawer?.clip(canvas, this)
    }


    /**
     * save and restore bracket the clip, so it affects only this view's drawing and not what is
     * drawn later on the same canvas.
     */
    override fun draw(canvas: Canvas) {
        canvas.save()
        applyCornerClip(canvas)
        super.draw(canvas)
        canvas.restore()
    }

    /**
     * 设置左上角的半径
     *
     * @param leftTopCorner
     */
    fun setLeftTopCorner(leftTopCorner: Int) {
        // The view itself is passed along with the radius, letting the helper act on this view
        // after the change.
        cornerDrawer?.setLeftTopCorner(leftTopCorner, this)
    }

    /**
     * 设置左下角的半径
     *
     * @param leftBottomCorner
     */
    fun setLeftBottomCorner(leftBottomCorner: Int) {
        cornerDrawer?.setLeftBottomCorner(leftBottomCorner, this)
    }

    /**
     * 设置右上角的半径
     *
     * @param rightTopCorner
     */
    fun setRightTopCorner(rightTopCorner: Int) {
        cornerDrawer?.setRightTopCorner(rightTopCorner, this)
    }

    /**
     * 设置右下角的半径
     *
     * @param rightBottomCorner
     */
    fun setRightBottomCorner(rightBottomCorner: Int) {
        cornerDrawer?.setRightBottomCorner(rightBottomCorner, this)
    }
}
