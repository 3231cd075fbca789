/*
 * Extends the pull-to-refresh list so that a time header follows the scroll. onScroll records the
 * time string of the first visible row that contains an OrderListTopTimeView, and drawTopItem
 * paints a detached OrderListTopTimeView with that text over the list. The header view is never
 * added to the layout, so onMeasure and onLayout size it by hand to give draw real dimensions.
 * Scroll-state changes go to an optional ChangeStateListener.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.graphics.Canvas
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import com.milanix.paotui.customer.R
import finals.view.FPullToRefreListView

/**
 * 订单流Lisview
 *
 */
open class OrderListFlowListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FPullToRefreListView(context, attrs) {
    private var topTimeView: OrderListTopTimeView? = null
    /**
     * Last time string found while scrolling; when it is null or empty, drawTopItem draws no
     * header.
     */
    var lastText: String? = null

    interface ChangeStateListener {
        fun onStateChanged(view: AbsListView?, scrollState: Int)
    }

    private var changeStateListener: ChangeStateListener? = null

    fun setChangeStateCallBack(changeStateListener: ChangeStateListener?) {
        this.changeStateListener = changeStateListener
    }

    /**
     * 监听滑动
     */
    private fun initScrollListener() {
        this.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(
                view: AbsListView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                if (refreshableView.childCount > 0) {
                    val childCount = refreshableView.childCount
                    // Rows are scanned from the top, and the loop stops at the first row that
                    // holds a time view, so rows without one are skipped.
                    for (i in 0 until childCount) {
                        val childAt = refreshableView.getChildAt(i)
                        val orderTopTime = childAt.findViewById<View>(R.id.order_top_time)
                        if (orderTopTime is OrderListTopTimeView) {
                            lastText = orderTopTime.timeString
                            break
                        }
                    }
                }
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                // Only scroll-state changes are forwarded; the onScroll results stay internal.
                if (changeStateListener != null) {
                    changeStateListener!!.onStateChanged(view, scrollState)
                }
            }
        })
    }

    /**
     * Runs after the property initializers above it, so the topTimeView created here is kept.
     */
    init {
        initScrollListener()
        initTopTimeView()
    }

    private fun initTopTimeView() {
        topTimeView = OrderListTopTimeView(context)
        topTimeView!!.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * For an OrderListTopTimeView its own isTimeVisible decides; any other view counts when it is
     * non-null and VISIBLE.
     */
    private fun isTopTimeVisible(view: View?): Boolean {
        if (view is OrderListTopTimeView) {
            return view.isTimeVisible()
        } else {
            return view != null && view.visibility == VISIBLE
        }
    }

    override fun drawTopItem(canvas: Canvas?, topItem: View?) {
        super.drawTopItem(canvas, topItem)
        if (canvas == null) {
            return
        }
        // save and restore wrap the translate below, so later drawing of the list is not shifted.
        canvas!!.save()
        if (!TextUtils.isEmpty(lastText)) {
            if (null != topTimeView) {
                topTimeView!!.setTimeText(lastText)
            }
            if (refreshableView.childCount > 0) {
                val childAt = refreshableView.getChildAt(0)
                val orderTopTime = childAt.findViewById<View>(R.id.order_top_time)
                // When the first visible row has no time view of its own and is visible, the
                // header moves down to that row's bottom (top + height); e.g. top -20 and height
                // 100 draw it at y 80.
                if (null == orderTopTime && isTopTimeVisible(childAt)) {
                    canvas!!.translate(0f, (childAt.top + childAt.height).toFloat())
                }
            }
            topTimeView!!.draw(canvas)
        }
        canvas!!.restore()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (topTimeView != null) {
            // Laid out over the list's own bounds, using the size measured in onMeasure.
            topTimeView!!.layout(l, t, r, b)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (topTimeView != null) {
            // Measured with the list's own specs, so the header gets the list's width.
            topTimeView!!.measure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
