/*
 * Supplies one inflated order list page per tab and caches each page by position in lists, so the
 * page count equals the number of tabs given at construction. Each page's OrderListView receives
 * its tab code as mType and its position as tag, which MyOrderView uses to find it. It also
 * receives the total-count listener if one was set before the page was created. Only the first
 * page this adapter creates loads itself, using the year from setFilterYear; other pages rely on
 * MyOrderView's reloadPage.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.milanix.paotui.customer.R

class MyOrderViewAdapter(private val context: Context, orderTabs: ArrayList<MyOrderView.OrderTab>?) :
    PagerAdapter() {
    var totalNumListener: OrderListView.OnTotalNumUpdateListener? = null
    /**
     * Holds a copy of the tab list passed in; a null list gives zero pages.
     */
    private val mTabList: ArrayList<MyOrderView.OrderTab> = ArrayList()

    private var lists: SparseArray<View?>? = null
    /**
     * Cleared by the first instantiateItem that creates a page, so exactly one page self-loads per
     * adapter.
     */
    private var loaded = true
    private var year: String? = null

    init {
        if (orderTabs != null) {
            mTabList.addAll(orderTabs)
        }
        lists = SparseArray()
        val tabCount = mTabList.size
        var i = 0
        while (i < tabCount) {
            lists!!.put(i, null)
            i++
        }
    }

    fun setUpdateTotalNumListener(totalNumListener: OrderListView.OnTotalNumUpdateListener?) {
        this.totalNumListener = totalNumListener
    }

    fun setFilterYear(year: String?) {
        this.year = year
    }

    /**
     * release runs on the list, but the view stays cached in lists, so instantiateItem later re-adds
     * the same instance without reloading it.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val orderView = lists!![position]
        if (orderView != null) {
            if (orderView is ViewGroup) {
                val wrapper = orderView.getChildAt(0)
                if (orderView.childCount > 0 && wrapper is OrderListView) {
                    wrapper.release()
                }
            }
            container.removeView(lists!![position])
        }
    }

    override fun getCount(): Int {
        return lists!!.size()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The modulo keeps the index inside mTabList; the fallback title only applies when there
        // are no tabs.
        return if (mTabList.size > 0) mTabList[position % mTabList.size].Title else "订单"
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var orderView: View
        if (lists!![position] != null) {
            orderView = lists!![position]!!
        } else {
            orderView = LayoutInflater.from(context).inflate(
                R.layout.my_orderlist, null
            )
            // The cast assumes the my_orderlist layout contains an OrderListView with id
            // order_listview.
            val listView = orderView.findViewById<View>(R.id.order_listview) as OrderListView
            listView.mType = mTabList[position].code
            listView.tag = position
            lists!!.put(position, orderView)
            // Only lists created after setUpdateTotalNumListener receive the listener; cached
            // pages are not updated later.
            val listener = totalNumListener
            if (listener != null) {
                listView.setUpdateTotalNum(listener)
            }
            if (loaded) {
                loaded = false

                listView.setKeyword(year) // 重新设置筛选条件
                listView.reload()
            }
        }
        container.addView(orderView, 0)
        return orderView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
