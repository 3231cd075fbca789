/*
 * Paints a background behind its children: a solid bg_Color_FF8B03 block at the top, a band over
 * it that fades from transparent to bg_Color_F6F6F6, and plain bg_Color_F6F6F6 below. With both
 * dimensions at 80dp, the block spans 0 to 160dp, the fade covers 80 to 160dp, and the plain fill
 * runs from 160dp to the bottom.
 */
package com.dradevio.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.LinearLayout
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.ui.R

class BaseColorGradientBgView(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {
    private val topPaint: Paint
    private val bottomPaint: Paint
    private val offsetY: Float
    private val bandHeight: Float
    private val colorTop: Int
    private val colorBottom: Int
    private val gradient: LinearGradient

    init {
        // A LinearLayout skips onDraw by default, so without this call nothing here is painted.
        setWillNotDraw(false)
        offsetY = resources.getDimension(R.dimen.content_80dp)
        bandHeight = resources.getDimension(R.dimen.content_80dp)
        colorTop = ResourceUtils.getColor(context, R.color.transparent)
        colorBottom = ResourceUtils.getColor(context, R.color.bg_Color_F6F6F6)
        // The gradient's y values are in canvas space, and CLAMP holds the end colours outside the
        // band.
        gradient = LinearGradient(0f, offsetY, 0f, offsetY + bandHeight,
            colorTop, colorBottom, Shader.TileMode.CLAMP)
        topPaint = Paint()
        topPaint.style = Paint.Style.FILL
        bottomPaint = Paint()
        bottomPaint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        topPaint.color = ResourceUtils.getColor(context, R.color.bg_Color_FF8B03)
        canvas?.drawRect(0f,
            0f,
            width.toFloat(),
            offsetY + bandHeight,
            topPaint)
        // Full alpha keeps the shader's colours from being faded.
        bottomPaint.alpha = 255
        bottomPaint.shader = gradient
        canvas?.drawRect(0f,
            offsetY,
            width.toFloat(),
            offsetY + bandHeight,
            bottomPaint)
        bottomPaint.color = ResourceUtils.getColor(context, R.color.bg_Color_F6F6F6)
        // The shader is cleared so that the last rect uses the plain colour.
        bottomPaint.shader = null
        canvas?.drawRect(0f,
            offsetY + bandHeight,
            width.toFloat(),
            height.toFloat(),
            bottomPaint)
    }
}
