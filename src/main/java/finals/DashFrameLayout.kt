/*
 * The line is on by default and is drawn in dispatchDraw after the children, one density pixel
 * thick, with 4 dp dashes and 3 dp gaps. setShowDash and setDashColor change the line and then ask
 * for a redraw.
 */
package finals

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout that can draw a dashed line along its bottom edge, over its children.
 */
class DashFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val density = context.resources.displayMetrics.density

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#FFE5E5E5")
        strokeWidth = density
        pathEffect = DashPathEffect(floatArrayOf(4 * density, 3 * density), 0f)
    }

    private val path = Path()

    private var showDash = true

    init {
        setWillNotDraw(false)
    }

    fun setShowDash(show: Boolean) {
        // Redraws only when the value actually changes.
        if (showDash != show) {
            showDash = show
            invalidate()
        }
    }

    fun isShowDash(): Boolean = showDash

    fun setDashColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (showDash) {
            // Moving the line half the stroke width up from the bottom keeps the whole stroke
            // inside the view. For example, at density 2 the stroke is 2 px, so in a 100 px tall
            // view the line sits at y = 99.
            val y = height - paint.strokeWidth / 2
            path.reset()
            path.moveTo(0f, y)
            path.lineTo(width.toFloat(), y)
            canvas.drawPath(path, paint)
        }
    }
}
