/*
 * A HorizontalScrollView whose horizontal over-scroll distance can be replaced by a fixed limit.
 * When overScrollX is true, overScrollBy passes maxScrollX instead of the system's maxOverScrollX,
 * and vertical over-scroll stays untouched.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import com.alvirel.common.DensityUtil

class MainHorizontalScrollView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {
    var overScrollX: Boolean = false
    var maxScrollX = 0

    override fun overScrollBy(
        deltaX: Int, deltaY: Int,
        scrollX: Int, scrollY: Int,
        scrollRangeX: Int, scrollRangeY: Int,
        maxOverScrollX: Int, maxOverScrollY: Int,
        isTouchEvent: Boolean
    ): Boolean {
        return super.overScrollBy(
            deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
            if (overScrollX) maxScrollX else maxOverScrollX,
            maxOverScrollY, isTouchEvent
        )
    }

    init {
        // The default limit is 30 dp converted to pixels, and callers may assign another pixel
        // value.
        maxScrollX = DensityUtil.dip2px(context, 30f)
    }
}
