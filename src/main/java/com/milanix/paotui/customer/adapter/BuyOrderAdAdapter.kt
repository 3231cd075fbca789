/*
 * Shows a list of CommonAdBean ads as ViewPager pages, each an image that reports clicks with its
 * pager index and ad. setAdBeanList pads the list for looping, getCount reports the padded size,
 * and instantiateItem inflates or reuses a cached page, binds it and attaches it; the returned
 * View is itself the page key that isViewFromObject and destroyItem use.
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

class BuyOrderAdAdapter(private val context: Context, errorResId: Int, private val layoutType: Int = 0) : PagerAdapter() {

    private val adBeanList = ArrayList<CommonAdBean>()

    /**
     * Pages by pager index; destroyItem detaches a view but leaves it here, so the next
     * instantiateItem at that index reattaches the same View and rebinds it.
     */
    private val viewCache = SparseArrayCompat<View>()

    private val imageOptions = ImageOptions()

    private var onClickListener: OnAdClickListener? = null

    init {
        // One resource serves as error and placeholder image, and the placeholder is also what an
        // empty URL shows.
        imageOptions.setErrorImage(errorResId)
        imageOptions.setPlaceholderImage(errorResId)
    }

    /**
     * 设置点击事件
     */
    fun setOnItemClickListener(onClickListener: OnAdClickListener) {
        this.onClickListener = onClickListener
    }

    /**
     * 设置数据
     */
    fun setAdBeanList(adBeans: ArrayList<CommonAdBean>?) {
        // Null or empty input is ignored and the old ads stay. With two or more ads the passed
        // list itself gains its last ad at the front and its first at the end: [A, B, C] becomes
        // [C, A, B, C, A], count 5. A single ad is kept as is.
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
            // layoutType 1 picks the alternate layout; any other value, including the default 0,
            // picks the standard one.
            view = if (layoutType == 1) {
                LayoutInflater.from(context).inflate(R.layout.item_buy_ad_pager_type_1, null)
            } else {
                LayoutInflater.from(context).inflate(R.layout.item_buy_ad_pager, null)
            }
            viewCache.put(position, view)
        }
        val imageView = view.findViewById<ImageView>(R.id.item_image)
        val url = adBeanList[position].getImageUrl(context)
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.with(context).display(imageView, url, imageOptions)
        } else {
            imageView?.setImageResource(imageOptions.getPlaceholderImage())
        }
        view.setOnClickListener {
            // position is the padded index, so in the [C, A, B, C, A] example A is reported as 1.
            onClickListener?.onAdClick(position, adBeanList[position])
        }
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
