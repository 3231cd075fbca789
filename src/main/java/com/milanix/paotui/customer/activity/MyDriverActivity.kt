/*
 * Shows a two-tab screen whose pages come from MyDriverViewAdapter inside an FViewPager. Tab views
 * and pager pages are matched by array index. A tab click moves the pager without animation, and a
 * page change marks the matching tab selected and asks the adapter to refresh that page. initViews
 * must run before any selection code because it fills the lateinit tab array, and onDestroy
 * releases the adapter.
 */
package com.milanix.paotui.customer.activity

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.milanix.paotui.customer.view.MyDriverViewAdapter
import com.dradevio.setting.R
import finals.head.AppBar
import finals.view.FViewPager
import v2.Route

@Route(path = "/setting/mydriver_activity")
class MyDriverActivity : BaseActivity(), View.OnClickListener {
    var appBar: AppBar? = null

    var pager: FViewPager? = null

    /**
     * Tab views in the same order as the pager pages, so index i selects page i.
     */
    private lateinit var functions: Array<View?>

    var adapter: MyDriverViewAdapter? = null
    private fun initViews() {
        appBar = findViewById(R.id.app_bar)
        appBar?.setTitle("我的跑男")
        appBar?.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, view: View?) {
                if (type == AppBar.TYPE_BACK) {
                    finish()
                }
            }
        })
        val resIds = intArrayOf(R.id.item0, R.id.item1)
        functions = arrayOfNulls(resIds.size)
        for (i in functions.indices) {
            functions[i] = findViewById(resIds[i])
            functions[i]!!.setOnClickListener(this)
        }
        pager = findViewById(R.id.mydriver_pager)
        pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(arg0: Int) {}
            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
            // Keeps tab state and page content in step, whether the page changed by a swipe or by
            // a tab click.
            override fun onPageSelected(index: Int) {
                updateFunctionSelection(index)
                if (adapter != null) {
                    adapter!!.refreshItem(index)
                }
            }
        })
        adapter = MyDriverViewAdapter(this)
        pager?.adapter = adapter
        adapter!!.setViewPager(pager)
    }

    /**
     * Sets the tab state directly as well, since the listener may not fire when the pager is
     * already on page 0.
     */
    private fun initSelection() {
        if (pager != null) {
            pager!!.currentItem = 0
        }
        updateFunctionSelection(0)
    }

    private fun updateFunctionSelection(index: Int) {
        for (i in functions.indices) {
            functions[i]!!.isSelected = i == index
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mydriver_manager)
        initViews()
        initSelection()
    }

    override fun onDestroy() {
        if (adapter != null) {
            adapter!!.release()
        }
        super.onDestroy()
    }

    /**
     * Compares by identity and returns -1 for a view that is not one of the tabs.
     */
    fun indexOfFunction(v: View): Int {
        for (i in functions.indices) {
            if (v === functions[i]) {
                return i
            }
        }
        return -1
    }

    override fun onClick(v: View) {
        //判断点击项
        val index = indexOfFunction(v)
        if (index == -1) {
            return
        }
        if (pager != null) {
            // Passing false jumps straight to the page; the page listener then updates the tabs.
            pager!!.setCurrentItem(index, false)
        }
    }
}
