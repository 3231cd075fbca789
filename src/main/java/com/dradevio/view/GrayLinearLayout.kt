/*
 * Linear layout that renders its children in greyscale while the app settings hold grayMode 1, by
 * drawing them through a zero-saturation colour filter. Other modes and the layout editor get the
 * plain drawing path.
 */
package com.dradevio.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout
import com.dradevio.system.app.AppInstance
import com.dradevio.util.AppUtil

open class GrayLinearLayout : LinearLayout {
    private val grayPaint = Paint()
    private val settings: AppInstance

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        // 需要生成灰度颜色
        settings = AppUtil.getAppInstance(context)

        // 实例化ColorMatrix对象
        val colorMatrix = ColorMatrix()
        // 设置灰度影响范围
        colorMatrix.setSaturation(0f)
        // 设置颜色过滤矩阵
        grayPaint.colorFilter = ColorMatrixColorFilter(colorMatrix)
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (isInEditMode) {
            super.dispatchDraw(canvas)
            return
        }
        if (settings.appSettings.grayMode == 1) {
            // Children are drawn into an offscreen layer, and restore composites it through
            // grayPaint's filter; the setting is checked again on each draw.
            canvas.saveLayer(null, grayPaint)
            super.dispatchDraw(canvas)
            canvas.restore()
        } else {
            super.dispatchDraw(canvas)
        }
    }
}
