package imagetarget

import com.dradevio.uuglide.pag.UuPagFixImageView

/**
 * A target on a picture frame ([UuPagFixImageView]) whose corners may be rounded. The frame clips
 * the picture itself; [cornerRadius] -1 leaves the radius to the frame.
 */
open class ImageTarget(view: UuPagFixImageView?) : com.dradevio.lib.imageloader.ImageTarget(view) {

    var rounded = false
        private set

    var cornerRadius = -1
        private set

    fun setRounded(rounded: Boolean): ImageTarget {
        this.rounded = rounded
        return this
    }

    fun setCornerRadius(radius: Int): ImageTarget {
        cornerRadius = radius
        return this
    }
}
