package com.dradevio.viewlib

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dradevio.viewlib.R

/**
 * Keeps a view at a fixed height/width ratio. The ratio comes from the `radio` attribute
 * (height = width * radio) or from [setRatio]; 0 turns it off. While a ratio is set and the width
 * is known, the helper computes exact width and height specs for onMeasure.
 */
class RadioHelper(context: Context, attrs: AttributeSet?) {
    private var ratio = 0f
    private var widthSpec = 0
    private var heightSpec = 0

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadioHelper)
            ratio = typedArray.getFloat(R.styleable.RadioHelper_radio, 0f)
            typedArray.recycle()
        }
    }

    /**
     * True when the ratio applies: then [getWidthMeasureSpec] and [getHeightMeasureSpec] hold the
     * specs to measure with. False leaves the incoming specs as they are.
     */
    fun calculateMeasureSpec(widthMeasureSpec: Int, heightMeasureSpec: Int): Boolean {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        if (ratio <= 0f || width <= 0 || View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            widthSpec = widthMeasureSpec
            heightSpec = heightMeasureSpec
            return false
        }
        widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        heightSpec = View.MeasureSpec.makeMeasureSpec((width * ratio).toInt(), View.MeasureSpec.EXACTLY)
        return true
    }

    fun needMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int): Boolean =
        calculateMeasureSpec(widthMeasureSpec, heightMeasureSpec)

    fun adjustSize(widthMeasureSpec: Int, heightMeasureSpec: Int): Boolean =
        calculateMeasureSpec(widthMeasureSpec, heightMeasureSpec)

    fun getWidthMeasureSpec(): Int = widthSpec

    fun getHeightMeasureSpec(): Int = heightSpec

    fun getRatioWidth(): Int = widthSpec

    fun getRatioHeight(): Int = heightSpec

    fun setRatio(ratio: Float) {
        this.ratio = ratio
    }

    fun setRadio(radio: Float) {
        setRatio(radio)
    }
}
