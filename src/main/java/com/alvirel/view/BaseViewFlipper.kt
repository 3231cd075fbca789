/*
 * Extends ViewFlipper so it starts or stops flipping only when it has more than one child, clears
 * child animations when stopping, and shows the first view without animation. While attached it
 * listens for screen-on broadcasts and responds by setting one of ViewFlipper's private fields
 * through reflection.
 */
package com.alvirel.view

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.AttributeSet
import android.widget.ViewFlipper

open class BaseViewFlipper @JvmOverloads constructor(paramContext: Context, paramAttributeSet: AttributeSet? = null)
    :ViewFlipper(paramContext, paramAttributeSet) {
    init {
        // The first child appears without the in animation.
        setAnimateFirstView(false)
    }
    private val screenReceiver = object : BroadcastReceiver() {
        @SuppressLint("DiscouragedPrivateApi")
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_SCREEN_ON == intent.action) {
                // Force ViewFlipper's private user-present flag so flipping resumes after screen on
                try {
                    // A missing field or refused reflective access is only printed, leaving the
                    // flipper as it was.
                    val declaredField = ViewFlipper::class.java.getDeclaredField("mUserPresent")
                    declaredField.isAccessible = true
                    declaredField.setBoolean(this@BaseViewFlipper, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Cancels any animation still set on a child, so stopping leaves no transition attached.
     */
    private fun clearChildAnimations() {
        var i = 0
        val count = childCount
        while (true) {
            if (i >= count) return
            val view = getChildAt(i)
            when{view.animation != null -> view.clearAnimation()}
            i++
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pairs with the unregister call in onDetachedFromWindow, so the receiver exists only
        // while the view is attached.
        context.registerReceiver(screenReceiver, IntentFilter().apply { addAction(Intent.ACTION_SCREEN_ON) })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        context.unregisterReceiver(screenReceiver)
    }

    override fun startFlipping() {
        when {
            // With zero or one child there is nothing to flip, so the call is ignored.
            childCount > 1 -> super.startFlipping()
        }
    }

    override fun stopFlipping() {
        when {
            childCount > 1 -> {
                super.stopFlipping()
                clearChildAnimations()
            }
        }
    }
}
