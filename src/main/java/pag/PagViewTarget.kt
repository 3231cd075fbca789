package pag

import com.dradevio.lib.imageloader.ImageTarget
import com.dradevio.uuglide.pag.UuPagFixImageView

/**
 * The target of a load into a PAG-capable view: a loaded PAG animation plays there, as often as
 * [setRepeatCount] says (-1: without end).
 */
class PagViewTarget(private val pagView: UuPagFixImageView) : ImageTarget(pagView) {

    fun setRepeatCount(repeatCount: Int): PagViewTarget {
        pagView.setRepeatCount(repeatCount)
        return this
    }
}
