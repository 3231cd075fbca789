/*
 * Wraps a PAG image view so that a RadioHelper built from the same XML attributes can replace the
 * incoming measure specs before the superclass measures them.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import com.dradevio.uuglide.pag.UuPagImageView
import com.dradevio.viewlib.RadioHelper

open class RadioPagImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : UuPagImageView(context, attrs) {
    private val ratioHelper = RadioHelper(context, attrs)

    /**
     * When calculateMeasureSpec returns false, the parent's specs pass through unchanged.
     * Otherwise the helper's computed width and height specs are used instead.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val isEnable = ratioHelper.calculateMeasureSpec(widthMeasureSpec, heightMeasureSpec)
        if (isEnable) {
            super.onMeasure(ratioHelper.getWidthMeasureSpec(), ratioHelper.getHeightMeasureSpec())
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setRadio(ratio: Float) {
        ratioHelper.setRatio(ratio)
    }
}
