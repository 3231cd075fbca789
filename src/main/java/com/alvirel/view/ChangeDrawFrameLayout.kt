/*
 * Fixes its own height to one of three dp values chosen by listCount and passes the width spec
 * through unchanged.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.alvirel.common.DensityUtil

class ChangeDrawFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var listCount = 0
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A count of 1 gives 119dp, 2 gives 197dp, and any other count 285dp; EXACTLY mode means
        // children cannot change it.
        val specHeight = if (listCount == 1) {
            DensityUtil.dip2px(context, 119f)
        } else if (listCount == 2) {
            DensityUtil.dip2px(context, 197f)
        } else {
            DensityUtil.dip2px(context, 285f)
        }
        val heightSpec = View.MeasureSpec.makeMeasureSpec(specHeight, View.MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
