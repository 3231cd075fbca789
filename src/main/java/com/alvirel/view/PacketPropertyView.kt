/*
 * Shows a grid of selectable property items, three per row, with at most one item selected.
 * setItems rebuilds the rows and item views from the model list and selects the first item. Clicks
 * go through onClick to setSelect, which marks the matching view selected, clears the others,
 * updates selectedModel and notifies the callback. After setItems, itemViews[i] is the view
 * showing models[i], and selection relies on that shared index.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.bean.RedPacketTheme
import com.dradevio.ui.R

/**
 * 通用红包界面的货物性质选择控件
 */
class PacketPropertyView : LinearLayout, View.OnClickListener {
    interface OnWeightCallback {
        fun onWeightSelected(select: RedPacketTheme.PropertyItem?)
    }

    private val context: Context
    private val models: MutableList<RedPacketTheme.PropertyItem> = ArrayList()
    /**
     * Holds views by the same index as models and is filled in setItems.
     */
    private var itemViews: Array<View?>? = null
    private var weightCallback: OnWeightCallback? = null

    /**
     * The model of the selected item; it is set to null when an empty list is given.
     */
    var selectedModel: RedPacketTheme.PropertyItem? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        init()
    }

    private fun init() {
        orientation = VERTICAL
        // Layout preview only: six sample items, giving two full rows.
        if (isInEditMode) {
            val items: MutableList<RedPacketTheme.PropertyItem> = ArrayList()
            for (i in 0..5) {
                val model = RedPacketTheme.PropertyItem()
                model.title = "公斤区间 $i"
                items.add(model)
            }
            setItems(items)
        }
    }

    /**
     * 选中某一项
     */
    private fun setSelect(select: Any) {
        // An Int argument is matched by index and any other argument by view equality, so
        // setSelect(0) and a click on the first view select the same item.
        val pos = select is Int
        if (itemViews == null) {
            return
        }
        for (i in itemViews?.indices!!) {
            val item = itemViews!![i] ?: continue
            if (if (pos) i == select else item == select) {
                // Selecting the item that is already selected changes nothing and does not call
                // the callback again.
                if (!item.isSelected) {
                    item.isSelected = true
                    // 根据选中项确定类型
                    this.selectedModel = models[i]
                    if (weightCallback != null) {
                        weightCallback?.onWeightSelected(selectedModel)
                    }
                }
            } else {
                item.isSelected = false
            }
        }
    }

    /**
     * 赋值列表（通过列表内容，使用默认排版进行布局）
     * @param items
     */
    fun setItems(items: List<RedPacketTheme.PropertyItem>) {
        removeAllViews()
        models.clear()
        models.addAll(items)
        // An empty list leaves no rows and no selection, and setSelect is never reached.
        if (models.size == 0) {
            selectedModel = null
            return
        }
        // The count rounds up: 7 items give 7 / 3 + 1 = 3 rows, the last holding one item, while 6
        // items give exactly 2 rows.
        val lineCount =
            if (models.size % COLUMN_COUNT == 0) models.size / COLUMN_COUNT else models.size / COLUMN_COUNT + 1
        val params0 = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        itemViews = arrayOfNulls(models.size)
        // A width of 0 with weight 1 in a row with weightSum 3 makes each item one third of the
        // row, so a short last row keeps the same item width instead of stretching.
        val itemParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
        itemParams.weight = 1F
        itemParams.leftMargin =
            resources.getDimensionPixelSize(R.dimen.content_6dp)
        itemParams.rightMargin =
            resources.getDimensionPixelSize(R.dimen.content_6dp)
        itemParams.topMargin =
            resources.getDimensionPixelSize(com.dradevio.net.R.dimen.content_12dp)
        for (i in 0 until lineCount) {
            val layout = LinearLayout(context)
            layout.orientation = HORIZONTAL
            layout.weightSum = COLUMN_COUNT.toFloat()
            for (j in 0 until COLUMN_COUNT) {
                val index = i * COLUMN_COUNT + j
                if (index < models.size) {
                    val model = models[index % models.size]
                    val inflate =
                        LayoutInflater.from(context).inflate(com.dradevio.uufreight.R.layout.item_redpacket_property, null)
                    inflate.setOnClickListener(this)
                    val typeTV: TextView =
                        inflate.findViewById(com.dradevio.uufreight.R.id.goodtype_txt)
                    typeTV.text = model.title
                    layout.addView(inflate, itemParams)
                    itemViews?.set(index, inflate)
                }
            }
            addView(layout, params0)
        }
        // 首选中
        setSelect(0)
    }

    override fun onClick(v: View?) {
        if (v != null) {
            setSelect(v)
        }
    }

    /**
     * This affects only later selections. The first item chosen at the end of setItems is reported
     * only if the callback was registered before that call.
     */
    fun setOnWeightCallback(callback: OnWeightCallback?) {
        weightCallback = callback
    }

    companion object {
        private const val COLUMN_COUNT = 3
    }
}
