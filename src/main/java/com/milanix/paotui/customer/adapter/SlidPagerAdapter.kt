/*
 * Shows CommonAdBean ads as looping ViewPager pages padded as the class comment describes, with
 * one View.OnClickListener shared by every page. bindView puts the page's ad in the view tag and
 * its pager index under R.id.tag_position, which is how that listener can tell pages apart.
 */
package com.milanix.paotui.customer.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.collection.SparseArrayCompat
import androidx.viewpager.widget.PagerAdapter
import com.alvirel.bean.CommonAdBean
import com.milanix.paotui.customer.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions

/**
 * 轮播图循环设计思想：设置轮播图 N+2，我们把其中第一个设置为数组最后一个，最后一个设置为数组第一个则可.
 */
class SlidPagerAdapter(val context: Context) : PagerAdapter() {

    val adBeanList = mutableListOf<CommonAdBean>()

    /**
     * Views by pager index, kept after destroyItem and reattached and rebound on the next
     * instantiateItem at that index; setting new ads does not clear it.
     */
    val viewCache = SparseArrayCompat<View>()

    val imageOptions = ImageOptions()

    private var onItemClickListener: View.OnClickListener? = null

    init {
        // Only an error image is set here, no placeholder.
        imageOptions.setErrorImage(R.drawable.bg_banner_disabled_icon)
    }

    fun setOnItemClickListener(onItemClickListener: View.OnClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    fun setAdBeanList(adBeans: MutableList<CommonAdBean>?) {
        // Null or empty input keeps the old ads. With two or more, the given list is itself
        // extended: [A, B] becomes [B, A, B, A], count 4, with indices 1 and 2 holding the real
        // ads.
        if (adBeans != null && adBeans.size != 0) {
            if (adBeans.size > 1) {
                val one = adBeans[0]
                val two = adBeans[adBeans.size - 1]
                adBeans.add(0, two)
                adBeans.add(one)
            }
            this.adBeanList.clear()
            this.adBeanList.addAll(adBeans)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return adBeanList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view = viewCache.get(position)
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_new_slide_pager, null)
            viewCache.put(position, view)
        }
        bindView(view, position)
        container.addView(view)
        return view
    }

    private fun bindView(view: View, position: Int) {
        val imageView = view.findViewById<ImageView>(R.id.item_image)

        val adBean = adBeanList[position]
        // Any exception while getting the URL or starting the load is printed and dropped, so the
        // page still gets its tags and listener; an empty URL leaves the ImageView's current
        // image.
        try {
            val imgUrl = adBean.getImageUrl(context)
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoader.with(context).display(imageView, imgUrl, imageOptions)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        view.tag = adBeanList[position]
        view.setTag(R.id.tag_position, position)
        // A null listener set earlier leaves pages without a click handler.
        view.setOnClickListener(onItemClickListener)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
