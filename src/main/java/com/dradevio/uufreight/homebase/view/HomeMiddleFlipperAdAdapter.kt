/*
 * Supplies the pages of an ad carousel. setAds copies the ads and, when there is more than one,
 * pads the list with a wrap-around page at each end. The pager then asks for one inflated image
 * page per position. Each page carries its ad and its padded position as view tags, and onClick
 * reads them back and hands them to adClickListener.
 */
package com.dradevio.uufreight.homebase.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.alvirel.bean.CommonAdBean
import com.dradevio.uufreight.homebase.R
import com.dradevio.viewlib.RadioImageView

/**
 * 首页中部广告轮播 Adapter
 */
class HomeMiddleFlipperAdAdapter(
    private val context: Context,
    private val radius: Float
) : PagerAdapter(), View.OnClickListener {

    /**
     * Backing list for getCount and instantiateItem; with more than one ad it is two entries
     * longer than the list given to setAds.
     */
    private val ads = mutableListOf<CommonAdBean>()
    private val imageOptions = ImageOptions().apply {
        val p = R.drawable.freight_slide_banner_default
        setPlaceholder(p)
        setErrorImage(p)
    }

    interface OnAdClickListener {
        fun onAdClick(v: View?, ad: CommonAdBean, position: Int)
    }

    var adClickListener: OnAdClickListener? = null

    fun setClickListener(l: OnAdClickListener?) {
        adClickListener = l
    }

    fun setAds(adList: List<CommonAdBean>?) {
        // A null or empty list returns early, so the pages from the previous call stay in place.
        if (adList.isNullOrEmpty()) return
        ads.clear()
        ads.addAll(adList)
        // 首尾各补一页，用于循环滚动
        if (adList.size > 1) {
            val first = adList.first()
            val last = adList.last()
            // For [A, B, C] the pages become [C, A, B, C, A], a count of 5.
            ads.add(0, last)
            ads.add(first)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int = ads.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val ad = ads[position]
        val view = LayoutInflater.from(context)
            .inflate(R.layout.uufreight_view_main_flipper_ad_item, null)
        view.setTag(R.id.tag_middle_flipper_ad, ad)
        // This is the padded index, so with several ads the first real ad reports 1, not 0.
        view.setTag(R.id.tag_position, position)
        view.setOnClickListener(this)

        val imageAd = view.findViewById<RadioImageView>(R.id.image_ad)
        imageAd.setRadio(radius)
        ImageLoader.with(context).display(imageAd, ad.imageUrl(context), imageOptions)

        container.addView(view)
        return view
    }

    override fun onClick(v: View?) {
        v ?: return
        val ad = v.getTag(R.id.tag_middle_flipper_ad) as CommonAdBean
        val position = v.getTag(R.id.tag_position) as Int
        adClickListener?.onAdClick(v, ad, position)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
}
