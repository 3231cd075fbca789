/*
 * Supplies two pages of DriverListView to an FViewPager. Each list is created lazily on its first
 * instantiation and cached in driverViews, so later instantiations re-add the same instance. A
 * page starts refreshing when it is instantiated while it is the pager's current item, or when
 * refreshItem is called for it, and loadedPages records the positions that have been triggered.
 * setViewPager must be called before the pages are instantiated; without a pager no page refreshes
 * itself on creation.
 */
package com.milanix.paotui.customer.view

import android.app.Activity
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.handmark.pulltorefresh.library.PullToRefreshListView
import finals.view.FViewPager
import log.Log2

class MyDriverViewAdapter(val context: Activity) : PagerAdapter() {
    /**
     * Filled with null slots for positions 0 and 1 in init, so getCount is 2 before any view
     * exists; a null entry means that page has not been created yet.
     */
    val driverViews: SparseArray<DriverListView> = SparseArray()
    // 记录已经加载过数据的页
    private val loadedPages: SparseBooleanArray = SparseBooleanArray()
    private var viewPager: FViewPager? = null

    init {
        for (i in 0..1) {
            driverViews.put(i, null)
        }
    }

    /**
     * Compares against the pager's currentItem; with no pager attached the index is -1, which
     * matches no position, so this returns false.
     */
    private fun isCurrentPage(position: Int): Boolean {
        val index = viewPager?.currentItem ?: -1
        return index == position
    }

    /**
     * Refreshes a page only the first time it is requested, and only if its list already exists; a
     * call for a page not yet instantiated does nothing and leaves it unmarked, so a later call
     * can still trigger it.
     */
    fun refreshItem(position: Int) {
        if (!loadedPages.get(position)) {
            val listView: PullToRefreshListView? = driverViews[position]
            if (listView != null) {
                listView.setRefreshing()
                loadedPages.put(position, true)
            }
        }
    }

    /**
     * Calls release on every list that was created and then drops the pager reference. Slots that were
     * never instantiated are only logged.
     */
    fun release() {
        val count = driverViews.size()
        var i = 0
        while (i < count) {
            val driverListView = driverViews[i]
            if (driverListView != null) {
                driverListView.release()
            } else {
                Log2.print("Finals", "current== NULL")
            }
            i++
        }
        viewPager = null
    }

    fun setViewPager(viewPager: FViewPager?) {
        this.viewPager = viewPager
    }

    /**
     * Only detaches the list from the container; the instance stays in driverViews for reuse and
     * is not released here.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val driverListView = driverViews[position]
        if (driverListView != null) {
            container.removeView(driverListView)
        }
    }

    override fun getCount(): Int {
        return driverViews.size()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val driverListView: DriverListView
        // Each position keeps one DriverListView for the adapter's lifetime; a new list is tagged
        // with its position and given relation 1 for page 0 or 2 for page 1.
        if (driverViews[position] != null) {
            driverListView = driverViews[position]
        } else {
            driverListView = DriverListView(context)
            driverListView.tag = position
            when (position) {
                0 -> driverListView.setRelation(1)
                1 -> driverListView.setRelation(2)
            }
            driverViews.put(position, driverListView)
        }
        // Unlike refreshItem this ignores loadedPages, so the current page refreshes again
        // whenever it is re-instantiated; other pages wait for refreshItem.
        if (isCurrentPage(position)) {
            driverListView.setRefreshing()
            loadedPages.put(position, true)
        }
        container.addView(driverListView, 0)
        return driverListView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
