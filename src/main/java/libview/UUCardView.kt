package libview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A white card with rounded corners (8dp unless [setRadius] says otherwise); its children are cut
 * to the corners too. A background set in XML replaces the white.
 */
open class UUCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var radius = 8 * context.resources.displayMetrics.density

    private val clipPath = Path()
    private val rect = RectF()

    init {
        if (background == null) {
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = radius
            }
        }
    }

    /** The corner radius in pixels. */
    fun setRadius(radius: Float) {
        this.radius = radius
        (background as? GradientDrawable)?.cornerRadius = radius
        invalidate()
    }

    fun getRadius(): Float = radius

    override fun dispatchDraw(canvas: Canvas) {
        if (radius <= 0f) {
            super.dispatchDraw(canvas)
            return
        }
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
        val count = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(count)
    }
}
