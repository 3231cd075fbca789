package com.dradevio.lib.imageloader

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.dradevio.uuglide.pag.UuPagFixImageView
import com.airbnb.lottie.LottieDrawable

/**
 * The view a load draws into. Loads for the same view made through different targets still
 * replace one another, since the view is what they share.
 *
 * A loaded animation (a Lottie .json or .zip) starts on its own unless auto-play is turned off.
 */
open class ImageTarget(val view: ImageView?) {

    /** A PAG-capable frame drawn into in place of an ImageView; the load then has no view tag. */
    private var pagView: UuPagFixImageView? = null

    constructor(pagView: UuPagFixImageView?) : this(null as ImageView?) {
        this.pagView = pagView
    }

    /** The view the picture ends up on, whichever kind it is. */
    val targetView: View?
        get() = view ?: pagView

    private var autoPlay = true

    open fun setAutoPlay(autoPlay: Boolean): ImageTarget {
        this.autoPlay = autoPlay
        return this
    }

    fun isAutoPlay(): Boolean = autoPlay

    /** Shown while the load runs when the load's options name no placeholder; 0 or less: none. */
    var placeholder = 0
        private set

    open fun setPlaceholder(resId: Int): ImageTarget {
        placeholder = resId
        return this
    }

    /** Crops the picture to fill the view, or lets the view's own scale type stand. */
    open fun setCenterCrop(centerCrop: Boolean): ImageTarget {
        if (centerCrop) {
            view?.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return this
    }

    /** Called when a load starts without a placeholder in its options. */
    open fun showPlaceholder() {
        if (placeholder > 0) {
            view?.setImageResource(placeholder)
            pagView?.setImageResource(placeholder)
        }
    }

    /** Puts the loaded picture on the view, starting an animation when auto-play is on. */
    open fun setDrawable(drawable: Drawable?) {
        view?.setImageDrawable(drawable)
        pagView?.setImageDrawable(drawable)
        if (drawable is LottieDrawable && autoPlay) {
            drawable.playAnimation()
        }
    }
}
