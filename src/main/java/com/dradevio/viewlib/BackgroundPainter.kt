package com.dradevio.viewlib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity

/**
 * Paints a picture behind a layout's content: at its own size (scaled down to fit the layout),
 * placed by gravity (default top|start). Attributes picDrawable and picGravity of
 * BackgroundPainter give the starting values.
 */
class BackgroundPainter(context: Context, attrs: AttributeSet?) {
    private var drawable: Drawable? = null
    private var gravity = Gravity.TOP or Gravity.START
    private val container = Rect()
    private val bounds = Rect()

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BackgroundPainter)
            drawable = typedArray.getDrawable(R.styleable.BackgroundPainter_picDrawable)
            gravity = typedArray.getInt(R.styleable.BackgroundPainter_picGravity, gravity)
            typedArray.recycle()
        }
    }

    fun setDrawable(drawable: Drawable?) {
        this.drawable = drawable
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    fun draw(canvas: Canvas, width: Int, height: Int) {
        val picture = drawable ?: return
        if (width <= 0 || height <= 0) {
            return
        }
        var w = picture.intrinsicWidth
        var h = picture.intrinsicHeight
        if (w <= 0 || h <= 0) {
            w = width
            h = height
        } else if (w > width) {
            // Too wide: scaled to the layout's width, keeping its ratio.
            h = h * width / w
            w = width
        }
        if (h > height) {
            // Too tall: scaled to the layout's height, keeping its ratio.
            w = w * height / h
            h = height
        }
        container.set(0, 0, width, height)
        Gravity.apply(gravity, w, h, container, bounds, 0)
        picture.bounds = bounds
        picture.draw(canvas)
    }
}
