package com.dradevio.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

/**
 * View animations: fading a view in and out, showing and hiding it with a fade of a given length,
 * and expanding / collapsing it by its height.
 */
class AnimUtil private constructor() {

    companion object {
        private const val DEFAULT_DURATION = 250L

        private val sInstance by lazy { AnimUtil() }

        @JvmStatic
        fun getInstance(): AnimUtil = sInstance
    }

    /** Fades the view in from transparent and leaves it visible. */
    fun fadeIn(view: View?) {
        show(view, DEFAULT_DURATION)
    }

    /** Fades the view out and leaves it gone. */
    fun fadeOut(view: View?) {
        hide(view, DEFAULT_DURATION)
    }

    /** The same as [fadeIn]. */
    fun showView(view: View?) = fadeIn(view)

    /** The same as [fadeOut]. */
    fun hideView(view: View?) = fadeOut(view)

    /** Shows the view with a fade of [duration] ms; 0 shows it at once. */
    fun show(view: View?, duration: Long) {
        view ?: return
        view.animate().cancel()
        if (duration <= 0) {
            view.alpha = 1f
            view.visibility = View.VISIBLE
            return
        }
        if (view.visibility != View.VISIBLE) view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(duration).setListener(null).start()
    }

    fun show(view: View?, duration: Int) = show(view, duration.toLong())

    /** Hides the view (GONE) with a fade of [duration] ms; 0 hides it at once. */
    fun hide(view: View?, duration: Long) {
        view ?: return
        view.animate().cancel()
        if (duration <= 0 || view.visibility != View.VISIBLE) {
            view.visibility = View.GONE
            return
        }
        view.animate().alpha(0f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
                view.alpha = 1f
                view.animate().setListener(null)
            }
        }).start()
    }

    fun hide(view: View?, duration: Int) = hide(view, duration.toLong())

    /** Opens the view from height 0 to the height its content needs. */
    fun expand(view: View?) {
        view ?: return
        val parentWidth = (view.parent as? View)?.width ?: 0
        val widthSpec = if (parentWidth > 0) {
            View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
        } else {
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val target = view.measuredHeight
        view.layoutParams.height = 0
        view.visibility = View.VISIBLE
        animateHeight(view, 0, target) {
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view.requestLayout()
        }
    }

    /** Closes the view from its height to 0 and leaves it gone. */
    fun collapse(view: View?) {
        view ?: return
        val start = view.height
        if (start == 0 || view.visibility != View.VISIBLE) {
            view.visibility = View.GONE
            return
        }
        animateHeight(view, start, 0) {
            view.visibility = View.GONE
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view.requestLayout()
        }
    }

    private fun animateHeight(view: View, from: Int, to: Int, end: () -> Unit) {
        val animator = ValueAnimator.ofInt(from, to)
        animator.duration = DEFAULT_DURATION
        animator.addUpdateListener {
            view.layoutParams.height = it.animatedValue as Int
            view.requestLayout()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                end()
            }
        })
        animator.start()
    }
}
