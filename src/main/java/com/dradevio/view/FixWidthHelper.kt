package com.dradevio.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

/**
 * Sizes a view to the aspect ratio of the drawable it shows.
 *
 * @param mode 1 keeps the view's height and fits its width to the drawable; any other value keeps
 * the width and fits the height.
 */
class FixWidthHelper(private val context: Context, private val mode: Int) {

    /**
     * Does nothing for a null drawable, one without an intrinsic size, or a view without layout
     * params yet. When the kept side is not known yet (wrap_content before layout), it waits for
     * the next layout pass.
     */
    fun fixWidth(drawable: Drawable?, view: View) {
        if (drawable == null) return
        val dw = drawable.intrinsicWidth
        val dh = drawable.intrinsicHeight
        if (dw <= 0 || dh <= 0) return
        val lp = view.layoutParams ?: return
        if (mode == 1) {
            val height = if (lp.height > 0) lp.height else view.height
            if (height <= 0) {
                view.post { if (view.height > 0) fixWidth(drawable, view) }
                return
            }
            val width = height * dw / dh
            if (lp.width != width) {
                lp.width = width
                view.layoutParams = lp
            }
        } else {
            val width = if (lp.width > 0) lp.width else view.width
            if (width <= 0) {
                view.post { if (view.width > 0) fixWidth(drawable, view) }
                return
            }
            val height = width * dh / dw
            if (lp.height != height) {
                lp.height = height
                view.layoutParams = lp
            }
        }
    }
}
