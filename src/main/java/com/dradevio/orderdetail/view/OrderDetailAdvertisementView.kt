/*
 * Shows an advertisement banner whose image URL comes from the app config's ad bean. The view
 * starts hidden, except in the layout editor, and loadAdvertisement makes it visible only for a
 * non-empty URL. The image view's tag remembers the last URL loaded, so a repeated call with the
 * same URL does not reload it.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.alvirel.bean.CommonAdBean
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.orderdetail.R
import com.dradevio.util.AppUtil
import log.Log2

/**
 * 描述:广告banner
 */
class OrderDetailAdvertisementView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    /**
     * Created on the first load that reaches the image loader and reused afterwards.
     */
    private var imageOptions: ImageOptions? = null

    private var adImageView: ImageView? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_advertisement, this)
        adImageView = rootView.findViewById(R.id.view_advertisement)
        // Stays visible in the layout editor so the preview shows the banner area.
        if (isInEditMode) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

    /**
     * 加载广告
     */
    fun loadAdvertisement() {
        val imageView = adImageView ?: return
        val adBean: CommonAdBean? =
            AppUtil.getApp(context).getConfig().getAdBean()
        // A null ad bean or a null URL both end up as an empty string, which hides the banner
        // below.
        val imageUrl: String = adBean?.getImageUrl(context)?.let {
            it
        } ?: ""
        if (TextUtils.isEmpty(imageUrl)) {
            visibility = View.GONE
            return
        }
        // Skips loading only when an image is already shown and the URL matches the tag, e.g. a
        // second call with an unchanged URL.
        if (imageView.drawable != null && imageUrl == imageView.tag) {
            Log2.d("Alex", "什么也不做")
        } else {
            imageView.tag = imageUrl
            if (imageOptions == null) {
                imageOptions = ImageOptions()
                imageOptions?.apply {
                    setPlaceholder(R.drawable.bg_banner_disabled_icon)
                    setErrorImage(R.drawable.bg_banner_disabled_icon)
                }
            }
            // Made visible before loading, so the placeholder shows while the image loads.
            visibility = View.VISIBLE
            ImageLoader.with(context).display(
                imageView,
                imageUrl, imageOptions
            )
        }
    }
}
