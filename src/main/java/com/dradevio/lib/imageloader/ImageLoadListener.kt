package com.dradevio.lib.imageloader

import android.graphics.drawable.Drawable

/**
 * Hears how one image load ended. [T] is the target the load was made for (an ImageView, an
 * [ImageTarget] or an [ImageRequest]).
 *
 * Each callback returns true when it has dealt with the result itself, in which case the loader
 * leaves the target as it is; false lets the loader show the image (or the error image).
 *
 * The callbacks go by several names across the app; a listener overrides whichever it likes:
 * success arrives at [onLoadSuccess], which by default hands on to [onResourceReady] and then to
 * [onSuccess]; failure arrives at [onLoadFailed], which by default hands on to [onFailure].
 */
interface ImageLoadListener<in T> {

    fun onLoadSuccess(target: T?, drawable: Drawable?): Boolean = onResourceReady(target, drawable)

    fun onResourceReady(target: T?, drawable: Drawable?): Boolean = onSuccess(target, drawable)

    fun onSuccess(target: T?, drawable: Drawable?): Boolean = false

    fun onLoadFailed(target: T?, exception: Exception?): Boolean = onFailure(target, exception)

    fun onFailure(target: T?, e: Exception?): Boolean = false
}
