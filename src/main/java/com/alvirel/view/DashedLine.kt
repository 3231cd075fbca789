/*
 * Draws a single dashed stroke through the middle of the view, either horizontal or vertical.
 * Colour, dash length and gap come from XML attributes or, when the view is built from code, from
 * default resources. The paint and its dash pattern are set up once in the constructors, and
 * onDraw only rebuilds the path for the current size.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.alvirel.common.DensityUtil
import com.milanix.paotui.customer.R
import com.dradevio.support.lib.ResourceUtils

/**
 * 自定义虚线
 */
class DashedLine : View {
    /**
     * The public colour and dash fields are copied into this paint only by the constructors, so
     * setting them later does not change the drawing.
     */
    private val paint: Paint
    private val path: Path
    var lineColor // 颜色
            = 0
    var orientation // 方向 0- 水平 1- 垂直
            = 0
    var dashSize // 虚线小横线的长度
            = 0
    var dashGapSize // 虚线小横线间隔的长度
            = 0

    override fun onDraw(canvas: Canvas) {
        val offset: Int
        var position: Int
        // The horizontal line runs from (0, height/2) to (width, height/2); for example, a
        // 3px-high view draws at y=1 because of integer division.
        if (orientation == 0) {// 画水平方向虚线
            offset = height / 2
            path.reset()
            position = 0
            path.moveTo(position.toFloat(), offset.toFloat())
            position = width
            path.lineTo(position.toFloat(), offset.toFloat())
        } else if (orientation == 1) {// 画垂直方向虚线
            offset = width / 2
            path.reset()
            position = 0
            path.moveTo(offset.toFloat(), position.toFloat())
            position = height
            path.lineTo(offset.toFloat(), position.toFloat())
        }
        // For an orientation other than 0 or 1, the path is not reset and keeps its last shape,
        // which starts out empty.
        canvas.drawPath(path, paint)
    }

    /**
     * When built from code, orientation stays 0 (horizontal).
     */
    constructor(context: Context?) : super(context) {
        paint = Paint()
        path = Path()
        lineColor = ResourceUtils.getColor(this.context, com.dradevio.net.R.color.bg_Line_E5E5E5)
        dashSize = resources.getDimensionPixelSize(com.dradevio.ui.R.dimen.content_3dp)
        dashGapSize = resources.getDimensionPixelSize(com.dradevio.ui.R.dimen.content_3dp)
        paint.style = Paint.Style.STROKE
        paint.color = lineColor
        paint.strokeWidth =
            (DensityUtil.dip2px(this.context, 1.0f)).toFloat()
        paint.pathEffect =
            DashPathEffect(floatArrayOf(dashSize.toFloat(), dashGapSize.toFloat()), 0f)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        paint = Paint()
        path = Path()
        if (attrs != null) {
            // Attributes are read by position in the DashedLine styleable: 0 is the colour, 3 the
            // orientation, 2 the dash length and 1 the gap. Missing ones fall back to the line
            // colour resource and 3dp.
            val a = context.obtainStyledAttributes(attrs, R.styleable.DashedLine)
            lineColor = a.getColor(
                0,
                ResourceUtils.getColor(context, com.dradevio.net.R.color.bg_Line_E5E5E5)
            )
            orientation = a.getInt(3, 0)
            dashSize = a.getDimensionPixelSize(
                2,
                resources.getDimensionPixelSize(com.dradevio.ui.R.dimen.content_3dp)
            )
            dashGapSize = a.getDimensionPixelSize(
                1,
                resources.getDimensionPixelSize(com.dradevio.ui.R.dimen.content_3dp)
            )
            a.recycle()
        }
        paint.style = Paint.Style.STROKE
        paint.color = lineColor
        // The stroke is 1dp thick in both constructors.
        paint.strokeWidth =
            (DensityUtil.dip2px(context, 1.0f)).toFloat()
        paint.pathEffect =
            DashPathEffect(floatArrayOf(dashSize.toFloat(), dashGapSize.toFloat()), 0f)
    }
}
