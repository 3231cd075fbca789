/*
 * Sets a minimum width on the items of a horizontal scroll view so that spaceRow of them fill its
 * width. The constructor reads spaceRow from attributes, with a default of 5, and onMeasure
 * applies width / spaceRow to each child of the first child before measuring normally.
 */
package com.dradevio.view

import android.content.Context
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.util.AttributeSet
import com.dradevio.ui.R

class SpaceScrollView : HorizontalScrollView {
    private var spaceRow = 5

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null) {
            val localTypedArray =
                context.obtainStyledAttributes(attrs, R.styleable.SpaceScrollView)
            spaceRow = localTypedArray.getInt(R.styleable.SpaceScrollView_spaceRow, 5)
            // A non-positive value would make the division in onMeasure fail or go negative.
            if (spaceRow <= 0) {
                spaceRow = 5
            }
            localTypedArray.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var i = 0
        if (childCount > 0) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // A width of 0 (for example, an unspecified spec) leaves the minimum widths unchanged.
            if (width > 0) {
                // Example: 1080 px wide with spaceRow 5 gives each item at least 216 px.
                val temp = width / spaceRow
                val child = getChildAt(0)
                if (child is ViewGroup) {
                    val vg = child
                    val count = vg.childCount
                    while (i < count) {
                        vg.getChildAt(i).minimumWidth = temp
                        i++
                    }
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
