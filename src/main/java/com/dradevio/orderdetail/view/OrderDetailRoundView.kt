/*
 * Draws an animated oval ripple at the view's center, with an outlined edge and a radial gradient
 * fill in one of two color schemes chosen by colorStyle. Radius and alpha come from
 * RoundAnimHelper, which is started by the first draw after attach and advanced in computeScroll;
 * each time computeAnim returns true another redraw is posted. setStyleAndStart changes the scheme
 * and restarts the animation, setColorStyle only changes the scheme, and detaching stops the
 * helper.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.dradevio.orderdetail.R

/**
 * 订单详情-波纹效果
 **/
class OrderDetailRoundView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val animHelper by lazy { RoundAnimHelper(context) }
    private lateinit var strokePaint: Paint
    private lateinit var fillPaint: Paint

    /**
     * Reset on attach, so the first draw after each attach starts the animation again.
     */
    private var animStarted = false

    // 样式
    private var colorStyle = 0

    init {
        initPaints()
    }

    /**
     * 绘制波纹
     */
    private fun drawRound(canvas: Canvas, centerX: Float, centerY: Float, radius: Float, alpha: Float) {
        // The oval is twice as wide as it is tall: radius 40 at center (100, 50) gives bounds 60
        // to 140 across and 30 to 70 down.
        val offset = radius / 2
        val left = centerX - radius
        val top = centerY - offset
        val right = centerX + radius
        val bottom = centerY + offset
        strokePaint.style = Paint.Style.STROKE
        strokePaint.color = getRoundLineColor()
        strokePaint.strokeWidth = resources.getDimension(R.dimen.content_0_5dp)
        // Alpha is scaled by 255 and truncated, so 0.5 gives 127; it is set after the stroke color
        // because setting a color also replaces the paint's alpha.
        val alphaValue = (255 * alpha).toInt()
        strokePaint.alpha = alphaValue
        canvas.drawOval(left, top, right, bottom, strokePaint)
        fillPaint.style = Paint.Style.FILL
        // A new gradient is built on every frame because its center and radius come from the
        // current frame.
        val radialGradient = RadialGradient(centerX, centerY, radius, getGradientColors(),
            null, Shader.TileMode.CLAMP)
        fillPaint.shader = radialGradient
        fillPaint.alpha = alphaValue
        canvas.drawOval(left, top, right, bottom, fillPaint)
    }

    private fun initPaints() {
        strokePaint = Paint().apply {
            isAntiAlias = true
        }
        fillPaint = Paint().apply {
            isAntiAlias = true
        }
    }

    private fun startAnim() {
        animHelper.start()
        postInvalidate()
    }

    // 渐变色
    private fun getGradientColors(): IntArray {
        // Style 1 picks the first scheme; any other value picks the second, both here and in
        // getRoundLineColor.
        return if (colorStyle == 1) {
            intArrayOf(0x00BD9D, 0x2000BD9D)
        } else {
            intArrayOf(0xFF6A00, 0x20FF6A00)
        }
    }

    // 外圈线条颜色
    private fun getRoundLineColor(): Int {
        return if (colorStyle == 1) {
            -0xff4263
        } else {
            -0x9700
        }
    }

    /**
     * 设置样式并开始播放动画
     */
    fun setStyleAndStart(style: Int) {
        colorStyle = style
        animHelper.restart()
        postInvalidate()
    }

    override fun computeScroll() {
        // While computeAnim returns true another frame is posted; false ends the redraw loop.
        if (animHelper.computeAnim()) {
            postInvalidate()
        }
        super.computeScroll()
    }

    /**
     * 设置样式
     */
    fun setColorStyle(style: Int) {
        colorStyle = style
    }

    override fun draw(canvas: Canvas) {
        // The first draw only starts the animation and paints no ripple; later draws paint it only
        // when the radius is positive.
        if (!animStarted) {
            animStarted = true
            startAnim()
        } else {
            val radius = animHelper.getRadius()
            if (radius > 0) {
                val size = animHelper.getAlpha()
                drawRound(canvas, width / 2f, height / 2f, radius, size)
            }
        }
        // The ripple is painted before super.draw, so anything super draws, such as a background,
        // covers it.
        super.draw(canvas)
    }

    override fun onAttachedToWindow() {
        animStarted = false
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        animHelper.stop()
        super.onDetachedFromWindow()
    }
}
