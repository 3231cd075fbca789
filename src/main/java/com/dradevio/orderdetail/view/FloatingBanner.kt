/*
 * Slides a floating banner half its width to the right and dims it, or slides it back and restores
 * it. One animator at a time is kept, and the hidden flag records the last state asked for, so
 * repeated calls with the same state do nothing.
 */
package com.dradevio.orderdetail.view

import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View

/**
 * 悬浮广告图的收起与展开：页面向下滚动时图片向右收起一半并变淡，停止后恢复
 */
class FloatingBanner {

    private var animator: ObjectAnimator? = null
    /**
     * The state last asked for, not whether the animation has finished.
     */
    private var hidden = false

    /**
     * @param withAction true 为收起，false 为恢复
     */
    fun show(activity: Activity, view: View, withAction: Boolean) {
        // Scroll events repeat the same request many times, and this early return stops each one
        // from restarting the animation.
        if (activity.isFinishing || withAction == hidden) return
        hidden = withAction
        // The running animator is cancelled before a new one starts, so the two never move
        // translationX together.
        animator?.cancel()
        // For example, a 200px-wide view moves to translationX 100; it starts from the current
        // translationX, so a reversal mid-slide carries on from where it is.
        val target = if (withAction) view.width / 2f else 0f
        animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.translationX, target).apply {
            duration = 300
            start()
        }
        // Alpha changes at once and is not animated.
        view.alpha = if (withAction) 0.5f else 1f
    }

    /**
     * Cancel and drop the animator when the page goes away, so it no longer holds the view.
     */
    fun release() {
        animator?.cancel()
        animator = null
    }
}
