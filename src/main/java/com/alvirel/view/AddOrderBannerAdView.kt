/*
 * Shows one clickable ad image, or hides itself when there is no ad. bindAd stores the ad bean in
 * the image view's tag and loads its image URL, with a default drawable set in the image options.
 * The click handler reads the bean back from that tag and passes it to onAddOrderAdClickListener,
 * so nothing is reported before bindAd has stored an ad.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.alvirel.bean.CommonAdBean
import com.alvirel.common.view.ClickListener
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.uufreight.R

class AddOrderBannerAdView : FrameLayout {
    private val advertisementView: ImageView

    var onAddOrderAdClickListener: OnAddOrderAdClickListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * This runs for both constructors after the superclass constructor, so inflation and click
     * wiring happen exactly once.
     */
    init {
        LayoutInflater.from(getContext()).inflate(R.layout.addorder_banner_ad_view, this)

        // 广告图片
        advertisementView = findViewById(R.id.advertisement_view) as ImageView

        // 广告点击事件
        advertisementView.setOnClickListener(object : ClickListener() {
            override fun onViewClick(v: View) {
                // A null tag means no ad has been bound yet, and the click is ignored.
                if (v.tag != null) {
                    var adBean: CommonAdBean? = null
                    try {
                        // A tag that is not a CommonAdBean makes the cast throw; the exception is
                        // printed and the click is dropped.
                        adBean = v.tag as CommonAdBean
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (adBean != null) {
                        onAddOrderAdClickListener?.onAdClick(adBean)
                    }
                }
            }
        })
    }

    /**
     * 显示下单页面广告
     *
     * @param ad 广告内容
     */
    fun bindAd(ad: CommonAdBean?) {
        if (ad != null) { //有广告显示广告
            visibility = VISIBLE

            // 记录到图片到tag
            advertisementView.tag = ad

            val imageUrl: String = ad.getImageUrl(context)

            val imageOptions = ImageOptions()
            imageOptions.setDefaultImage(com.dradevio.ui.R.drawable.bg_banner_disabled_icon)

            ImageLoader.with(context)
                .display(advertisementView, imageUrl, imageOptions)
        } else {
            // With a null ad the previous bean stays in the tag, but a GONE view cannot be
            // clicked.
            visibility = GONE
        }
    }
}
