/*
 * Serves as a loading indicator that spins itself. startLoading shows it and runs an endless
 * rotation about its centre, one full turn each 500 ms, with the animation created once and
 * reused. stopLoading hides it and clears the animation.
 */
package com.dradevio.uufreight.address.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.appcompat.widget.AppCompatImageView

/**
 * 搜索中的显示状态
 *
 */
class SelectAddressSearchLoadingView(context: Context?, attrs: AttributeSet?) :
    AppCompatImageView(context!!, attrs) {
    private var rotateAnimation: RotateAnimation? = null

    fun startLoading() {
        if (rotateAnimation == null) {
            rotateAnimation = RotateAnimation(
                0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )
            rotateAnimation?.duration = 500L
            rotateAnimation?.repeatCount = Animation.INFINITE
        }
        visibility = VISIBLE
        // Skips a restart while already spinning, so repeated calls do not jump back to 0 degrees.
        if (animation != rotateAnimation) {
            startAnimation(rotateAnimation)
        }
    }

    fun stopLoading() {
        visibility = INVISIBLE
        clearAnimation()
    }
}
