/*
 * Shows one ad image at the top of the order form and passes taps on it to a listener. showAd puts
 * the ad object in the image's tag and loads its picture, and the click handler reads that tag
 * back. A tap therefore reaches onAddOrderAdClickListener only after showAd has been given a
 * non-null ad. A null ad hides the whole view instead.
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

class AddOrderTopAdView : FrameLayout {
    private val adImageView: ImageView

    // 广告点击事件监听器
    var onAddOrderAdClickListener: OnAddOrderAdClickListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Runs for both constructors, so the layout is inflated and adImageView is set before any
     * caller can reach showAd.
     */
    init {
        LayoutInflater.from(getContext()).inflate(R.layout.addorder_top_ad_view, this)
        adImageView = findViewById(com.dradevio.ui.R.id.imageView)
        adImageView.setOnClickListener(object : ClickListener() {
            override fun onViewClick(v: View) {
                if (v.tag != null) {
                    // 从tag中获取广告信息
                    var adBean: CommonAdBean? = null
                    try {
                        // If the tag holds another type, the cast throws, the exception is printed
                        // and the tap is dropped.
                        adBean = v.tag as CommonAdBean
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Both the tag and a listener are needed; without a listener the tap is
                    // ignored.
                    if (adBean != null && onAddOrderAdClickListener != null) {
                        onAddOrderAdClickListener!!.onAdClick(adBean)
                    }
                }
            }
        })
    }

    /**
     * 展示广告
     */
    fun showAd(ad: CommonAdBean?) {
        if (ad != null) {
            // 广告存在，显示View
            setVisibility(View.VISIBLE)
            // 将广告数据放入到点击区域的tag中
            adImageView.setTag(ad)
            // 获取图片url
            val url = ad.getImageUrl(getContext())
            // 加载大图
            val options = ImageOptions()
            // The placeholder shows while the ad picture loads.
            options.setLoadingImage(com.dradevio.ui.R.drawable.bg_banner_disabled_icon)
            ImageLoader.with(getContext()).display(adImageView, url, options)
        } else {
            // 无广告，隐藏View
            setVisibility(View.GONE)
        }
    }
}
