/*
 * Scroll container for the order details. Touches inside a top band of visibleHeight pixels,
 * measured against the current scroll, are left unconsumed instead of scrolling. It stretches the
 * child with id realContentView to at least the height it is measured with. On each scroll it
 * calls setShowDash with whether scrollY has reached visibleHeight.
 */
package com.alvirel.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dradevio.ui.R
import finals.DashScrollView

/**
 * 下单详情滑动容器
 */
class AddOrderScrollView(context: Context, attrs: AttributeSet?) : DashScrollView(context, attrs) {

    /**
     * The band height in pixels, read once from a dimension resource.
     */
    private val visibleHeight = resources.getDimensionPixelSize(R.dimen.addorder_map_visible_height)

    private var realContentView: View? = null

    /**
     * -1 marks that no previous touch y is held.
     */
    var downY = -1f

    /**
     * Difference in y between the last two move events.
     */
    var mDiffY = 0f

    fun reset() {
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // When the touch is in the band, super is skipped and false is returned, so the view
        // neither scrolls nor consumes the event.
        if (handleTouch(ev)) {
            return false
        }
        return super.onTouchEvent(ev)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        try {
            // The lookup is wrapped in try/catch; if it fails, realContentView stays null and
            // onMeasure skips the stretch.
            realContentView = findViewById(com.dradevio.uufreight.R.id.realContentView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //解决scrollview 填充满父view
        val childHeight = MeasureSpec.getSize(heightMeasureSpec)
        // The height is 0 when no size is given, so the stretch is skipped in that case.
        if (childHeight > 0) {
            realContentView?.minimumHeight = childHeight
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // For example, with visibleHeight 300, a scrollY of 320 gives true and 280 gives false.
        val isShow = scrollY >= visibleHeight
        setShowDash(isShow)
    }

    private fun handleTouch(event: MotionEvent): Boolean {
        var isIntercept = false
        // Seeds downY from the current event when none is held. A move after a down therefore
        // starts with mDiffY 0.
        if (downY == -1f) {
            downY = event.y
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> run {
                downY = event.y
                // downY is reset right after the check, so the next move seeds itself again at the
                // top of this method.
                isIntercept = isTouchAboveVisible
                downY = -1f
            }
            MotionEvent.ACTION_MOVE -> run {
                isIntercept = isTouchAboveVisible
                mDiffY = (event.y - downY)
                downY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> run {
                isIntercept = isTouchAboveVisible
                scrollY
                downY = -1f
            }
            else -> {
                downY = -1f
            }
        }
        return isIntercept
    }

    private val isTouchAboveVisible: Boolean
        get() {
            // With visibleHeight 300 and scrollY 100, any touch at y of 200 or less counts as
            // inside the band.
            return downY <= visibleHeight - scrollY
        }
}
