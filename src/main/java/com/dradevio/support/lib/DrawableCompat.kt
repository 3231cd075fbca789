package com.dradevio.support.lib

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat

/**
 * Loads drawables the same way on every API level.
 */
object DrawableCompat {

    /** The drawable of [resId] for [theme] (null: no theme); null when the id is unknown. */
    @JvmStatic
    fun getDrawable(resources: Resources?, resId: Int, theme: Resources.Theme?): Drawable? {
        if (resources == null || resId == 0) return null
        return try {
            ResourcesCompat.getDrawable(resources, resId, theme)
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
            null
        }
    }
}
