package com.dradevio.anim

import android.animation.ObjectAnimator
import android.view.View

/**
 * Property animations of single views.
 */
class AnimatorHelper private constructor() {

    companion object {
        private const val DEFAULT_DURATION = 250L

        private val sInstance by lazy { AnimatorHelper() }

        @JvmStatic
        fun getInstance(): AnimatorHelper = sInstance
    }

    /** Slides the view along X from [from] to [to] pixels; it keeps the end position. */
    fun startTranslateAnim(view: View?, from: Float, to: Float) {
        view ?: return
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to).setDuration(DEFAULT_DURATION).start()
    }

    /** Turns the view from [from] to [to] degrees; it keeps the end angle. */
    fun rotate(view: View?, from: Float, to: Float) {
        view ?: return
        ObjectAnimator.ofFloat(view, View.ROTATION, from, to).setDuration(DEFAULT_DURATION).start()
    }
}
