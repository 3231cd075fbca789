package com.dradevio.lib.imageloader

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.airbnb.lottie.LottieDrawable

/**
 * The view a load draws into. Loads for the same view made through different targets still
 * replace one another, since the view is what they share.
 *
 * A loaded animation (a Lottie .json or .zip) starts on its own unless auto-play is turned off.
 */
open class ImageTarget(val view: ImageView?) {

    private var autoPlay = true

    open fun setAutoPlay(autoPlay: Boolean): ImageTarget {
        this.autoPlay = autoPlay
        return this
    }

    fun isAutoPlay(): Boolean = autoPlay

    /** Puts the loaded picture on the view, starting an animation when auto-play is on. */
    open fun setDrawable(drawable: Drawable?) {
        view?.setImageDrawable(drawable)
        if (drawable is LottieDrawable && autoPlay) {
            drawable.playAnimation()
        }
    }
}
