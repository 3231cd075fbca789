package finals

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that can draw a dashed line along the top of what it shows (e.g. once its content
 * has scrolled under a head bar).
 */
open class DashScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    private val density = context.resources.displayMetrics.density

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#FFE5E5E5")
        strokeWidth = density
        pathEffect = DashPathEffect(floatArrayOf(4 * density, 3 * density), 0f)
    }

    private var showDash = false

    fun setShowDash(show: Boolean) {
        if (showDash != show) {
            showDash = show
            invalidate()
        }
    }

    fun isShowDash(): Boolean = showDash

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (showDash) {
            // The canvas is in content coordinates; the line stays at the visible top.
            val y = scrollY + paint.strokeWidth / 2
            canvas.drawLine(scrollX.toFloat(), y, (scrollX + width).toFloat(), y, paint)
        }
    }
}
