/*
 * Draws a backdrop behind its children whose top edge follows the first child's minimum height.
 * Above that line sits an optional accent fill whose opacity comes from backgroundAlphy, then a
 * fade from transparent into the page color, then solid page color to the bottom. onMeasure tracks
 * the first child's minimum height and rebuilds the gradient shader when it changes, and onDraw
 * reads both.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.LinearLayout
import com.dradevio.orderlib.R
import com.dradevio.support.lib.ResourceUtils

class OrderDetailFixGradientView(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {

    private var childMinHeight: Float = 0f

    private val accentPaint = Paint()

    private val gradientPaint = Paint()

    private val backgroundPaint = Paint()

    private val gradientHeight = resources.getDimension(R.dimen.content_80dp)

    private val transparentColor = ResourceUtils.getColor(context, R.color.transparent)

    private val backgroundColor = ResourceUtils.getColor(context, R.color.bg_Color_F6F6F6)

    private var gradient = LinearGradient(0f, 0f, 0f, 0f,
        transparentColor,
        backgroundColor,
        Shader.TileMode.CLAMP)

    init {
        // LinearLayout skips onDraw without this, so none of the layers would appear.
        setWillNotDraw(false)
        accentPaint.color = ResourceUtils.getColor(context, R.color.bg_Color_FF8B03)
        backgroundPaint.color = ResourceUtils.getColor(context, R.color.bg_Color_F6F6F6)
    }

    /**
     * Opacity of the accent layer, scaled to 0–255 in onDraw, so 0.5 gives alpha 127; setting it
     * schedules a redraw through postInvalidate, which may be called off the main thread.
     */
    var backgroundAlphy: Float = 0f
        set(value) {
            field = value
            postInvalidate()
        }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (childMinHeight > 0 && childMinHeight > 0 && backgroundAlphy != 0f) {
            accentPaint.alpha = (backgroundAlphy * 255).toInt()
            canvas?.drawRect(0f, 0f, width.toFloat(), childMinHeight + gradientHeight, accentPaint)
        }
        // Drawn after the accent so the fade band covers its lower part; with childMinHeight 200
        // and gradientHeight 240 px, the fade spans 200–440 and solid color starts at 440.
        if (childMinHeight > 0) {
            gradientPaint.setShader(gradient)
            canvas?.drawRect(0f, childMinHeight, width.toFloat(), childMinHeight + gradientHeight, gradientPaint)
            canvas?.drawRect(0f, childMinHeight + gradientHeight, width.toFloat(), height.toFloat(), backgroundPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Uses the child's minimum height, not its measured height; with no child it is 0 and all
        // drawing stops. Rebuilding only on change also replaces the zero-size initial shader
        // before it is ever drawn.
        val childHeight = getChildAt(0)?.minimumHeight?.toFloat() ?: 0f
        if (childHeight != childMinHeight) {
            /** 高度变换了, 重新被第一个节点的高度 */
            childMinHeight = childHeight
            gradient = LinearGradient(0f, childMinHeight, 0f, childMinHeight + gradientHeight,
                transparentColor,
                backgroundColor,
                Shader.TileMode.CLAMP)
        }
    }
}
