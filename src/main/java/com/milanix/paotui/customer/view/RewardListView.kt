/*
 * Shows a list of reward choices as a grid of three columns and lets the user pick exactly one of
 * them. setRewardItems rebuilds the grid, adding one horizontal row layout per three items and one
 * inflated item view per reward, each tagged with its index. A click reads that tag and passes it
 * to selectItem. selectItem rebinds the previous item as unselected and the new one as selected,
 * enables the submit view and notifies the item-click listener. Any submit view should be set
 * before the data, because loading data disables it.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.model.PayUserInfo
import com.dradevio.lib.imageloader.ImageLoader

class RewardListView(
        private var context: Context,
        attrs: AttributeSet?
) : LinearLayout(context, attrs), View.OnClickListener {
    /**
     * Holds the list given to setRewardItems; it stays null until data is set.
     */
    private var rewardItems: List<PayUserInfo>? = null
    private var onItemClickListener: AdapterView.OnItemClickListener? = null
    var submitView: View? = null
    /**
     * Item views in the same order as rewardItems, so a list position equals the index stored in
     * the view's tag.
     */
    private val itemViews = mutableListOf<View>()
    private val columnCount = 3

    // 当前选择的索引值
    private var selectedIndex = -1

    init {
        // Used only in the layout editor preview. Four sample items produce two rows, with three
        // items in the first and one in the second.
        if (isInEditMode) {
            val mockData = mutableListOf<PayUserInfo>()
            var item = PayUserInfo()
            item.setTitle("积极热情")
            item.setMoney("1")
            mockData.add(item)
            item = PayUserInfo()
            item.setTitle("风餐露宿")
            item.setMoney("9")
            mockData.add(item)
            item = PayUserInfo()
            item.setTitle("不辞辛苦")
            item.setMoney("9")
            mockData.add(item)
            item = PayUserInfo()
            item.setTitle("无私奉献")
            item.setMoney("8")
            mockData.add(item)
            setRewardItems(mockData)
        }
    }



    // 选择一个item
    private fun selectItem(newIndex: Int) {
        // Clicking the item that is already selected does nothing, and the listener is not called
        // again.
        if (newIndex != selectedIndex) {
            // 取消之前的item
            if (selectedIndex >= 0 && selectedIndex < itemViews.size) {
                bindItemView(itemViews[selectedIndex], getRewardItem(selectedIndex), false)
            }
            // 选择一个item
            if (newIndex >= 0 && newIndex < itemViews.size) {
                submitView?.isEnabled = true
                val itemView = itemViews[newIndex]
                bindItemView(itemView, getRewardItem(newIndex), true)
                // The listener gets a null parent and an id of 0. Only the view and its position
                // carry information.
                onItemClickListener?.onItemClick(null, itemView, newIndex, 0)
                selectedIndex = newIndex
            }
        }
    }

    /**
     * 给item绑定数据
     */
    private fun bindItemView(itemView: View, itemData: PayUserInfo?, isSelect: Boolean) {
        if (itemData != null) {
            val iconView = itemView.findViewById<ImageView>(R.id.reward_iv)
            val titleView = itemView.findViewById<TextView>(R.id.reward_title)
            val moneyView = itemView.findViewById<TextView>(R.id.reward_money)
            if (isSelect) {
                moneyView.isSelected = true
                if (!TextUtils.isEmpty(itemData.getIcon())) {
                    // 选中状态使用 "1.png" 结尾的图标
                    val selectedIconUrl: String = itemData.getIcon()!!.replace("0.png", "1.png")
                    ImageLoader.with(context).displayImage(iconView, selectedIconUrl)
                } else {
                    iconView.setImageResource(R.drawable.reward_icon_selected)
                }
            } else {
                moneyView.setSelected(false)
                if (!TextUtils.isEmpty(itemData.getIcon())) {
                    ImageLoader.with(context).displayImage(iconView, itemData.getIcon())
                } else {
                    iconView.setImageResource(R.drawable.reward_icon_default)
                }
            }
            titleView.text = itemData.getTitle()
            moneyView.text = itemData.getMoney() + "元"
        }
    }

    // 设置数据(默认最多显示3个一行)
    fun setRewardItems(mBottomItems: List<PayUserInfo>) {
        rewardItems = mBottomItems
        removeAllViews()
        itemViews.clear()
        // Reloading always clears the selection, so the submit view stays disabled until the user
        // picks an item again.
        selectedIndex = -1
        submitView?.isEnabled = false
        val itemCount = mBottomItems.size
        if (itemCount == 0) return

        // Rounds the item count up to whole rows. For example, 4 items give 4/3 = 1, plus 1 for
        // the remainder, so 2 rows.
        val rowCount = itemCount / columnCount + if (itemCount % columnCount == 0) 0 else 1
        var childParams: LinearLayout.LayoutParams
        var columnParams: LinearLayout.LayoutParams

        childParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        childParams.topMargin = resources.getDimensionPixelSize(R.dimen.content_18dp)
        for (i in 0 until rowCount) {
            val rowLayout = LinearLayout(getContext())
            rowLayout.setWeightSum(columnCount.toFloat())
            rowLayout.orientation = HORIZONTAL
            for (j in 0 until columnCount) {
                val itemIndex = i * columnCount + j
                // Stops early in the last, partial row. Its empty column weights still leave the
                // remaining items the same width as in full rows.
                if (itemIndex >= itemCount) break
                val buttonInfo: PayUserInfo = rewardItems!![itemIndex]
                val itemView: View = LayoutInflater.from(getContext()).inflate(R.layout.fragment_reward_item, null)
                columnParams = LayoutParams(
                        0, LayoutParams.MATCH_PARENT)
                columnParams.weight = 1F
                rowLayout.addView(itemView, columnParams)
                // The tag is the item's position in the whole list, not in its row; for example,
                // row 1 column 0 is index 3.
                itemView.tag = itemIndex
                itemView.setOnClickListener(this)
                bindItemView(itemView, buttonInfo, false) // 数据绑定以及视图设置
                itemViews.add(itemView)
            }
            addView(rowLayout, childParams)
        }
    }

    fun getRewardItem(index: Int): PayUserInfo? {
        val items = rewardItems
        // Returns null when no data has been set or the index is past the end of the list.
        if (items != null && items.size > index) {
            return items.get(index)
        }
        return null
    }

    override fun onClick(view: View?) {
        var buttonIndex = 0
        if (view != null) {
            try {
                // If the tag cannot be read as an Int, buttonIndex keeps its default of 0 and the
                // first item is selected.
                buttonIndex = view.tag as Int
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        selectItem(buttonIndex)
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setSubmitView(submit: TextView?) {
        submitView = submit
    }
}
