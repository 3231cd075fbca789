package com.dradevio.lib.imageloader

import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * The view a load draws into. Loads for the same view made through different targets still
 * replace one another, since the view is what they share.
 */
open class ImageTarget(val view: ImageView?) {

    /** Puts the loaded picture on the view. */
    open fun setDrawable(drawable: Drawable?) {
        view?.setImageDrawable(drawable)
    }
}
