/*
 * Hides the floating PAG ad view once its animation ends; every other playback callback does
 * nothing.
 */
package com.dradevio.homeui

import android.view.View
import com.dradevio.uuglide.pag.UuPagImageView
import org.libpag.PAGView

class AdAnimationListener(val view: UuPagImageView) : PAGView.PAGViewListener {
    override fun onAnimationEnd(pagView: PAGView?) {
        view.visibility = View.GONE
    }

    override fun onAnimationCancel(pagView: PAGView?) {}

    override fun onAnimationRepeat(pagView: PAGView?) {}

    override fun onAnimationStart(pagView: PAGView?) {
    }

    override fun onAnimationUpdate(pagView: PAGView?) {}
}
