/*
 * Adds two chainable options to the loader's target. The placeholder colour is drawn through this
 * class's own setDrawable. Auto-resize waits until the view is laid out, then sets the view's
 * height from its width and the picture's intrinsic ratio.
 */
package imagetarget

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.dradevio.lib.imageloader.ImageTarget
import com.dradevio.uuglide.pag.UuPagFixImageView

/**
 * An ImageView target that can show a plain colour while loading and, with auto-resize on,
 * sets the view's height from its width so the loaded picture keeps its proportions.
 */
open class ImageViewTarget : ImageTarget {

    constructor(view: ImageView?) : super(view)

    constructor(view: UuPagFixImageView?) : super(view)

    private var autoResize = false
    private var placeholderColor: Int? = null

    fun setAutoResize(autoResize: Boolean): ImageViewTarget {
        this.autoResize = autoResize
        return this
    }

    fun setPlaceholderColor(color: Int): ImageViewTarget {
        placeholderColor = color
        return this
    }

    /**
     * A set colour goes through setDrawable below. A ColorDrawable reports no intrinsic size, so
     * auto-resize leaves the height alone for it.
     */
    override fun showPlaceholder() {
        val color = placeholderColor
        if (color != null) {
            setDrawable(ColorDrawable(color))
        } else {
            super.showPlaceholder()
        }
    }

    override fun setDrawable(drawable: Drawable?) {
        super.setDrawable(drawable)
        val imageView = targetView ?: return
        if (!autoResize || drawable == null) return
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        // Sizes of 0 or less leave the layout as it is, and this check also keeps the division
        // below from dividing by zero.
        if (width <= 0 || height <= 0) return
        // Posted so that the view's width is read after layout. A width of 0 skips the change.
        imageView.post {
            val params = imageView.layoutParams ?: return@post
            if (imageView.width > 0) {
                // For example, width 300 and a 200×100 picture give 300 * 100 / 200 = 150.
                params.height = imageView.width * height / width
                imageView.layoutParams = params
            }
        }
    }
}
