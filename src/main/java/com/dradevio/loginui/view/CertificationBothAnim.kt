/*
 * Fills a progress line from 0 to 100 at a linear rate over 500 ms when start() is called. It
 * notifies finishCallback only when that fill completes on its own. Starting again, or calling
 * cancelAnimation, drops the current run and resets the progress to 0 without notifying.
 */
package com.dradevio.loginui.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import callback.FinishCallback
import com.alvirel.view.LineProgressView

class CertificationBothAnim : LineProgressView {
    private var animator: ValueAnimator? = null

    var finishCallback: FinishCallback? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Casts the animated value to Float. If the cast fails, the error is printed, the progress
     * stays unchanged and a redraw is still posted.
     */
    private fun updateProgress(animation: ValueAnimator) {
        val progress = animation.animatedValue
        try {
            this.progress = progress as Float
        } catch (e: Exception) {
            e.printStackTrace()
        }
        postInvalidate()
    }

    private fun startAnimation() {
        // Cancels any earlier run first, so a restart never leaves two animators writing progress.
        cancelAnimation()
        animator = ValueAnimator.ofFloat(0f, 100f)
        animator?.duration = 500
        animator?.interpolator = LinearInterpolator()
        animator?.addUpdateListener { updateProgress(it) }
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            // Runs only when the animation ends on its own, because cancelAnimation removes this
            // listener before cancelling.
            override fun onAnimationEnd(animation: Animator) {
                finishCallback?.onFinish(this@CertificationBothAnim)
            }

            override fun onAnimationCancel(animation: Animator) {}
        })
        animator?.start()
    }

    fun start() {
        startAnimation()
    }

    fun cancelAnimation() {
        // Listeners are removed before cancel(), since cancel() would otherwise fire
        // onAnimationEnd and report a finish.
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()
        animator?.cancel()
        progress = 0f
    }
}
