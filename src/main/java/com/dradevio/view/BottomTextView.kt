/*
 * Draws a horizontal line centred at the bottom of a TextView, only while the view is selected or
 * shown in the layout editor. Colour, width and thickness come from the BottomTextView attributes,
 * which are read once in the constructor before the paint is created.
 */
package com.dradevio.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView
import com.dradevio.ui.R
import kotlin.math.max

class BottomTextView : TextView {

    private var linePaint: Paint? = null

    private var lineColor = 0 // 底部横线的颜色

    private var lineWidth = 0 //底部横线的宽度

    private var lineHeight = 0 //底部横线的高度

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    private fun initPaint() {
        linePaint = Paint()

        linePaint!!.style = Paint.Style.FILL

        linePaint!!.isAntiAlias = true
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // These defaults apply when attrs is null or an attribute is absent.
        lineColor = 0xFF444444.toInt()
        lineHeight = 0
        lineWidth = lineHeight
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.BottomTextView
            )
            lineColor = typedArray.getColor(
                R.styleable.BottomTextView_bottomLineColor,
                lineColor
            )
            lineWidth = typedArray.getDimensionPixelSize(
                R.styleable.BottomTextView_bottomLineWidth,
                lineWidth
            )
            lineHeight = typedArray.getDimensionPixelSize(
                R.styleable.BottomTextView_bottomLineHeight,
                lineHeight
            )
            // The typed array must be recycled once its values have been read.
            typedArray.recycle()
        }
        initPaint()
        if (isInEditMode) {
            setText("底部线条")
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isSelected && !isInEditMode) {
            return
        }
        linePaint?.run {
            setColor(lineColor)
            strokeWidth = lineHeight.toFloat()
            strokeCap = Paint.Cap.ROUND

            val lineFullWidth = width
            // Example: width 100 and lineWidth 40 give a line from 30 to 70; a lineWidth wider
            // than the view gives a negative start, clamped to 0 so the line spans the full width.
            val lineStartX = (lineFullWidth - lineWidth) / 2
            // The line sits half its thickness above the bottom so the stroke stays inside the
            // view, e.g. y = height - 2 for a 4 px line; round caps extend each end by half the
            // thickness.
            val halfLineHeight = getHalfLineHeight(lineHeight.toFloat())
            canvas.drawLine(
                max(lineStartX, 0).toFloat(),
                height.toFloat() - halfLineHeight,
                (width - max(lineStartX, 0)).toFloat(),
                height.toFloat() - halfLineHeight,
                linePaint!!
            )

        }

    }

    private fun getHalfLineHeight(lineHeight: Float): Float {
        val halfLineHeight = lineHeight / 2
        return if (halfLineHeight > 0) halfLineHeight else 1.0f
    }
}
