package com.dradevio.anim

import android.view.View

/** A pager about to show new pages: they fade in. */
fun View.applyPageAnim() {
    fadeIn()
}
