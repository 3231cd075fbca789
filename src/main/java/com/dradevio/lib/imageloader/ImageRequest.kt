package com.dradevio.lib.imageloader

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.airbnb.lottie.LottieDrawable

/**
 * A load into an ImageView that may be an animation (a Lottie .json or .zip): whether it starts
 * on its own once loaded, how often it repeats, and play / pause afterwards.
 */
class ImageRequest(view: ImageView?) : ImageTarget(view) {

    /** Extra runs after the first; [LottieDrawable.INFINITE] loops. */
    var repeatCount = 0

    private var cacheEnabled = true

    /** false loads the animation afresh each time instead of from the loader's cache. */
    fun setCacheEnabled(enabled: Boolean): ImageRequest {
        cacheEnabled = enabled
        return this
    }

    fun isCacheEnabled(): Boolean = cacheEnabled

    override fun setAutoPlay(autoPlay: Boolean): ImageRequest {
        super.setAutoPlay(autoPlay)
        return this
    }

    /** Plays (or resumes) the loaded animation, or pauses it. No effect on a still picture. */
    fun setPlaying(playing: Boolean) {
        val drawable = view?.drawable as? LottieDrawable ?: return
        if (playing) {
            if (drawable.progress > 0f) drawable.resumeAnimation() else drawable.playAnimation()
        } else {
            drawable.pauseAnimation()
        }
    }

    override fun setDrawable(drawable: Drawable?) {
        if (drawable is LottieDrawable) {
            drawable.repeatCount = repeatCount
        }
        super.setDrawable(drawable)
    }
}
