package com.dradevio.viewlib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

/**
 * Clips a layout's drawing to a rounded rectangle (attribute clipRadius) and outlines it
 * (clipBorderWidth, clipBorderColor) for the ClipBorder layouts. With no radius nothing is
 * clipped; with no border width nothing is outlined.
 */
class ClipBorderHelper(context: Context, attrs: AttributeSet?) {
    private var radius = 0f
    private var borderWidth = 0f
    private val path = Path()
    private val rect = RectF()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.ClipBorderHelper)
            radius = a.getDimension(R.styleable.ClipBorderHelper_clipRadius, 0f)
            borderWidth = a.getDimension(R.styleable.ClipBorderHelper_clipBorderWidth, 0f)
            borderPaint.color = a.getColor(R.styleable.ClipBorderHelper_clipBorderColor, 0)
            a.recycle()
        }
        borderPaint.strokeWidth = borderWidth
    }

    fun clip(canvas: Canvas, width: Int, height: Int) {
        // Inset by half the border, so the outline drawn later lies inside the layout.
        val inset = borderWidth / 2
        rect.set(inset, inset, width - inset, height - inset)
        path.reset()
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        if (radius > 0) {
            canvas.clipPath(path)
        }
    }

    fun drawBorder(canvas: Canvas) {
        if (borderWidth > 0) {
            canvas.drawPath(path, borderPaint)
        }
    }
}
