/*
 * Shows up to six shops as an auto-scrolling pager of two-shop pages that loops at both ends.
 * setShopList sizes the pager's height from the shop count, groups the shops into pages, pads the
 * page list at both ends, and then gives it to the nested adapter through the base class's
 * bindAdapter. The adapter builds each page as a WaitLineMiddleHotShopPagerView, keeps those views
 * in a cache by position, and rebinds each one to its page's shops and the current click listener
 * every time the page is instantiated.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.viewpager.widget.PagerAdapter
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.ui.R

class WaitLineMiddleHotShopViewPager(context: Context, attrs: AttributeSet?) : BaseAutoScrollViewPager(context, attrs) {

    /**
     * One adapter lives as long as this pager; each call to setShopList replaces its pages rather
     * than creating a new adapter.
     */
    private val adapter = HotShopPagerAdapter(context)


    init {
        // In the layout editor, six placeholder shops fill three pages, which padding turns into
        // five pager positions.
        if (isInEditMode) {
            val shopList=ArrayList<SearchResultItem>()
            for ( i in 0 until 6){
                val shop=SearchResultItem()
                shop.name="示例大厦"
                shop.address="示例路88号"
                shopList.add(shop)
            }
            setShopList(shopList)
        }
    }

    /**
     * 显示商家
     */
    fun setShopList(shops: List<SearchResultItem>?) {
        // A null list returns early, leaving the current height and pages unchanged.
        if (shops == null) {
            return
        }
        // Exactly one shop gets the shorter height; any other count, including zero, gets the
        // taller one. If the view has no layout params yet, its height is left alone.
        if (shops.size == 1) {
            val params = layoutParams
            if (params != null) {
                params.height = resources.getDimensionPixelSize(R.dimen.content_71dp)
                // Assigning layoutParams back is what makes the new height take effect.
                layoutParams = params
            }
        } else {
            val params = layoutParams
            if (params != null) {
                params.height = resources.getDimensionPixelSize(R.dimen.content_139dp)
                layoutParams = params
            }
        }

        // 每页最多2个商家，最多3页
        val lists=ArrayList<ArrayList<SearchResultItem>>()
        var itemList:ArrayList<SearchResultItem>? = null
        for (i in shops.indices) {
            // A new page starts when there is none yet or the current one holds two shops. Once
            // three pages exist, the next shop ends the loop, so 8 shops give pages
            // [0,1],[2,3],[4,5]. Five shops give [0,1],[2,3],[4].
            if (itemList == null || itemList.size >= 2) {
                if (lists.size >= 3) {
                    break
                }
                itemList = ArrayList()
                lists.add(itemList)
            }
            itemList?.add(shops[i])
        }
        // 首尾各补一页，用于循环滚动
        if (lists.size > 1) {
            val first = lists[0]
            val last = lists[lists.size - 1]
            lists.add(0, last)
            lists.add(first)
        }
        adapter.setPages(lists)
        bindAdapter(adapter)
    }

    /**
     * The listener reaches a page only when that page is next instantiated.
     */
    fun setOnItemClickListener(listener: WaitLineMiddleHotShopView.OnItemClickListener) {
        adapter.setItemClickListener(listener)
    }

    private class HotShopPagerAdapter(private val context: Context) : PagerAdapter() {

        private val pageList = ArrayList<ArrayList<SearchResultItem>>()
        /**
         * Cached page views are indexed by adapter position. destroyItem does not remove them from
         * this cache, so a position that is instantiated again reuses its earlier view.
         */
        private val pageViews: SparseArrayCompat<WaitLineMiddleHotShopPagerView> = SparseArrayCompat()

        private var itemClickListener: WaitLineMiddleHotShopView.OnItemClickListener? = null


        /**
         * 设置商家item点击监听
         */
        fun setItemClickListener(itemListener: WaitLineMiddleHotShopView.OnItemClickListener?) {
            this.itemClickListener = itemListener
        }

        /**
         * 设置展示商家数据
         */
        fun setPages(pages: ArrayList<ArrayList<SearchResultItem>>?) {
            // A null argument clears all pages.
            pageList.clear()
            if (pages != null) {
                pageList.addAll(pages)
            }
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return pageList.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Each page object is its own view, so matching is by identity.
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Page views are cached by position and reused; they are always rebound to the current
            // page data and item click listener.
            var view = pageViews.get(position)
            val list = pageList[position]
            if (view == null) {
                view = WaitLineMiddleHotShopPagerView(context)
                pageViews.put(position, view)
            }
            view.setOnItemClickListener(itemClickListener)
            view.setItems(list)
            container.addView(view)
            return view
        }

        override fun getItemPosition(obj: Any): Int {
            // Because POSITION_NONE is returned for every page, notifyDataSetChanged makes the
            // pager destroy and re-instantiate all pages, so they are rebound to new data.
            return POSITION_NONE
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
