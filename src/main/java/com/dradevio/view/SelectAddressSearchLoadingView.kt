/*
 * An image view that spins as a loading indicator. show() makes it visible and runs an endless
 * half-second rotation about its centre, created once and reused; hide() makes it invisible and
 * stops the rotation.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.appcompat.widget.AppCompatImageView

class SelectAddressSearchLoadingView : AppCompatImageView {

    private var rotateAnimation: RotateAnimation? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    fun show() {
        var animation = rotateAnimation
        if (animation == null) {
            animation = RotateAnimation(
                0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            rotateAnimation = animation
            animation.duration = 500
            animation.repeatCount = Animation.INFINITE
        }
        visibility = View.VISIBLE
        // Skipping an animation that is already attached stops repeated show() calls from
        // restarting the spin.
        if (getAnimation() !== animation) {
            startAnimation(animation)
        }
    }

    fun hide() {
        visibility = View.INVISIBLE
        clearAnimation()
    }
}
