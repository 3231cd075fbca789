/*
 * Lays out items either as a single vertical column or as a grid of equal-width rows, with
 * subclasses supplying each item's view through createItemView and filling it through
 * bindItemView. setItems replaces the stored list and rebuilds every child view, while refreshItem
 * rebinds one existing view found by its tag. Each item view is tagged with its item's id and
 * routed to onClick, which hands that tag and the view to the optional onItemClick listener.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dradevio.bean.ListItem
import com.dradevio.ui.R

/**
 * 动态创建的View，可以指定分列数
 */
abstract class DynamicView<T : ListItem> @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs), View.OnClickListener {
    companion object {
        private const val defColSize = 1
    }

    /**分列数*/
    protected var colSize = defColSize
    /**
     * Backing list for the current children; only setItems changes it.
     */
    private val items = ArrayList<T>()

    /**分割线宽度*/
    protected var divideWidth = 0

    interface OnItemClickListener<T : ListItem> {
        /**
         * 条目点击监听通知
         */
        fun onItemClick(position: Int, view: View, parent: DynamicView<T>)
    }

    /**item点击回调*/
    var onItemClick: OnItemClickListener<T>? = null

    abstract fun bindItemView(view: View, item: T)
    abstract fun createItemView(inflater: LayoutInflater, item: T): View

    //----------------------------初始化方法
    init {
        //获得自定义属性
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                    attrs, R.styleable.CustomListView
            )
            colSize = a.getInt(R.styleable.CustomListView_customCol, defColSize)
            divideWidth = a.getDimensionPixelSize(
                    R.styleable.CustomListView_divideWidth, 0
            )
            a.recycle()
        }

        //items布局为竖向
        this.orientation = VERTICAL

        //分列识别纠错
        if (colSize <= 0) {
            colSize = defColSize
        }
    }

    /**
     * 填充内容
     */
    private fun layoutItems() {
        removeAllViews()
        val inflater = LayoutInflater.from(context)
        //总行数
        val rowCount = (if (items.size % colSize > 0) 1 else 0) + items.size / colSize
        val rowP = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        )
        var row: LinearLayout
        var item: T
        var itemView: View
        var params: LayoutParams
        for (r in 0 until rowCount) {
            // With one column, items are added straight to this vertical layout with no row
            // wrapper, margins or weights.
            if (colSize != defColSize) {
                //创建行内容
                row = LinearLayout(context)
                row.orientation = HORIZONTAL
                // weightSum equals the column count, so each cell of weight 1 takes 1/colSize of
                // the width even when the last row is short.
                row.weightSum = colSize.toFloat()
                //避免越界作此校验
                for (col in 0 until colSize) {
                    val index = r * colSize + col
                    if (index >= items.size) {
                        break
                    }
                    item = items[index]
                    itemView = createItemView(inflater, item)
                    bindItemView(itemView, item)
                    itemView.tag = item.id
                    itemView.setOnClickListener { v -> onSingleItemClick(v) }
                    params = LayoutParams(0, LayoutParams.MATCH_PARENT)
                    params.weight = 1f
                    // Divider spacing goes only between cells: the first column gets no left
                    // margin and the first row no top margin.
                    params.setMargins((if (col == 0) 0 else divideWidth), (if (r == 0) 0 else divideWidth), 0, 0)
                    row.addView(itemView, params)
                }
                addView(row, rowP)
            } else {
                item = items[r]
                itemView = createItemView(inflater, item)
                bindItemView(itemView, item)
                itemView.tag = item.id
                itemView.setOnClickListener { v -> this@DynamicView.onRowItemClick(v) }
                addView(itemView)
            }
        }
    }

    private fun onRowItemClick(v: View) {
        onClick(v)
    }

    private fun onSingleItemClick(v: View) {
        onClick(v)
    }

    fun findItemByTag(tag: Int): T? {
        for (item in items) {
            if (item.id == tag) return item
        }
        return null
    }

    //----------------------------公共方法
    /**
     * 设置显示item
     */
    open fun setItems(newItems: List<T>?) {
        items.clear()
        if (newItems != null)
            items.addAll(newItems)
        layoutItems()
    }

    /**
     * 刷新item
     */
    fun refreshItem(item: T?) {
        if (item != null) {
            // Relies on the id tag set in layoutItems; if no child carries it, nothing is rebound.
            val itemView: View? = findViewWithTag(item.id)
            if (itemView != null) {
                bindItemView(itemView, item)
            }
        }
    }

    //----------------------------Override
    override fun onClick(v: View) {
        var onClickPosition: Int
        try {
            // The value passed on as position is the item id taken from the tag; a tag that is not
            // an Int makes it 0.
            onClickPosition = v.tag as Int
        } catch (e: Exception) {
            e.printStackTrace()
            onClickPosition = 0
        }
        onItemClick?.let {
            it.onItemClick(onClickPosition, v, this)
        }
    }
}
