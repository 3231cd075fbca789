package com.dradevio.photoselector.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.dradevio.lib.imageloader.ImageLoadListener

/**
 * Shows the photos of the photo selector's views (album covers, grid cells, the preview), through
 * the app's image loader.
 */
open class ImageLoader(private val context: Context) {

    /** Hears how loading a photo into [T] ended. */
    interface ImageLoadCallback<T> {
        fun onLoaded(view: T)

        fun onFailed(view: T)
    }

    open fun displayImage(view: ImageView, path: String?) {
        com.dradevio.lib.imageloader.ImageLoader.with(context).display(view, path)
    }

    open fun displayImageWithCallback(view: ImageView, path: String?, callback: ImageLoadCallback<ImageView>?) {
        com.dradevio.lib.imageloader.ImageLoader.with(context).load(view, path, null, object : ImageLoadListener<ImageView> {
            override fun onLoadSuccess(target: ImageView?, drawable: Drawable?): Boolean {
                callback?.onLoaded(view)
                return false
            }

            override fun onLoadFailed(target: ImageView?, exception: Exception?): Boolean {
                callback?.onFailed(view)
                return false
            }
        })
    }
}
