/*
 * Pager adapter for the freight banner ads. setAdList copies the ads and, when there is more than
 * one, adds a copy of the last ad at the front and a copy of the first ad at the end, so scrolling
 * can loop. instantiateItem inflates a page, tags it with its ad and position, loads the ad image
 * and adds the page to the container. The adapter itself is the click listener for every page.
 * onClick reads the tags back and forwards them to itemClickListener.
 */
package com.dradevio.freight.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.alvirel.bean.CommonAdBean
import com.dradevio.freight.ui.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.view.RadioPagFixImageView
import imagetarget.ImageTarget

class FreightHomeBannerAdAdapter(
    private val context: Context,
    private val radius: Float
) : PagerAdapter(), View.OnClickListener {

    /**
     * The padded list: [A, B, C] becomes [C, A, B, C, A], so getCount returns 5.
     */
    private val adList = mutableListOf<CommonAdBean>()
    /**
     * These options are shared by every page, and the same default banner drawable serves as both
     * placeholder and error image.
     */
    private val imageLoader = ImageOptions().apply {
        setPlaceholder(R.drawable.home_freight_banner_default)
        setErrorImage(R.drawable.home_freight_banner_default)
    }

    var itemClickListener: OnAdItemClickListener? = null

    fun interface OnAdItemClickListener {
        fun onAdItemClick(view: View?, ad: CommonAdBean, position: Int)
    }

    fun setOnAdClickListener(itemListener: OnAdItemClickListener?) {
        itemClickListener = itemListener
    }

    fun setAdList(list: List<CommonAdBean>?) {
        // A null or empty list returns early and leaves the previous ads in place.
        if (list == null || list.isEmpty()) {
            return
        }
        adList.clear()
        adList.addAll(list)
        // 首尾各补一项，用于循环滚动
        if (list.size > 1) {
            val first = list.first()
            val last = list.last()
            adList.add(0, last)
            adList.add(first)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The page object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return adList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val ad = adList[position]
        // Inflated with no parent; the page is added to the container further down.
        val view = LayoutInflater.from(context).inflate(R.layout.view_freight_top_banner_ad_item, null)
        // The tags carry the ad and its position to onClick, so one listener serves every page.
        view.setTag(R.id.tag_middle_flipper_ad, ad)
        view.setTag(R.id.tag_position, position)
        view.setOnClickListener(this)
        val adImageView = view.findViewById<RadioPagFixImageView>(R.id.image_ad)
        val target = ImageTarget(adImageView)
        target.setRounded(true)
        target.setCornerRadius(-1)
        // Gets the same radius value the adapter was built with.
        adImageView.setRadio(radius)
        ImageLoader.with(context).load(
            target,
            ad.imageUrl(context),
            imageLoader
        )
        container.addView(view)
        return view
    }

    /**
     * 广告位置点击事件
     */
    override fun onClick(view: View?) {
        if (view != null) {
            val ad = view.getTag(R.id.tag_middle_flipper_ad) as CommonAdBean
            // The position is an index into the padded list: with three ads, the first real ad can
            // be reported as 1 or as 4.
            val position = view.getTag(R.id.tag_position) as Int
            itemClickListener?.onAdItemClick(view, ad, position)
        }
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        // Each page view is its own key object.
        return view == item
    }
}
