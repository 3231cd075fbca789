/*
 * A flow-layout group that inflates one item view per string, writes the string into that item's
 * discountView, and caps each discountView's maxWidth at the group's own measured width. setLabels
 * rebuilds the children and then, like onVisibilityChanged, posts the width cap so that it runs
 * later on the UI thread rather than during the call. The cap is skipped while the group is not
 * VISIBLE, has no children, or still has a measured width of zero.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.dradevio.pay.R

class ActivityInfoLabelView : FlowLayoutViewGroup {

    /**
     * In edit mode (the layout preview), three sample labels are filled in so the preview shows
     * content.
     */
    init {
        if (isInEditMode) {
            val shops = ArrayList<String>(3)
            for (i in 0 until 3) {
                shops.add("优惠活动$i")
            }
            setLabels(shops)
        }
    }

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
            defStyleAttr) {

    }

    /**
     * 在 View 首次显示或从隐藏->可见 时，触发一次最大宽度更新
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // This also fires when an ancestor's visibility changes, but the check below looks only at
        // this view's own visibility.
        postDiscountWidthUpdate()
    }

    /**
     * 检查是否需要更新 discountView 宽度
     */
    private fun postDiscountWidthUpdate() {
        if (this.visibility == View.VISIBLE && childCount > 0) {
            // Deferring with post lets pending layout run first, so measuredWidth is read
            // afterwards rather than now.
            post {
                applyMaxWidth(this@ActivityInfoLabelView)
            }
        }
    }

    /**
     * 更新所有子项的部分节点宽度
     */
    private fun applyMaxWidth(targetView: ActivityInfoLabelView) {
        val parentWidth = targetView.measuredWidth
        // A width of zero means the group is not yet measured; returning here leaves the old
        // maxWidth instead of squeezing text to nothing.
        if (parentWidth <= 0) return

        targetView.children.forEach { child ->
            val discountView = child.findViewById<TextView>(R.id.discountView) ?: return@forEach
            discountView.maxWidth = parentWidth
        }
    }

    fun setLabels(shops: List<String>?) {
        // Old children are always removed first, so setLabels(null) or an empty list leaves the
        // group empty.
        removeAllViews()
        if (shops == null) {
            return
        }
        var tempName: String
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        var childView: View
        val length = shops.size
        for (i in 0 until length) {
            tempName = shops[i]
            // Inflating with a null root drops the item root's own layout attributes, so the
            // WRAP_CONTENT params passed to addView decide the item's size.
            childView = LayoutInflater.from(context).inflate(R.layout.view_activity_info_lable_item, null)
            (childView.findViewById<View>(R.id.discountView) as TextView).text = tempName
            addView(childView, layoutParams)
        }
        // 布局刷新完毕后触发更新
        postDiscountWidthUpdate()
    }

}
