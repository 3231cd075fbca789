/*
 * Clips a FrameLayout and everything it draws, including its background, to a rounded rectangle.
 * The corner radius comes from the radius attribute, or content_4dp by default. initRadii fills
 * the radius array once at construction, and draw rebuilds the clip path on every frame from the
 * current size.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import com.dradevio.ui.R

/**
 * 圆角layout
 */
@StabilityInferred(parameters = 0)
class RoundCornerView : FrameLayout {

    private val clipPath: Path = Path()
    private lateinit var rectF: RectF
    private lateinit var radii: FloatArray

    constructor(context: Context) : super(context) {
        initRadii(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initRadii(context, attrs)
    }

    private fun initRadii(context: Context, attrs: AttributeSet?) {
        var radius =
            context.resources.getDimensionPixelSize(R.dimen.content_4dp).toFloat()
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerView)
            radius = a.getDimensionPixelSize(
                R.styleable.RoundCornerView_radius,
                context.resources.getDimensionPixelSize(R.dimen.content_4dp)
            ).toFloat()
            a.recycle()
        }
        // There are eight values, an x and a y radius for each of the four corners, as
        // addRoundRect expects. All corners share one radius.
        radii = floatArrayOf(
            radius, radius,
            radius, radius,
            radius, radius,
            radius, radius
        )
        // The measured size is still zero here, and draw resets the rectangle before each use.
        rectF = RectF(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
    }

    override fun draw(canvas: Canvas) {
        // save and restore keep the clip from affecting anything drawn after this view.
        canvas.save()
        clipPath.reset()
        rectF.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.addRoundRect(rectF, radii, Path.Direction.CW)
        canvas.clipPath(clipPath)
        super.draw(canvas)
        canvas.restore()
    }
}
