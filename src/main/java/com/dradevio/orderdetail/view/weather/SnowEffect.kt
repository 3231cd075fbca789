/*
 * Draws snow as slow white dots that drift to the right.
 */
package com.dradevio.orderdetail.view.weather

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color

/**
 * 雪：缓慢飘落的圆点
 */
class SnowEffect(context: Context, width: Int, height: Int) : WeatherEffect(width, height, 40) {
    private val density = context.resources.displayMetrics.density

    init {
        paint.color = Color.argb(200, 255, 255, 255)
    }

    /**
     * Example: height 1000 → 100 to 200 px per second.
     */
    override fun minSpeed(): Float = height.coerceAtLeast(1) * 0.1f

    override fun maxSize(): Float = 3f

    override fun drift(): Float = 15f

    override fun drawParticle(canvas: Canvas, p: Particle) {
        // Size runs from 1 to 4 and is scaled by density, so dots look the same size on any
        // screen.
        canvas.drawCircle(p.x, p.y, p.size * density, paint)
    }
}
