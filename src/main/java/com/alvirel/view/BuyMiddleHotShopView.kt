/*
 * Section showing a title, subtitle, tab row and shop list for one ShopGroup. bind shows or hides
 * the whole section and loads shops for the first tab. A tab tap reloads the list for that index
 * and reports the tab name. A shop tap is reported with the name of the currently selected tab.
 * Both events go to the single listener set through setOnItemClickListener.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.ShopGroup
import com.milanix.paotui.customer.model.ShopTab
import com.dradevio.bean.Shop
import com.dradevio.uufreight.R
import com.dradevio.view.DynamicView

/**
 * 热门店铺视图
 */
class BuyMiddleHotShopView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var tabView: BuyMiddleHotShopTabView? = null
    private var listView: BuyMiddleHotShopListView? = null
    private var itemClickListener: OnItemClickListener? = null

    init {
        initViews(context)
        // In the layout editor this binds sample data with 18 tabs so the preview is filled.
        if (isInEditMode) {
            val tabs: ArrayList<ShopTab> = ArrayList()
            for (i in 0..17) {
                val shopTab = ShopTab()
                shopTab.name = "星巴克代购$i"
                tabs.add(shopTab)
            }
            val group = ShopGroup()
            group.title = "网红店铺"
            group.subTitle = "全城代购 不限品类"
            group.tabs = tabs
            bind(group, 0)
        }
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.buy_middle_hot_shop_view, this)
        titleView = findViewById(com.dradevio.net.R.id.titleView)
        subTitleView = findViewById(R.id.subTitleView)
        tabView = findViewById(R.id.buyMiddleHotShopTabView)
        listView = findViewById(R.id.buyMiddleHotShopListView)
        // The same rowIndex is passed to reloadShops and used as the tag for findItemByTag.
        tabView?.childOnItemClick = object : DynamicView.OnItemClickListener<ShopTab> {
            override fun onItemClick(
                rowIndex: Int,
                item: View,
                view: DynamicView<ShopTab>
            ) {
                listView?.reloadShops(rowIndex)
                val shopTab = view.findItemByTag(rowIndex)
                shopTab?.let {
                    if (itemClickListener != null) {
                        // A tab with a null name is reported as an empty string.
                        itemClickListener?.onTabSelected(it.name ?: "")
                    }
                }
            }
        }
        listView?.setOnItemClickListener(object : OnItemClickListener {
            // The tabName supplied by the list is ignored. The name is read from the tab row's
            // current selection, falling back to an empty string.
            override fun onShopClick(shop: Shop?, tabName: String) {
                if (itemClickListener != null) {
                    val shopTab = tabView?.getCurrentTabItem()
                    val currentTabName = if (shopTab != null) shopTab.name else ""
                    itemClickListener?.onShopClick(shop, currentTabName ?: "")
                }
            }

            // Tab changes are reported by the tab row's listener above, so nothing is forwarded
            // from here.
            override fun onTabSelected(tabName: String) {

            }
        })
    }

    fun bind(group: ShopGroup?, defaultShopId: Int) {
        val tabs = group?.tabs
        // A missing group, null tabs or an empty tab list hides the whole section.
        if (group == null || tabs == null || tabs.size <= 0) {
            setVisibility(GONE)
        } else {
            setVisibility(VISIBLE)
            titleView?.text = group.title
            subTitleView?.text = group.subTitle
            tabView?.setItems(tabs)
            // Shops load for the first tab, which matches setItems marking tab 0 as selected.
            listView?.requestShops(tabs[0].id, defaultShopId)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        itemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onTabSelected(name: String)
        fun onShopClick(shop: Shop?, categoryName: String)
    }
}
