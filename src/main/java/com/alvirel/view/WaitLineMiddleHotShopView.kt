/*
 * Wraps a WaitLineMiddleHotShopViewPager and a "see more" view. It hides itself when given no
 * items and otherwise passes the list to the pager. A single OnItemClickListener serves both: it
 * is stored here for "see more" clicks and handed to the pager for item clicks.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.alvirel.common.view.ClickListener
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.uufreight.R

/**
 * 热门预约商家
 */
class WaitLineMiddleHotShopView : FrameLayout {

    private var pager: WaitLineMiddleHotShopViewPager? = null

    private var itemClickListener: OnItemClickListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        val seeMoreClickListener: ClickListener = object : ClickListener() {
            override fun onViewClick(view: View) {
                if (null != itemClickListener) {
                    itemClickListener?.onSeeMoreClick()
                }
            }
        }
        LayoutInflater.from(context).inflate(R.layout.wait_line_middle_hot_shop_view, this)
        this.pager = findViewById<WaitLineMiddleHotShopViewPager?>(R.id.waitLineMiddleHotShopViewPager)
        findViewById<View>(com.dradevio.address.R.id.seeMoreView).setOnClickListener(seeMoreClickListener)
        if (isInEditMode) {
            val modes = ArrayList<SearchResultItem>()
            // Eight placeholder shops let the layout preview show the pager with its point
            // indicator.
            for (i in 0..7) {
                val model = SearchResultItem()
                model.name = "星河大厦" + i
                model.address = "银杏路18号"
                modes.add(model)
            }
            setItems(modes)

        }
    }

    fun setItems(modes: MutableList<SearchResultItem>?) {
        if(null == modes || modes.isEmpty()){
            // A null or empty list hides the whole block, including "see more".
            this.setVisibility(GONE)
        } else {
            this.setVisibility(VISIBLE)
            // With two or fewer items, showPoint is false.
            pager?.showPoint = modes.size > 2
            pager?.setShopList(modes)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.itemClickListener = onItemClickListener
        // The pager is found during initView, so the listener reaches it whenever the layout
        // contains that id.
        pager?.setOnItemClickListener(onItemClickListener)
    }


    /**
     * onSeeMoreClick is for the "see more" view, and onItemClick is for a single shop on a page.
     */
    interface OnItemClickListener {
        /**
         * 更多点击
         */
        fun onSeeMoreClick()

        /**
         * 单体点击
         */
        fun onItemClick(mode: SearchResultItem?)
    }


}
