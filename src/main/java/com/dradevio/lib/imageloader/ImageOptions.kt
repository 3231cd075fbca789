package com.dradevio.lib.imageloader

/**
 * How one image is loaded: the picture shown while loading, the one shown when loading fails, and
 * whether the memory and disk caches are used and whether the picture is cropped to a circle. 0
 * means "none" for the pictures.
 */
class ImageOptions {

    private var placeholderRes = 0
    private var errorRes = 0
    private var cacheEnabled = true

    /** Crops the picture to a circle. */
    var circleCrop = false

    /** Shown while the image loads. */
    fun setPlaceholder(resId: Int): ImageOptions {
        placeholderRes = resId
        return this
    }

    /** The same as [setPlaceholder]. */
    fun setPlaceholderImage(resId: Int): ImageOptions = setPlaceholder(resId)

    fun setPlaceholderRes(resId: Int): ImageOptions = setPlaceholder(resId)

    fun setErrorRes(resId: Int): ImageOptions = setErrorImage(resId)

    fun getPlaceholderImage(): Int = getPlaceholder()

    /** The same as [setPlaceholder]. */
    fun setLoadingImage(resId: Int): ImageOptions = setPlaceholder(resId)

    /** The same as [setErrorImage]. */
    fun setFailImage(resId: Int): ImageOptions = setErrorImage(resId)

    /** Shown when the image cannot be loaded. */
    fun setErrorImage(resId: Int): ImageOptions {
        errorRes = resId
        return this
    }

    /** Shown both while loading and on failure. */
    fun setDefaultImage(resId: Int): ImageOptions {
        placeholderRes = resId
        errorRes = resId
        return this
    }

    fun setCacheEnabled(enabled: Boolean): ImageOptions {
        cacheEnabled = enabled
        return this
    }

    fun getPlaceholder(): Int = placeholderRes

    fun getErrorImage(): Int = errorRes

    fun isCacheEnabled(): Boolean = cacheEnabled
}
