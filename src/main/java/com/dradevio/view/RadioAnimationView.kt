/*
 * An image view whose measuring is controlled by a RadioHelper built from the same attributes.
 * When the helper reports that it needs to measure, the parent is measured with the helper's specs
 * instead of the incoming ones.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.dradevio.viewlib.RadioHelper

open class RadioAnimationView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null
) : AppCompatImageView(context, attr) {

    private val radioHelper = RadioHelper(context, attr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // setRadio only passes the value to the helper, so a new value takes effect on the next
        // measure pass.
        if (radioHelper.needMeasure(widthMeasureSpec, heightMeasureSpec)) {
            super.onMeasure(
                radioHelper.getWidthMeasureSpec(),
                radioHelper.getHeightMeasureSpec()
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setRadio(radio: Float) {
        radioHelper.setRadio(radio)
    }
}
