/*
 * Serves banner ads to a pager. When there is more than one ad, the list is padded with a copy of
 * the last ad in front and the first ad at the end. Each page inflates an item view, loads the ad
 * image into a RadioImageView with the given ratio, and tags the view with its ad and position.
 * Clicks go through the adapter's own onClick, which reads those tags back and passes them to the
 * registered OnAdClickListener.
 */
package com.alvirel.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.alvirel.bean.CommonAdBean
import com.dradevio.home.main.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.viewlib.RadioImageView

class HomeMiddleFlipperAdAdapter(
    private val mContext: Context, private val radio: Float,
) : PagerAdapter(), View.OnClickListener {
    private var onItemClickListener: OnAdClickListener? = null
    private val ads = mutableListOf<CommonAdBean>()
    private val imageOptions = ImageOptions().apply {
        val checkDrawRes = R.drawable.slide_banner_default
        setLoadingImage(checkDrawRes)
        setErrorImage(checkDrawRes)
    }

    interface OnAdClickListener {
        fun onAdClick(view: View?, commonAdBean: CommonAdBean, position: Int)
    }

    fun getItemClickListener(): OnAdClickListener? {
        return onItemClickListener
    }

    fun setItemClickListener(onItemClickListener: OnAdClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Writes the same field as setItemClickListener.
     */
    fun setClickListener(listener: OnAdClickListener?) {
        onItemClickListener = listener
    }

    /**
     * A null or empty list returns early and keeps whatever ads were already set.
     */
    fun setAds(data: List<CommonAdBean>?) {
        if (data == null || data.size == 0) {
            return
        }
        ads.clear()
        ads.addAll(data ?: listOf())
        // 多于一条时，在首部补最后一条、尾部补第一条
        if (data.size > 1) {
            val first = data[0]
            val last = data[data.size - 1]
            ads.add(0, last)
            ads.add(first)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    /**
     * 获取页数
     */
    override fun getCount(): Int {
        return ads.size
    }

    /**
     * 初始化新建
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Position is an index into the padded list, not into the data passed to setAds.
        val commonAd = ads[position]
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.view_main_flipper_ad_item, null)
        // The tags carry the ad and its position to onClick, so one shared click listener serves
        // every page.
        view.setTag(R.id.tag_middle_flipper_ad, commonAd)
        view.setTag(R.id.tag_position, position)
        view.setOnClickListener(this)
        val adImg = view.findViewById<View>(R.id.image_ad) as RadioImageView
        adImg.setRadio(radio)
        ImageLoader.getInstance(mContext).display(adImg, commonAd.imageUrl(mContext), imageOptions)
        container.addView(view)
        return view
    }

    /**
     * 判断view是否就是该页对象
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Pages are matched by identity, because instantiateItem returns the inflated view itself.
        return view === `object`
    }

    override fun onClick(v: View?) {
        if (v != null) {
            // The reported position counts the padding entries. For example, ad A from [A, B, C]
            // arrives as position 1.
            val commonAd = v.getTag(R.id.tag_middle_flipper_ad) as CommonAdBean
            val position = v.getTag(R.id.tag_position) as Int
            onItemClickListener?.onAdClick(v, commonAd, position)
        }
    }
}
