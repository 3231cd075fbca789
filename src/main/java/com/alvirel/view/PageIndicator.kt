package com.alvirel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dradevio.system.R

/**
 * Draws the page dots of a pager along its bottom edge. Colours come from the pager's
 * BaseAutoScrollViewPager attributes pointSelectedColor / pointNormalColor.
 */
class PageIndicator(context: Context, private val pager: View, attrs: AttributeSet?) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private var selectedColor = -0x424243
    private var normalColor = -0x19191a
    private val cellSize = 13 * context.resources.displayMetrics.density

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseAutoScrollViewPager)
            selectedColor = typedArray.getColor(R.styleable.BaseAutoScrollViewPager_pointSelectedColor, selectedColor)
            normalColor = typedArray.getColor(R.styleable.BaseAutoScrollViewPager_pointNormalColor, normalColor)
            typedArray.recycle()
        }
    }

    /**
     * One dot per page, the current one in the selected colour, centred at the bottom. The canvas
     * is shifted by the pager's scroll so the dots stay put while pages slide.
     */
    fun drawIndicator(canvas: Canvas, count: Int, current: Int) {
        if (count <= 0) {
            return
        }
        canvas.save()
        canvas.translate(pager.scrollX.toFloat(), pager.scrollY.toFloat())
        val startX = (pager.width - count * cellSize) / 2f
        val y = pager.height - cellSize
        val radius = cellSize / 2f * 0.6f
        for (i in 0 until count) {
            paint.color = if (i == current) selectedColor else normalColor
            canvas.drawCircle(startX + cellSize * i + cellSize / 2f, y, radius, paint)
        }
        canvas.restore()
    }
}
