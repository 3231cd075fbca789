package com.dradevio.anim

import android.animation.ObjectAnimator
import android.view.View

/** Fades the view in from transparent and leaves it visible. */
fun View.fadeIn() {
    AnimUtil.getInstance().fadeIn(this)
}

/**
 * Turns the view in about its vertical axis, from edge-on (90 degrees) to facing the user, as
 * new content is put on it.
 */
fun startFlip(view: View?) {
    view ?: return
    ObjectAnimator.ofFloat(view, View.ROTATION_Y, 90f, 0f).setDuration(FLIP_DURATION).start()
}

private const val FLIP_DURATION = 300L
