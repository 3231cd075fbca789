/*
 * Draws rain as thin slanted lines that fall fast and drift slowly to the left.
 */
package com.dradevio.orderdetail.view.weather

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color

/**
 * 雨：快速下落的细线
 */
class RainEffect(context: Context, width: Int, height: Int) : WeatherEffect(width, height, 60) {
    init {
        paint.color = Color.argb(120, 255, 255, 255)
        paint.strokeWidth = context.resources.displayMetrics.density
    }

    /**
     * Example: height 1000 → speeds from 800 to 1600 px per second, since the base adds up to one
     * more minSpeed.
     */
    override fun minSpeed(): Float = height.coerceAtLeast(1) * 0.8f

    override fun maxSize(): Float = 24f

    /**
     * Negative, so drops move left by 40 px each second.
     */
    override fun drift(): Float = -40f

    override fun drawParticle(canvas: Canvas, p: Particle) {
        // Each line runs down and slightly left, a quarter of its length sideways, matching the
        // drift.
        canvas.drawLine(p.x, p.y, p.x - p.size / 4, p.y + p.size, paint)
    }
}
