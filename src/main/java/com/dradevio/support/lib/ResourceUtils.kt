package com.dradevio.support.lib

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * Reads colours and drawables of the app's resources.
 */
object ResourceUtils {

    /**
     * The colour of a colour resource; transparent for a null context or an id the resources
     * lack.
     */
    @JvmStatic
    fun getColor(context: Context?, resId: Int): Int {
        if (context == null || resId == 0) return Color.TRANSPARENT
        return try {
            ContextCompat.getColor(context, resId)
        } catch (e: Exception) {
            e.printStackTrace()
            Color.TRANSPARENT
        }
    }

    /** The colours by state of a colour resource; null for a null context or an unknown id. */
    @JvmStatic
    fun getColorStateList(context: Context?, resId: Int): ColorStateList? {
        if (context == null || resId == 0) return null
        return try {
            ContextCompat.getColorStateList(context, resId)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** A drawable resource, or null when the context is null or the id unknown. */
    @JvmStatic
    fun getDrawable(context: Context?, resId: Int): Drawable? {
        if (context == null || resId == 0) return null
        return try {
            ContextCompat.getDrawable(context, resId)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
