package com.dradevio.view

import android.view.View

/**
 * Told when a home info view shows or hides itself; visibility is View.VISIBLE or View.GONE.
 */
interface OnViewDisplayListener {
    fun onViewDisplay(view: View, visibility: Int)
}
