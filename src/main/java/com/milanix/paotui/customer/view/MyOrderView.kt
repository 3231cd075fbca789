/*
 * Builds the order list screen: a tab indicator over an FViewPager whose pages come from
 * MyOrderViewAdapter, one page per OrderTab. Construction runs initView, which inflates the layout
 * and then calls addTabs, bindViews and loadDefaultTab in that order, because bindViews builds the
 * adapter from mTabList and the tab tips need a bound indicator. Pages are located with
 * findViewWithTag using their position, matching the tag the adapter puts on each OrderListView.
 * Each reload applies m_filterYear first, and count updates from the lists reach updateTabTitle
 * through the adapter's listener.
 */
package com.milanix.paotui.customer.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.process.OnStatisticEventListener
import com.dradevio.system.app.AppInstance
import com.viewpagerindicator.SlidingTabPageIndicator
import finals.view.FViewPager

class MyOrderView : LinearLayout, ViewPager.OnPageChangeListener {
    companion object {
        /**
         * Only reports a statistics event with the clicked tab's code; nothing is sent when no
         * pager is bound or the index is beyond the tab list, and the page is not changed here.
         */
        private fun onTabClick(myOrderView: MyOrderView, index: Int) {
            myOrderView.m_pager?.let {
                if (index < myOrderView.mTabList.size) {
                    val orderTab = myOrderView.mTabList[index]
                    myOrderView.onStatisticEventListener?.onEvent(
                        "order_list_order_state_click",
                        mapOf("order_state" to orderTab.code)
                    )
                }
            }
        }
    }

    var onStatisticEventListener: OnStatisticEventListener? = null
    private var m_tabIndicator: SlidingTabPageIndicator? = null
    private val mTabList: ArrayList<OrderTab> = arrayListOf()
    private val appConfig: AppInstance = AppInstance.getInstance()

    private var filterYearListener: FilterYearListener? = null

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        arg0: Int, arg1: Float, arg2: Int
    ) {
    }

    /**
     * Every page change reloads the newly selected list, so returning to a tab fetches it again
     * with the current year filter.
     */
    override fun onPageSelected(position: Int) {
        reloadPage(position)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    ) {
        initView(context)
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    private var m_adapter: MyOrderViewAdapter? = null

    private var m_pager: FViewPager? = null

    var myOrderViewAdapter: MyOrderViewAdapter?
        get() = m_adapter
        set(adapter) {
            m_adapter = adapter
        }

    /**
     * Requires m_pager, m_tabIndicator, mTabList and mContext to be ready, which is why bindViews
     * calls this only after finding both views.
     */
    private fun setupPager() {
        // 绑定TabPage标题
        m_pager?.let {
            val adapter = MyOrderViewAdapter(mContext!!, mTabList)
            m_adapter = adapter
            adapter.setUpdateTotalNumListener(object : OrderListView.OnTotalNumUpdateListener {
                override fun onTotalNumUpdate(tipStr: String?, orderType: Int) {
                    updateTabTitle(tipStr, orderType)
                }

            })
            it.adapter = adapter
            m_tabIndicator!!.setViewPager(it)
        }
    }

    var mContext: Activity? = null

    private fun initView(mContext: Context) {
        // The cast means this view can only be created with an Activity context; any other Context
        // throws ClassCastException.
        this.mContext = mContext as Activity
        LayoutInflater.from(mContext)
            .inflate(R.layout.myordermanager, this)
        orientation = VERTICAL
        // Layout previews stop after inflating, so no tabs, pager or config access happen in the
        // editor.
        if (isInEditMode) {
            return
        }
        addTabs()
        bindViews()
        loadDefaultTab()

    }

    /**
     * The list order sets each page index, and the codes are what updateTabTitle and
     * selectTabByState match; code 3 ends up at index 2.
     */
    private fun addTabs() {
        // 待支付
        mTabList.add(OrderTab(0, "待支付"))
        // 待接单
        mTabList.add(OrderTab(1, "待接单"))
        // 进行中
        mTabList.add(OrderTab(3, "进行中"))
        // 已完成
        mTabList.add(OrderTab(10, "已完成"))
        // 已经取消
        mTabList.add(OrderTab(-1, "已取消"))
    }

    private fun bindViews() {
        m_pager = findViewById(R.id.my_order_view)
        // 绑定标签选项卡和标题
        m_pager?.applyScrollSpeed()
        m_pager!!.addOnPageChangeListener(this)
        m_tabIndicator = findViewById(R.id.indicator)

        m_tabIndicator!!.setOnTabClickListener(SlidingTabPageIndicator.OnTabClickListener { index ->
            onTabClick(this, index)
        })
        m_tabIndicator!!.setNeedScrollToCenter(false)
        // 同时刷新tabpage的标题
        setupPager()
    }

    /**
     * 确保数据已刷新状态成功修改
     */
    fun updateCurrentPage(m_orderno: String?) {
        // If the pager is missing, the exception is caught and nothing is removed; a current page
        // that is not yet attached yields null and is also skipped.
        var orderListView: View? = null
        try {
            orderListView = findViewWithTag(m_pager!!.currentItem)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (orderListView != null && orderListView is OrderListView) {
            orderListView.removeOrderItem(m_orderno)
        }
    }

    /**
     * 加载当前显示订单项的列表，根据当前的页（viewpage当前状态开始加载）
     */
    fun reloadCurrentPage() {
        m_pager?.let {
            reloadPage(it.currentItem)
        }
    }

    /**
     * 加载指定的列表项
     *
     * @param index 页的索引位置
     */
    fun reloadPage(index: Int) {
        // The tag search only finds pages the pager has instantiated and attached; for any other
        // index nothing happens, and such a page loads only if the adapter loads it on creation.
        var orderListView: View? = null
        try {
            orderListView = findViewWithTag(index)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (orderListView != null && orderListView is OrderListView) {
            orderListView.setKeyword(m_filterYear) // 重新设置筛选条件
            orderListView.reload()
        }
    }

    /**
     * 处理ViewPager下所有页中的订单列表
     */
    fun refreshAllLists() {
        // Each pager child is an inflated list layout, and release is called only when its first child
        // is an OrderListView.
        m_pager?.let {
            // Only pages currently attached to the pager are visited, so lists of pages that were
            // already destroyed are not touched here.
            val count = it.childCount

            // 遍历父控件下的子控件
            for (i in 0 until count) {
                val childView: View? = it.getChildAt(i)
                if (childView is ViewGroup) {
                    //判断控件是不是我们自定义的控件
                    val wrapper =
                        childView.getChildAt(0)
                    if (childView.childCount > 0 && wrapper is OrderListView) {
                        wrapper.release()
                    }
                }
            }
        }
    }

    /**
     * 更新订单详情状态
     */
    fun updateCurrentPageOrder(m_orderno: String?, orderModel: OrderModel?) {
        var orderListView: View? = null
        try {
            orderListView = findViewWithTag(m_pager!!.currentItem)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (orderListView != null && orderListView is OrderListView) {
            orderListView.updateOrderItem(m_orderno, orderModel)
        }
    }

    private var m_flag = false

    /**
     * 设置"进行中"标签的标题
     */
    fun loadDefaultTab() {
        // The running-order tip from app config goes to the tab with code 3, which is index 2 in
        // mTabList.
        val indexString = appConfig.getConfig().getRunningOrderTip()
        updateTabTitle(indexString, 3)
    }

    fun updateTabTitle(`val`: String?, m_type: Int) {
        // 先去找m_type对应的索引，再刷新标题
        var index = -1
        for (i in mTabList.indices) {
            val child = mTabList[i]
            if (child.code == m_type) {
                index = i
                break
            }
        }
        if (index >= 0) {
            m_tabIndicator!!.setTabTip(index, `val`)
        }
    }

    /**
     * 根据订单状态切换到对应的标签页
     *
     * @param currentState
     * 当前订单状态（state）
     */
    fun selectTabByState(currentState: Int, isFlag: Boolean) {
        m_flag = isFlag
        var resultIndex = -1

        var index = 0
        var CURRENT = -1
        var WAITING = -1
        // One pass finds the tab matching currentState and, as a fallback, the tab with code 3;
        // because of the else, the tab matching currentState is never recorded as the fallback.
        // Examples: state 10 gives CURRENT 3; state 7 matches nothing and falls back to WAITING 2;
        // state 3 sets CURRENT 2 with WAITING left at -1, still selecting index 2.
        for (child in mTabList) {
            if (child.code == currentState) {
                CURRENT = index
            } else if (child.code == 3) {
                WAITING = index
            }
            if (CURRENT >= 0 && WAITING >= 0) {
                break
            }
            index++
        }
        resultIndex = CURRENT
        if (resultIndex < 0) {
            resultIndex = WAITING
        }
        // 设置当前的页
        if (resultIndex >= 0) {
            // ViewPager does not report a page change when the index is already current, so the
            // explicit reload covers that case.
            m_pager!!.currentItem = resultIndex
            reloadPage(resultIndex)
        }
    }

    interface FilterYearListener {

        fun onFilterYearChanged(years: List<String>?)
    }

    fun setFilterYearListener(listener: FilterYearListener) {
        filterYearListener = listener
    }

    /**
     * The year is stored on both the view and the adapter, but only the current page reloads now;
     * other pages pick it up through reloadPage when selected.
     */
    fun applyFilterYear(selectedYear: String?) {
        m_filterYear = selectedYear
        m_adapter?.setFilterYear(m_filterYear)
        reloadCurrentPage()
    }

    /**
     * code is matched against order states, and Title supplies the adapter's page titles.
     */
    class OrderTab(val code: Int, val Title: String)

    private var m_filterYear: String? = null
}
