package com.dradevio.lib.imageloader.impl

import android.graphics.drawable.Drawable
import android.view.View
import com.dradevio.lib.imageloader.ImageTarget

/** Image target that sets the loaded picture as a plain view's background. */
open class ViewBackgroundTarget(private val target: View?) : ImageTarget(null as android.widget.ImageView?) {
    override fun setDrawable(drawable: Drawable?) {
        target?.background = drawable
        super.setDrawable(drawable)
    }
}
