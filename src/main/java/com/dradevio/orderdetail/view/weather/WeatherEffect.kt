/*
 * Moves and draws a fixed set of particles over an area. Particles are placed at random in the
 * constructor, moved by update from the animation's play time, and painted by draw through each
 * subclass's drawParticle. A particle past the bottom edge starts again at the top at a new random
 * x. After stop, the effect does nothing.
 */
package com.dradevio.orderdetail.view.weather

import android.graphics.Canvas
import android.graphics.Paint
import java.util.Random

/**
 * 天气动效：一组按时间移动的粒子，超出底部后回到顶部
 *
 * @param width 绘制区域宽度
 * @param height 绘制区域高度
 * @param count 粒子数量
 */
abstract class WeatherEffect(
    protected val width: Int,
    protected val height: Int,
    count: Int
) {
    /**
     * x and y change every frame; speed and size are fixed at creation.
     */
    protected class Particle(var x: Float, var y: Float, val speed: Float, val size: Float)

    protected val random = Random()
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val particles = ArrayList<Particle>()
    /**
     * -1 marks that no frame has been seen yet.
     */
    private var lastTime = -1L
    private var stopped = false

    init {
        // Random.nextInt throws for 0, so a zero-sized area is treated as 1 pixel.
        val w = width.coerceAtLeast(1)
        val h = height.coerceAtLeast(1)
        for (i in 0 until count) {
            particles.add(
                Particle(
                    random.nextInt(w).toFloat(),
                    random.nextInt(h).toFloat(),
                    minSpeed() + random.nextFloat() * minSpeed(),
                    1f + random.nextFloat() * maxSize()
                )
            )
        }
    }

    /**
     * 每秒下落的最小像素
     */
    protected abstract fun minSpeed(): Float

    protected abstract fun maxSize(): Float

    /**
     * 每秒水平移动的像素
     */
    protected open fun drift(): Float = 0f

    protected abstract fun drawParticle(canvas: Canvas, p: Particle)

    /**
     * 按动画播放时间移动粒子
     */
    fun update(playTime: Long) {
        if (stopped) return
        // The first frame only records the time, because there is no earlier frame to measure
        // from.
        if (lastTime < 0) {
            lastTime = playTime
            return
        }
        // Example: frames 16ms apart → 0.016s, so a speed of 800 moves 12.8 px.
        val seconds = (playTime - lastTime) / 1000f
        lastTime = playTime
        val w = width.coerceAtLeast(1)
        for (p in particles) {
            p.y += p.speed * seconds
            p.x += drift() * seconds
            // Checked against the real height, so the y reset happens only once a particle is
            // fully below the area.
            if (p.y > height) {
                p.y = 0f
                p.x = random.nextInt(w).toFloat()
            }
            // Horizontal wrap: a particle leaving one side comes back in on the other.
            if (p.x > width) p.x -= width
            if (p.x < 0) p.x += width
        }
    }

    fun draw(canvas: Canvas) {
        if (stopped) return
        for (p in particles) {
            drawParticle(canvas, p)
        }
    }

    /**
     * Clearing the particles frees them; the stopped flag keeps update and draw from running
     * again.
     */
    fun stop() {
        stopped = true
        particles.clear()
    }
}
