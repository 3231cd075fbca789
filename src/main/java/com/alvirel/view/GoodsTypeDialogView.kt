/*
 * Builds a grid of goods-type items, three per row, and keeps a single-choice selection over them.
 * setGoodTypes rebuilds the rows and stores the types in goodsTypes. It also stores the inflated
 * items in itemViews, in the same order, so one index addresses both lists. A preselected type is
 * matched by name. It is reported as selected without tracking, and with no match the first type
 * is reported as the default. Taps go through onClick to the view-based setSelect, which reports
 * selections with tracking. The listener must be set before setGoodTypes for the initial callbacks
 * to reach it.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.GoodType
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.uufreight.R

class GoodsTypeDialogView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), View.OnClickListener {
    /**
     * Item views in grid order; position i here corresponds to goodsTypes[i].
     */
    private val itemViews: MutableList<View> = ArrayList<View>()
    private val goodsTypes: MutableList<GoodType> = ArrayList<GoodType>()
    /**
     * Type of the selected item; null after a rebuild that matched no type.
     */
    var selectedModel: GoodType? = null
        private set
    private var listener: OnGoodsTypeSelectListener? = null

    private fun init() {
        orientation = VERTICAL
        // In the layout editor, eight sample types are generated and shown with no preselection.
        if (isInEditMode) {
            val list: MutableList<GoodType> = ArrayList<GoodType>()
            for (i in 0..7) {
                val type = GoodType()
                type.name = "类型$i"
                list.add(type)
            }
            setGoodTypes(list, null)
        }
    }

    private fun bindItem(type: GoodType, view: View) {
        val typeTextView = view.findViewById<TextView>(R.id.goodtype_txt)
        typeTextView.text = type.name
        val iconView = view.findViewById<ImageView?>(R.id.tagImageView)
        val tipsView = view.findViewById<TextView?>(R.id.tipsView)
        // A missing tip counts as empty and hides both the icon and the text. A tip ending in
        // "png" is loaded as an image into the icon. Any other tip is shown as text.
        val tip = type.getTips() ?: ""
        if (tip.isEmpty()) {
            iconView?.visibility = GONE
            tipsView?.visibility = GONE
        } else if (tip.endsWith("png")) {
            ImageLoader.with(context).display(iconView, tip)
            iconView?.visibility = VISIBLE
            tipsView?.visibility = GONE
        } else {
            iconView?.visibility = GONE
            tipsView?.visibility = VISIBLE
            tipsView?.text = tip
        }
    }

    /**
     * Selects by grid index and reports it with isNeedTrack false. The listener fires even if that
     * item was already selected. An index outside itemViews clears every item's selection but
     * leaves selectedModel unchanged.
     */
    private fun setSelect(index: Int) {
        for (j in itemViews.indices) {
            val itemView = itemViews[j]
            if (j == index) {
                val selectType = goodsTypes[j]
                itemView.isSelected = true
                this.selectedModel = selectType
                if (listener != null) {
                    listener!!.onGoodsTypeSelected(selectType, false)
                }
            } else {
                itemView.isSelected = false
            }
        }
    }

    /**
     * Rebuilds everything: earlier rows are removed, and the selection is recomputed from
     * goodType.
     */
    fun setGoodTypes(goodTypeList: List<GoodType>?, goodType: GoodType?) {
        removeAllViews()
        goodsTypes.clear()
        if (goodTypeList != null) {
            goodsTypes.addAll(goodTypeList)
        }
        // An empty or null list leaves the grid empty and returns early. In that case itemViews
        // and selectedModel keep their earlier contents and no callback fires.
        if (goodsTypes.size == 0) {
            return
        }
        // Rows are the count divided by three, rounded up. For example, 7 types give 7 / 3 + 1 = 3
        // rows, and the third row holds only index 6.
        val rows = if (goodsTypes.size % COLUMN_COUNT == 0) {
            goodsTypes.size / COLUMN_COUNT
        } else {
            goodsTypes.size / COLUMN_COUNT + 1
        }
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        itemViews.clear()
        // Each item has weight 1 out of the row's weightSum of 3, so a short last row keeps its
        // items one third wide instead of stretching them.
        val itemParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
        itemParams.weight = 1f
        var selectIndex = -1
        for (i in 0..<rows) {
            val rowLayout = LinearLayout(context)
            rowLayout.orientation = HORIZONTAL
            rowLayout.weightSum = (COLUMN_COUNT).toFloat()
            for (j in 0..<COLUMN_COUNT) {
                val index = i * COLUMN_COUNT + j
                if (index >= goodsTypes.size) {
                    break
                }
                val type = goodsTypes[index % goodsTypes.size]
                val view = LayoutInflater.from(context).inflate(R.layout.dialog_goodtype_item, null)
                view.setOnClickListener(this)
                bindItem(type, view)
                rowLayout.addView(view, itemParams)
                itemViews.add(view)
                // The match is by name only, and the first match wins. A goodType with an empty
                // name never preselects.
                if (goodType != null && !TextUtils.isEmpty(goodType.name)) {
                    if (goodType.name == type.name && selectIndex == -1) {
                        selectIndex = index
                    }
                }
            }
            addView(rowLayout, params)
        }
        // With no match the selection is cleared. The listener then gets the first type as the
        // default, not as a selection.
        if (selectIndex == -1) {
            this.selectedModel = null
            // 没有默认选中时，回调第一个类型
            if (!goodsTypes.isEmpty() && listener != null) {
                listener!!.onGoodsTypeDefault(goodsTypes[0])
            }
        } else {
            setSelect(selectIndex)
        }
    }

    override fun onClick(view: View) {
        setSelect(view)
    }

    fun setOnGoodsTypeSelectListener(onGoodsTypeSelectListener: OnGoodsTypeSelectListener) {
        listener = onGoodsTypeSelectListener
    }

    /**
     * Selects the item that was tapped, and reports it with isNeedTrack true. Tapping an item that
     * is already selected keeps it selected and fires no callback; every other item is deselected.
     */
    private fun setSelect(view: View) {
        for (i in itemViews.indices) {
            val itemView = itemViews[i]
            if (itemView === view) {
                if (!view.isSelected) {
                    val selectType = goodsTypes[i]
                    itemView.isSelected = true
                    this.selectedModel = selectType
                    if (listener != null) {
                        listener!!.onGoodsTypeSelected(selectType, true)
                    }
                }
            } else {
                itemView.isSelected = false
            }
        }
    }

    /**
     * onGoodsTypeDefault reports the fallback type after a rebuild without a match.
     * onGoodsTypeSelected reports an actual selection, with isNeedTrack true only for user taps.
     */
    interface OnGoodsTypeSelectListener {
        fun onGoodsTypeDefault(goodType: GoodType?)
        fun onGoodsTypeSelected(goodType: GoodType?, isNeedTrack: Boolean)
    }

    companion object {
        private const val COLUMN_COUNT = 3
    }

    /**
     * This block runs after the property initializers above it, so itemViews and goodsTypes
     * already exist when the editor preview calls setGoodTypes.
     */
    init {
        init()
    }
}
