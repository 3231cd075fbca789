/*
 * A LinearLayout whose onDraw hands the canvas to an ArrowHelper, built from the same XML
 * attributes, after the layout's own drawing. The offset and orientation setters only forward to
 * that helper.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout

open class BubbletTipLinearLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    @JvmField
    val context: Context = context
    private val arrowHelper: ArrowHelper = ArrowHelper(context, attrs)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        arrowHelper.draw(canvas, this)
    }

    fun setArrowOffset(offset: Int) {
        arrowHelper.setArrowOffset(offset)
    }

    fun setArrowOrientation(orientation: Int) {
        arrowHelper.setArrowOrientation(orientation)
    }
}
