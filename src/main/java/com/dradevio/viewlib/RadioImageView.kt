/*
 * The image view gets exact specs from RadioHelper, with height set to width times ratio. It falls
 * back to the incoming specs when the ratio is 0 or less or the width is unknown.
 */
package com.dradevio.viewlib

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView kept at the height/width ratio of its [RadioHelper].
 */
open class RadioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    private val radioHelper = RadioHelper(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (radioHelper.calculateMeasureSpec(widthMeasureSpec, heightMeasureSpec)) {
            super.onMeasure(radioHelper.getWidthMeasureSpec(), radioHelper.getHeightMeasureSpec())
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * A ratio of 0 turns sizing off; requestLayout makes the new value apply, so 1.5 at 200 px
     * wide gives 300 px high.
     */
    fun setRadio(ratio: Float) {
        radioHelper.setRatio(ratio)
        requestLayout()
    }
}
