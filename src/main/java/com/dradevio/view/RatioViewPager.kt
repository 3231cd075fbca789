/*
 * Gives a ViewPager ratio-driven sizing. On each measure pass, onMeasure asks a RadioHelper
 * whether to override the parent's specs, and it measures with the helper's specs when the helper
 * says yes.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.dradevio.viewlib.RadioHelper

open class RatioViewPager : ViewPager {
    private val ratioHelper: RadioHelper

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        ratioHelper = RadioHelper(context, attrs)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val isEnable = ratioHelper.calculateMeasureSpec(widthMeasureSpec, heightMeasureSpec)
        if (isEnable) {
            super.onMeasure(ratioHelper.getWidthMeasureSpec(), ratioHelper.getHeightMeasureSpec())
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Forwards the value to the helper, which onMeasure consults on every later measure pass.
     */
    fun setRadio(ratio: Float) {
        ratioHelper.setRatio(ratio)
    }
}
