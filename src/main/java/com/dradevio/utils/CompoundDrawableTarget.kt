package com.dradevio.utils

import android.graphics.drawable.Drawable
import android.widget.TextView
import com.dradevio.lib.imageloader.ImageTarget

/**
 * Image target that puts the loaded picture at the end of a [TextView]'s text, where the
 * default down arrow otherwise sits.
 */
class CompoundDrawableTarget(private val textView: TextView?) : ImageTarget(null as android.widget.ImageView?) {
    override fun setDrawable(drawable: Drawable?) {
        textView?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
    }
}
