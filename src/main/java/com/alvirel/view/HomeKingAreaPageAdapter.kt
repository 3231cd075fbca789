/*
 * Supplies pages for a ViewPager, building one new `HomeKingAreaGridView` per page from each
 * stored page's list and mode. The click listener and parent ad are copied into each page when it
 * is created. Because of this, values set later reach only pages instantiated afterwards.
 */
package com.alvirel.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.alvirel.bean.CommonAdBean
import com.dradevio.bean.KingAreaPage
import com.dradevio.view.OnMainListItemClickListener

/**
 * 金刚区分页适配器
 */
class HomeKingAreaPageAdapter(private val context: Context) : PagerAdapter() {

    // 分发点击监听
    private var mOnMainListItemClickListener: OnMainListItemClickListener? = null

    private val mList = ArrayList<KingAreaPage>()

    private var parentAdBean: CommonAdBean? = null

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Each page object is its own view, so removing it from the container is enough.
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return mList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = mList[position]
        val pageView = HomeKingAreaGridView(context)
        pageView.setOnMainListItemClickListener(mOnMainListItemClickListener)
        pageView.setGridData(page.getList(), page.getMode(), parentAdBean)
        container.addView(pageView)
        return pageView
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * 放入点击监听
     */
    fun setOnMainListItemClickListener(mOnMainListItemClickListener: OnMainListItemClickListener?) {
        this.mOnMainListItemClickListener = mOnMainListItemClickListener
    }

    fun setData(list: List<KingAreaPage>?, parentAdBean: CommonAdBean?) {
        // 父组件产品对象
        this.parentAdBean = parentAdBean
        // A null or empty list keeps the current pages. This method does not notify the pager of
        // changes.
        if (!list.isNullOrEmpty()) {
            mList.clear()
            mList.addAll(list)
        }
    }
}
