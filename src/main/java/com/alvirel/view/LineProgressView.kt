/*
 * Draws a horizontal progress bar across the vertical middle of the view, with a full-width track
 * and a filled segment for progress read as a percentage. The paint is set up once in init. Each
 * draw paints the bar over the normal View content.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.ui.R

open class LineProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint()
    protected var progress = 0f
    private var strokeWidth = 10

    init {
        if (isInEditMode) {
            progress = 20f
        }
        initPaint()
    }

    /** 画上边的百分比线  */
    private fun drawProgress(canvas: Canvas) {
        //画进度条
        canvas.save()
        //画其他的线
        if (progress == 100f) {
            // At exactly 100 the track uses bg_Line_FF8B03; below that it uses bg_Line_F2F2F2.
            paint.color = ResourceUtils.getColor(context, R.color.bg_Line_FF8B03)
        } else {
            paint.color = ResourceUtils.getColor(context, R.color.bg_Line_F2F2F2)
        }
        // This is the vertical centre, found by integer division of the height.
        val height = height / 2
        canvas.drawLine(0f, height.toFloat(), width.toFloat(), height.toFloat(), paint)
        //画实际进度
        if (progress > 0) {
            paint.color = ResourceUtils.getColor(context, R.color.bg_Color_FF8B03)
            // The fill ends at progress/100 of the width, so progress 20 on a 300px view ends at
            // 60px.
            canvas.drawLine(0f, height.toFloat(), progress / 100f * width, height.toFloat(), paint)
        }
        canvas.restore()
    }

    /** 此处初始化画笔方法  */
    private fun initPaint() {
        paint.color = ResourceUtils.getColor(context, R.color.bg_Color_FF8B03)
        paint.isDither = true
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.STROKE
        // The stroke width comes from a dimension resource and replaces the initial 10.
        strokeWidth = resources.getDimensionPixelSize(R.dimen.content_2dp)
        paint.strokeWidth = strokeWidth.toFloat()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        drawProgress(canvas)
    }
}
