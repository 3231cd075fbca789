/*
 * Shows weight options as a horizontal strip of icon-and-title cells, at most one selected at a
 * time, and scrolls the chosen cell to the centre. setItems rebuilds the strip and selects the
 * entry matching the current weight; later taps go through onClick to selectOperation. items,
 * operationViews and operationImageViews are filled in step, so one index addresses the same
 * model, cell and icon. The listener hears of each new selection, or gets null when there is
 * nothing to select.
 */
package com.dradevio.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.GoodWeightModel
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.net.R

class GoodWeightHorizontalScrollView : HorizontalScrollView, View.OnClickListener {
    private var context: Context? = null
    private var listener: OnGoodWeightChangedListener? = null
    private val items: MutableList<GoodWeightModel> = ArrayList()
    /**
     * Parallel to items: index i holds the cell for items[i], and operationImageViews holds the
     * icon inside it.
     */
    private val operationViews: ArrayList<View> = ArrayList()
    private val operationImageViews: ArrayList<View> = ArrayList()

    constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs) {
        initContext(mContext)
    }

    private fun initContext(mContext: Context) {
        if (isInEditMode) return
        context = mContext
        isHorizontalFadingEdgeEnabled = false
    }

    /**
     * 居中view
     *
     * @param smooth 是否平滑调用
     */
    private fun scrollToView(view: View, smooth: Boolean) {
        // Posted so the centring runs after layout, when the cell's left edge and width are known.
        post(Runnable { centerView(view, this@GoodWeightHorizontalScrollView, smooth) })
    }

    private fun centerView(view: View?, scrollView: GoodWeightHorizontalScrollView, smooth: Boolean) {
        if (view == null) return
        // view.left is relative to the single row child at x 0, so it is also a scroll offset; a
        // cell at left 300, 100 wide, in a 400-wide view gives 300 + 50 - 200 = 150.
        val scrollTo = view.left + view.measuredWidth / 2 - scrollView.width / 2
        if (smooth) scrollView.smoothScrollTo(scrollTo, 0) else scrollView.scrollTo(scrollTo, 0)
    }

    /**
     * 选择
     */
    private fun selectOperation(view: View, smooth: Boolean) {
        val count = operationViews.size
        var operationView: View
        var operationImageView: View
        var model: GoodWeightModel
        for (i in 0 until count) {
            operationView = operationViews[i]
            operationImageView = operationImageViews[i]
            model = items[i]
            if (operationView == view) {
                // A tap on the cell that is already selected does nothing and does not notify the
                // listener.
                if (!operationView.isSelected) {
                    operationView.isSelected = true
                    scrollToView(operationView, smooth)
                    if (!TextUtils.isEmpty(model.selectedIcon)) ImageLoader.getInstance(context).display(operationImageView, model.selectedIcon)
                    listener?.onGoodWeightChanged(model)
                }
            } else if (operationView.isSelected) {
                operationView.isSelected = false
                if (!TextUtils.isEmpty(model.icon)) ImageLoader.getInstance(context).display(operationImageView, model.icon)
            }
        }
    }

    /**
     * 设置选中
     */
    private fun setSelect(position: Int) {
        // An out-of-range position reports null instead of selecting.
        if (position >= 0 && position < operationViews.size) selectOperation(
            operationViews[position],
            false
        ) else listener?.onGoodWeightChanged(null)
    }

    //------------------------------------------公共方法
    fun clearItems() {
        // Removes only the views; the stored lists keep their entries.
        removeAllViews()
    }

    /**
     * 设置items
     */
    fun setItems(newItems: List<GoodWeightModel>?, cur: GoodWeightModel?) {
        removeAllViews()
        items.clear()
        // A null or empty list leaves the strip blank and reports null.
        if (newItems == null || newItems.size <= 0) {
            listener?.onGoodWeightChanged(null)
            return
        }
        items.addAll(newItems)
        operationViews.clear()
        operationImageViews.clear()
        val operations = LinearLayout(context)
        operations.orientation = LinearLayout.HORIZONTAL
        val paddingRight = resources.getDimensionPixelSize(R.dimen.content_10dp)
        val lp = MarginLayoutParams(
            MarginLayoutParams.WRAP_CONTENT,
            MarginLayoutParams.WRAP_CONTENT
        )
        lp.rightMargin = paddingRight
        val itemSize = items.size
        var operationView: View
        var operationImageView: View
        var operationTextView: TextView
        // Defaults to the first cell; when several models share cur's weight, the last match wins.
        var position = 0
        var model: GoodWeightModel
        for (i in 0 until itemSize) {
            model = newItems[i]
            operationView = LayoutInflater.from(context).inflate(
                com.dradevio.uufreight.R.layout.view_goodweight_scroll_item,
                null
            )
            operationView.setOnClickListener(this)
            operationImageView = operationView.findViewById(com.dradevio.uufreight.R.id.iconView)
            operationTextView = operationView.findViewById(R.id.titleView)
            if (!TextUtils.isEmpty(model.icon)) ImageLoader.getInstance(context).display(operationImageView, model.icon)
            operationTextView.text = model.title
            if (cur != null && cur.weight == model.weight) position =
                i
            operations.addView(operationView, lp)
            operationViews.add(operationView)
            operationImageViews.add(operationImageView)
        }
        addView(operations)
        // New cells start unselected, so this selects one and notifies the listener.
        setSelect(position)
    }

    override fun onClick(v: View) {
        selectOperation(v, true)
    }

    fun setOnGoodWeightChangedListener(listener: OnGoodWeightChangedListener?) {
        this.listener = listener
    }

    fun reset() {}

    interface OnGoodWeightChangedListener {
        fun onGoodWeightChanged(model: GoodWeightModel?)
    }
}
