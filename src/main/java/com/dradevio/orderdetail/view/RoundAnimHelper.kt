/*
 * Works out the ripple's progress from the uptime clock and not from frame counts, so dropped
 * frames do not slow it. start and restart set the start time, computeAnim turns elapsed time into
 * a fraction within one 2000ms cycle, and the getters turn that fraction into radius and alpha.
 * After stop, both getters return 0.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.os.SystemClock

/**
 * 等待接单的波纹动画进度：半径在一个周期内从 0 增长到最大值，透明度从 1 降到 0，循环播放。
 * 每帧调用 computeAnim 推进进度，再读取 getRadius、getAlpha。
 */
class RoundAnimHelper(context: Context) {

    /**
     * 120dp in pixels; on a screen with density 3 this is 360px.
     */
    private val maxRadius = 120f * context.resources.displayMetrics.density
    private var startTime = 0L
    private var running = false
    private var fraction = 0f

    fun start() {
        // Calling start again while running keeps the old start time, so the ripple does not jump;
        // use restart to begin again.
        if (!running) {
            startTime = SystemClock.uptimeMillis()
            running = true
        }
    }

    /**
     * 从头开始播放
     */
    fun restart() {
        startTime = SystemClock.uptimeMillis()
        fraction = 0f
        running = true
    }

    fun stop() {
        running = false
        fraction = 0f
    }

    /**
     * 推进动画，返回是否还在播放
     */
    fun computeAnim(): Boolean {
        if (!running) return false
        val elapsed = SystemClock.uptimeMillis() - startTime
        // Example: 2500ms elapsed → 500 % 2000 = 500 → fraction 0.25, giving radius 30dp and alpha
        // 0.75.
        fraction = (elapsed % DURATION).toFloat() / DURATION
        return true
    }

    /**
     * The fraction only changes in computeAnim, so a value read before it has been called shows
     * the previous frame.
     */
    fun getRadius(): Float = if (running) maxRadius * fraction else 0f

    fun getAlpha(): Float = if (running) 1f - fraction else 0f

    companion object {
        private const val DURATION = 2000L
    }
}
