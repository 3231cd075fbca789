package finals.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.milanix.paotui.customer.R

/**
 * Clips a view's drawing to a rectangle with its own radius at each corner.
 *
 * XML: app:clipCornerRadius (all four corners), then app:clipLeftTopRadius,
 * app:clipRightTopRadius, app:clipLeftBottomRadius and app:clipRightBottomRadius override single
 * corners. Radii are in pixels.
 */
class CornerClipHelper(context: Context, attrs: AttributeSet?) {

    private var leftTop = 0f
    private var rightTop = 0f
    private var rightBottom = 0f
    private var leftBottom = 0f

    private val path = Path()
    private val rect = RectF()
    private val radii = FloatArray(8)

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.CornerClipHelper)
            val all = a.getDimension(R.styleable.CornerClipHelper_clipCornerRadius, 0f)
            leftTop = a.getDimension(R.styleable.CornerClipHelper_clipLeftTopRadius, all)
            rightTop = a.getDimension(R.styleable.CornerClipHelper_clipRightTopRadius, all)
            leftBottom = a.getDimension(R.styleable.CornerClipHelper_clipLeftBottomRadius, all)
            rightBottom = a.getDimension(R.styleable.CornerClipHelper_clipRightBottomRadius, all)
            a.recycle()
        }
    }

    /** Clips [canvas] to [view]'s bounds with the corner radii; nothing when all radii are 0. */
    fun clip(canvas: Canvas, view: View) {
        if (leftTop <= 0f && rightTop <= 0f && rightBottom <= 0f && leftBottom <= 0f) return
        rect.set(0f, 0f, view.width.toFloat(), view.height.toFloat())
        radii[0] = leftTop; radii[1] = leftTop
        radii[2] = rightTop; radii[3] = rightTop
        radii[4] = rightBottom; radii[5] = rightBottom
        radii[6] = leftBottom; radii[7] = leftBottom
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.clipPath(path)
    }

    /** The same as [clip]. */
    fun clipCanvas(canvas: Canvas, view: View) {
        clip(canvas, view)
    }

    fun setLeftTopCorner(radius: Int, view: View) {
        leftTop = radius.toFloat()
        view.invalidate()
    }

    fun setRightTopCorner(radius: Int, view: View) {
        rightTop = radius.toFloat()
        view.invalidate()
    }

    fun setLeftBottomCorner(radius: Int, view: View) {
        leftBottom = radius.toFloat()
        view.invalidate()
    }

    fun setRightBottomCorner(radius: Int, view: View) {
        rightBottom = radius.toFloat()
        view.invalidate()
    }
}
