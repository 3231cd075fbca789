package com.alvirel.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * The add-order page's opening animation: the form scrolls back to the top while the background
 * and the fade over the content's top go from [startAnimation]'s start value to fully shown, and
 * the cost panel slides up into place. The listener hears when it ends.
 */
class ScrollFadeAnimator(
    private val scrollView: View?,
    private val bgView: View?,
    private val contentTopFadeView: View?,
    private val costView: View?
) {

    interface AnimationEndListener {
        fun onAnimationEnd()
    }

    private var listener: AnimationEndListener? = null

    private var animator: ValueAnimator? = null

    fun setAnimationEndListener(listener: AnimationEndListener?) {
        this.listener = listener
    }

    /**
     * Starts the animation from [startAlpha] (0 to 1); a running one is replaced. Buy and help
     * pages (types 1, 5, 7) fade faster, their forms being short.
     */
    fun startAnimation(startAlpha: Float, orderType: Int) {
        animator?.let {
            it.removeAllListeners()
            it.cancel()
        }
        val from = startAlpha.coerceIn(0f, 1f)
        scrollView?.scrollTo(0, 0)
        val slide = costView?.height?.toFloat() ?: 0f
        val anim = ValueAnimator.ofFloat(from, 1f)
        anim.duration = if (orderType == 1 || orderType == 5 || orderType == 7) SHORT_MILLIS else LONG_MILLIS
        anim.interpolator = DecelerateInterpolator()
        anim.addUpdateListener {
            val value = it.animatedValue as Float
            bgView?.alpha = value
            contentTopFadeView?.alpha = value
            // The cost panel comes up with the fade: at the start value it is still partly below.
            val progress = if (from >= 1f) 1f else (value - from) / (1f - from)
            costView?.translationY = slide * (1f - progress)
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                costView?.translationY = 0f
                listener?.onAnimationEnd()
            }
        })
        animator = anim
        anim.start()
    }

    /** Stops the animation without telling the listener, and forgets the listener. */
    fun release() {
        animator?.let {
            it.removeAllListeners()
            it.removeAllUpdateListeners()
            it.cancel()
        }
        animator = null
        listener = null
    }

    companion object {
        private const val SHORT_MILLIS = 200L
        private const val LONG_MILLIS = 350L
    }
}
