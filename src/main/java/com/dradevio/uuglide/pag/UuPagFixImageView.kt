/*
 * Shows either an animated PAG drawable or any other drawable in one frame by stacking a
 * UuPagImageView over an ImageView and keeping only one of them visible. setImageDrawable picks
 * the child from the drawable's type. Every playback and query method then routes to whichever
 * child is visible, checking the PAG view first. Both children start VISIBLE, so until an image is
 * set the PAG branch wins in isPlaying, start, stop, getDrawable and setRepeatCount.
 */
package com.dradevio.uuglide.pag

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import pag.PagDrawable

/**
 * 同时承载 PAG 视图和普通 ImageView，按 Drawable 类型切换显示
 */
open class UuPagFixImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val pagView: UuPagImageView
    private val imageView: ImageView
    init {
        pagView = UuPagImageView(context)
        imageView = ImageView(context)
        // One MATCH_PARENT params instance is shared by both children, so they overlap exactly and
        // fill the frame.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(imageView)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.adjustViewBounds = true
        imageView.layoutParams = params
        // Added after the ImageView, so the PAG view draws on top when both are visible.
        addView(pagView)
        pagView.layoutParams = params
    }

    private fun hideAll() {
        pagView.visibility = View.GONE
        imageView.visibility = View.GONE
    }

    val isPlaying: Boolean
        get() {
            // A non-PAG drawable reports playing only when it implements Animatable, such as an
            // AnimationDrawable; a static image returns false.
            if (pagView.visibility == View.VISIBLE) {
                return pagView.isStarted
            } else if (imageView.visibility == View.VISIBLE) {
                val drawable = imageView.getDrawable()
                if (drawable is Animatable) {
                    return (drawable as Animatable).isRunning
                }
            }
            return false
        }

    fun start() {
        if (pagView.visibility == View.VISIBLE) {
            pagView.startPlayback()
        } else if (imageView.visibility == View.VISIBLE) {
            val drawable = imageView.getDrawable()
            if (drawable is Animatable) {
                (drawable as Animatable).start()
            }
        }
    }

    fun stop() {
        if (pagView.visibility == View.VISIBLE) {
            pagView.stop()
        } else if (imageView.visibility == View.VISIBLE) {
            val drawable = imageView.getDrawable()
            if (drawable is Animatable) {
                (drawable as Animatable).stop()
            }
        }
    }

    fun getDrawable(): Drawable? {
        return if (pagView.visibility == View.VISIBLE) {
            pagView.getDrawable()
        } else if (imageView.visibility == View.VISIBLE) {
            imageView.getDrawable()
        } else null
    }

    /**
     * The visibility set here is what start, stop, isPlaying and getDrawable later read to pick a
     * child; a null drawable takes the ImageView branch.
     */
    fun setImageDrawable(drawable: Drawable?) {
        if (drawable is PagDrawable) {
            pagView.visibility = View.VISIBLE
            imageView.visibility = View.GONE
            pagView.setImageDrawable(drawable)
        } else {
            pagView.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            imageView.setImageDrawable(drawable)
        }
    }

    /**
     * Always routes to the ImageView, with no check on what the resource holds.
     */
    fun setImageResource(resId: Int) {
        pagView.visibility = View.GONE
        imageView.visibility = View.VISIBLE
        imageView.setImageResource(resId)
    }

    /**
     * Ignored unless a PagDrawable is currently shown, so call it after setImageDrawable.
     */
    fun setRepeatCount(repeatCount: Int) {
        if (pagView.visibility == View.VISIBLE) {
            pagView.setRepeatCount(repeatCount)
        }
    }
}
