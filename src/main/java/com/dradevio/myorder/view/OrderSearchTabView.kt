/*
 * Builds a horizontally scrolling row of text tabs and keeps the tab at selectedIndex styled as
 * selected, in bold and with isSelected set. setTabs inflates one tab per string, and each tab
 * remembers its index. A tap or a call to setSelectTab restyles all tabs, scrolls the chosen one
 * toward the center of the view and then notifies the listener. selectedIndex starts at 0, so the
 * first tab appears selected as soon as it is added.
 */
package com.dradevio.myorder.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.myorder.R

class OrderSearchTabView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    private var tabScrollView: HorizontalScrollView? = null
    private var tabContainer: LinearLayout? = null
    private var selectedIndex = 0
    private val tabViews: MutableList<TextView> = ArrayList()
    private var onTabSelectListener: OnTabSelectListener? = null

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_order_search_tab, this)
        tabScrollView = findViewById<HorizontalScrollView>(R.id.hsv_search_tab)
        tabContainer = findViewById<LinearLayout>(R.id.ll_search_tab)
        if (isInEditMode) {
            setTabs(mutableListOf("电话", "地址", "备注", "姓名"), null)
        }
    }

    private fun addTab(tabText: String, index: Int) {
        val itemView: View =
            LayoutInflater.from(context).inflate(R.layout.item_order_search_tab, null)
        val tabView = itemView.findViewById<TextView>(R.id.tv_tab)
        tabViews.add(tabView)
        val selected = selectedIndex == index
        // Fake bold thickens the glyph strokes through the paint instead of switching typeface.
        tabView.getPaint().setFakeBoldText(selected)
        tabView.setSelected(selected)
        tabView.text = tabText
        itemView.setOnClickListener { setSelectTab(index) }
        // Each tab is as wide as its text and fills the row's height.
        tabContainer!!.addView(itemView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    private fun updateTabStyles(selectId: Int) {
        val n = tabViews.size
        for (i in 0 until n) {
            val tabView: TextView = tabViews.get(i)
            val selected = i == selectId
            tabView.getPaint().setFakeBoldText(selected)
            tabView.setSelected(selected)
        }
    }

    /**
     * 保持 tab 文案所在的位置始终处于屏幕左右居中
     */
    private fun scrollToTab(selectId: Int) {
        // Zero before the first layout, in which case no scroll is attempted.
        val displayWidth = width
        if (displayWidth <= 0) {
            return
        }
        val displayXHalf = displayWidth shr 1
        val childCount = tabContainer!!.childCount
        if (selectId < 0 || selectId >= childCount) {
            return
        }
        val selectedView = tabContainer!!.getChildAt(selectId)
        val width = selectedView.width
        val tabXHalf = width shr 1
        // This is the offset that would put the tab's center at the view's center. With a 1000 px
        // view and a 200 px tab at left 800, tabX = 800 + 100 - 500 = 400, and from scrollX 100
        // the row scrolls by 300.
        val tabX = selectedView.left + tabXHalf - displayXHalf
        val scrollX = tabScrollView!!.getScrollX()
        val deltaX = tabX - scrollX
        tabScrollView!!.smoothScrollBy(deltaX, 0)
    }

    fun setTabs(tabs: List<String>?, listener: OnTabSelectListener?) {
        if (tabs == null) {
            return
        }
        onTabSelectListener = listener
        val length = tabs.size
        for (i in 0 until length) {
            val tab = tabs[i]
            addTab(tab, i)
        }
    }

    fun setSelectTab(newSelectId: Int) {
        // Re-selecting the current tab does nothing, even at the start where selectedIndex is 0,
        // so setSelectTab(0) on a fresh view sends no callback.
        if (this.selectedIndex == newSelectId) {
            return
        }
        this.selectedIndex = newSelectId
        updateTabStyles(newSelectId)
        scrollToTab(newSelectId)
        // The listener is called only after the restyling and the scroll request, so it sees the
        // tabs already updated.
        if (onTabSelectListener != null) {
            onTabSelectListener!!.onTabSelected(newSelectId)
        }
    }

    interface OnTabSelectListener {
        fun onTabSelected(index: Int)
    }
}
