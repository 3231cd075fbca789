/*
 * Draws wind as a few short horizontal lines moving quickly to the right and sinking slowly.
 */
package com.dradevio.orderdetail.view.weather

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color

/**
 * 风：横向快速移动的短线
 */
class WindEffect(context: Context, width: Int, height: Int) : WeatherEffect(width, height, 12) {
    init {
        paint.color = Color.argb(90, 255, 255, 255)
        paint.strokeWidth = context.resources.displayMetrics.density * 1.5f
    }

    /**
     * Example: height 1000 → 50 to 100 px per second downward.
     */
    override fun minSpeed(): Float = height.coerceAtLeast(1) * 0.05f

    override fun maxSize(): Float = 80f

    /**
     * Example: width 1000 → 600 px per second, so a line crosses the area in under two seconds.
     */
    override fun drift(): Float = width.coerceAtLeast(1) * 0.6f

    override fun drawParticle(canvas: Canvas, p: Particle) {
        // A horizontal line of 1 to 81 px, drawn to the right of the point.
        canvas.drawLine(p.x, p.y, p.x + p.size, p.y, paint)
    }
}
