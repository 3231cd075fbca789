/*
 * Holds the arrow's colour, size, offset and orientation, read once from the
 * BubbletTipLinearLayout attributes. The host view calls draw during its own drawing, and a filled
 * triangle is painted then. The base lies arrowHeight inside the chosen edge and the tip sits on
 * the edge itself. The setters only change stored values; nothing is repainted until the view
 * draws again.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.dradevio.system.R

/**
 * Draws the small triangle of a bubble-tip layout on one of its edges.
 *
 * Orientation: 0 top (pointing up), 1 bottom (pointing down), 2 left, 3 right. The offset is the
 * distance of the arrow's centre from the start of that edge; a negative offset centres it.
 */
class ArrowHelper(context: Context, attrs: AttributeSet?) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    /**
     * -1 means centred; see centerOn.
     */
    private var arrowOffset = -1
    private var arrowOrientation = ORIENTATION_TOP
    private var arrowWidth: Int
    private var arrowHeight: Int

    init {
        val density = context.resources.displayMetrics.density
        // -0x1 is 0xFFFFFFFF, opaque white, used when no colour attribute is given.
        var color = -0x1
        // The defaults are 12dp wide and 6dp deep in pixels. For example, at density 2 they are 24
        // and 12 px.
        arrowWidth = (12 * density).toInt()
        arrowHeight = (6 * density).toInt()
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.BubbletTipLinearLayout)
            color = a.getColor(R.styleable.BubbletTipLinearLayout_bubbleArrowColor, color)
            arrowOffset = a.getDimensionPixelSize(R.styleable.BubbletTipLinearLayout_bubbleArrowOffset, arrowOffset)
            arrowOrientation = a.getInt(R.styleable.BubbletTipLinearLayout_bubbleArrowOrientation, arrowOrientation)
            arrowWidth = a.getDimensionPixelSize(R.styleable.BubbletTipLinearLayout_bubbleArrowWidth, arrowWidth)
            arrowHeight = a.getDimensionPixelSize(R.styleable.BubbletTipLinearLayout_bubbleArrowHeight, arrowHeight)
            a.recycle()
        }
        paint.style = Paint.Style.FILL
        paint.color = color
    }

    fun setArrowOffset(offset: Int) {
        arrowOffset = offset
    }

    fun setArrowOrientation(orientation: Int) {
        arrowOrientation = orientation
    }

    /**
     * Paints the arrow inside [view]'s bounds, against the chosen edge.
     */
    fun draw(canvas: Canvas, view: View) {
        val width = view.width.toFloat()
        val height = view.height.toFloat()
        // Before layout the size is 0, so there is no edge to place the arrow against.
        if (width <= 0f || height <= 0f) {
            return
        }
        val half = arrowWidth / 2f
        path.reset()
        // Any value outside 1 to 3 falls to the top case.
        when (arrowOrientation) {
            ORIENTATION_BOTTOM -> {
                val center = centerOn(width)
                // For a 200×80 view with a centred 24×12 arrow, the corners are (88,68) and
                // (112,68) and the tip is (100,80).
                path.moveTo(center - half, height - arrowHeight)
                path.lineTo(center, height)
                path.lineTo(center + half, height - arrowHeight)
            }
            ORIENTATION_LEFT -> {
                val center = centerOn(height)
                path.moveTo(arrowHeight.toFloat(), center - half)
                path.lineTo(0f, center)
                path.lineTo(arrowHeight.toFloat(), center + half)
            }
            ORIENTATION_RIGHT -> {
                val center = centerOn(height)
                path.moveTo(width - arrowHeight, center - half)
                path.lineTo(width, center)
                path.lineTo(width - arrowHeight, center + half)
            }
            else -> {
                val center = centerOn(width)
                path.moveTo(center - half, arrowHeight.toFloat())
                path.lineTo(center, 0f)
                path.lineTo(center + half, arrowHeight.toFloat())
            }
        }
        path.close()
        canvas.drawPath(path, paint)
    }

    private fun centerOn(length: Float): Float {
        // The offset is clamped to the edge length, so the centre stays on the edge. Half the
        // arrow can still hang past an end: offset 0 with a 24 px arrow spans -12 to 12.
        return if (arrowOffset < 0) length / 2f else arrowOffset.toFloat().coerceIn(0f, length)
    }

    companion object {
        const val ORIENTATION_TOP = 0
        const val ORIENTATION_BOTTOM = 1
        const val ORIENTATION_LEFT = 2
        const val ORIENTATION_RIGHT = 3
    }
}
