/*
 * Draws a filled rounded-rectangle line on a text view, styled from XML attributes. The line is
 * drawn after the text in onDraw, so it paints over it. Style 1 draws only while selected and
 * style 2 always, both spanning the width less a small inset on each side. Style 3 draws while
 * selected, under the text only, centered on its measured width. A lineMiddle of 1 centers styles
 * 1 and 2 vertically; any other value puts the line at the bottom.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.milanix.paotui.customer.R

class BottomLineTextView : AppCompatTextView {
    /**
     * 线条样式
     */
    private var lineStyle = 0

    /**
     * 画笔
     */
    private val linePaint = Paint()

    /**
     * 线条颜色
     */
    var lineColor = 0

    /**
     * 页面底部还是中间，1 中间，其他底部显示
     */
    var lineMiddle = 0

    /**
     * 线条高度
     */
    var lineHieght = 0f

    /**
     * 线条圆角半径
     */
    var radius = 0

    /**
     * Without an attribute set nothing is read, so color and height stay 0 and no visible line is
     * drawn. With one, missing attributes fall back to style 0 (no line), black, and the
     * order_line_height dimension.
     */
    private fun initAttributes(context: Context, attributeSet: AttributeSet?) {
        // 设置画笔样式
        linePaint.style = Paint.Style.FILL

        attributeSet?.let {
            var ta = context.obtainStyledAttributes(it, R.styleable.BottomLineTextView)
            lineStyle = ta.getInt(R.styleable.BottomLineTextView_line_style, 0)
            lineColor = ta.getColor(R.styleable.BottomLineTextView_line_color,
                Color.BLACK)
            lineMiddle = ta.getInt(R.styleable.BottomLineTextView_line_middle, 0)
            radius = ta.getDimensionPixelSize(R.styleable.BottomLineTextView_line_radius, 0)
            lineHieght = ta.getDimension(R.styleable.BottomLineTextView_line_heigth,
                resources
                    .getDimension(com.dradevio.ui.R.dimen.order_line_height))

            // The TypedArray is recycled only after every value has been read from it.
            ta.recycle()
        }
    }

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    /**
     * Takes effect on the next draw; this setter does not request one.
     */
    fun setLineStyle(lineStyle: Int) {
        this.lineStyle = lineStyle
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        linePaint.color = lineColor
        // Horizontal inset used by styles 1 and 2, taken from a 1dp dimension resource.
        var w = resources.getDimension(com.dradevio.ui.R.dimen.content_1dp)
        if (lineStyle == 1) {
            if (isSelected) {
                if (lineMiddle == 1) {
                    // Vertically centered: with a height of 40 and a lineHieght of 4, the bar
                    // spans y 18 to 22.
                    canvas.drawRoundRect(w,
                        (height - lineHieght) / 2,
                        width - w,
                        (height + lineHieght) / 2,
                        radius.toFloat(),
                        radius.toFloat(),
                        linePaint)
                } else {
                    canvas.drawRoundRect(w,
                        height - lineHieght,
                        width - w,
                        height.toFloat(),
                        radius.toFloat(),
                        radius.toFloat(),
                        linePaint)
                }
            }
        } else if (lineStyle == 2) {
            if (lineMiddle == 1) {
                canvas.drawRoundRect(w,
                    (height - lineHieght) / 2,
                    width - w,
                    (height + lineHieght) / 2,
                    radius.toFloat(),
                    radius.toFloat(),
                    linePaint)
            } else {
                canvas.drawRoundRect(w,
                    height - lineHieght,
                    width - w,
                    height.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    linePaint)
            }
        } else if (lineStyle == 3) {
            if (isSelected) {
                // Reuses w as the text width: with a 200px view and 80px of text, left is 60 and
                // the bar runs from 60 to 140 at the bottom, ignoring lineMiddle.
                w = paint.measureText(text.toString())
                val left = (width - w) / 2
                canvas.drawRoundRect(left,
                    height - lineHieght,
                    width - left,
                    height.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    linePaint)
            }
        }
    }
}
