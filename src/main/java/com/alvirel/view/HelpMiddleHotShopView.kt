/*
 * Combines a title, a subtitle, a tab strip and the paging shop list into one section, and hides
 * the whole section when there are no tabs. setData fills the header and tabs and loads the first
 * tab. Tab clicks report the tab name and reload the list. Item clicks from the list are passed on
 * together with the selected tab's name.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.HouseKeepingItem
import com.milanix.paotui.customer.model.ShopGroup
import com.milanix.paotui.customer.model.ShopTab
import com.dradevio.uufreight.R
import com.dradevio.view.DynamicView

class HelpMiddleHotShopView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {

    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView

    private lateinit var tabView: BuyMiddleHotShopTabView
    private lateinit var listView: HelpMiddleHotShopListView

    private var onItemClickListener: OnItemClickListener? = null

    init {
        this.initViews(context)
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.help_middle_hot_shop_view, this)

        titleView = findViewById(com.dradevio.net.R.id.titleView)
        subTitleView = findViewById(R.id.subTitleView)
        tabView = findViewById(R.id.middleHotShopTabView)
        listView = findViewById(R.id.helpMiddleHotShopListView)

        tabView.childOnItemClick = object : DynamicView.OnItemClickListener<ShopTab> {
            override fun onItemClick(
                position: Int, itemView: View,
                container: DynamicView<ShopTab>
            ) {
                // The tab name is reported only when an item is found for the position, but the
                // list reloads either way.
                val item = container.findItemByTag(position)
                if (item != null) {
                    onItemClickListener?.onTabSelected(
                        item.name ?: ""
                    )
                }

                // refresh clears the rows first and goes through the presenter's delayed category
                // request, passing the clicked position.
                listView.refresh(position)
            }
        }
        listView.setOnItemClickListener(object : HelpMiddleHotShopView.OnItemClickListener {
            override fun onItemSelected(houseKeepingItem: HouseKeepingItem, tabName: String) {

                // The list reports an empty tab name, so the name is read from the tab view at
                // click time, or left empty when the tab or its name is null.
                val tabItem = tabView.getCurrentTabItem()

                onItemClickListener?.onItemSelected(
                    houseKeepingItem,
                    tabItem?.name ?: ""
                )
            }

            override fun onTabSelected(tabName: String) {

            }

        })
    }

    fun setData(shopGroup: ShopGroup?, subCategoryId: Int) {
        val items = shopGroup?.tabs
        // A null group, null tabs or an empty tab list hide the section with GONE.
        if (items != null && items.size > 0) {
            visibility = VISIBLE
            titleView.setText(shopGroup?.title)
            subTitleView.text = shopGroup?.subTitle
            tabView.setItems(items.toMutableList())

            // Loads the first tab's id together with the given subcategory.
            listView.loadCategory(items.get(0).id, subCategoryId)
        } else {
            visibility = GONE
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    /**
     * Used both by this view's host and, internally, by the list view, which only ever calls
     * onItemSelected.
     */
    interface OnItemClickListener {
        fun onTabSelected(tabName: String)

        fun onItemSelected(houseKeepingItem: HouseKeepingItem, tabName: String)
    }
}
