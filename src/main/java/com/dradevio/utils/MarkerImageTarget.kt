package com.dradevio.utils

import android.graphics.drawable.Drawable
import com.dradevio.lib.imageloader.ImageTarget
import com.dradevio.view.MarkerTextView

/**
 * Image target that puts the loaded picture as the corner marker of a [MarkerTextView].
 */
class MarkerImageTarget(private val textView: MarkerTextView) : ImageTarget(null as android.widget.ImageView?) {
    override fun setDrawable(drawable: Drawable?) {
        textView.setMarkerDrawable(drawable)
    }
}
