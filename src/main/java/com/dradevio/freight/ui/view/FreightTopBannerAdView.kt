/*
 * Rounded banner container around an auto-scrolling ViewPager. setAds either clears the pager and
 * shows the default banner drawable as the background, or builds a new FreightHomeBannerAdAdapter,
 * applies the page animation and binds the adapter. Ad clicks from the adapter go to openAdLink,
 * which hands the jump URL, an event name and tracking parameters to onMainListItemClickListener.
 */
package com.dradevio.freight.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.alvirel.bean.CommonAdBean
import com.alvirel.view.BaseAutoScrollViewPager
import com.dradevio.anim.applyPageAnim
import com.dradevio.freight.ui.R
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.view.OnMainListItemClickListener
import com.dradevio.viewlib.RadioLinearLayout

/**
 * 广告位
 */
class FreightTopBannerAdView : RadioLinearLayout {
    /**
     * Kept so that setAds can build the adapter.
     */
    val mContext: Context

    private val flipperPager: BaseAutoScrollViewPager
    private val imageLoader = ImageOptions()
    private val defaultBannerRes = R.drawable.home_freight_banner_default
    /**
     * The same value is given to this layout, to the pager and to each page image.
     */
    private val radius = 0.8133F

    var onMainListItemClickListener: OnMainListItemClickListener? = null

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        this.mContext = context
        imageLoader.setPlaceholder(defaultBannerRes)
        imageLoader.setErrorImage(defaultBannerRes)
        LayoutInflater.from(context).inflate(R.layout.view_home_filpper_ad, this)
        flipperPager = findViewById(R.id.flipper_home_ad)
        flipperPager.setRadio(radius)
        setRadio(radius)
    }

    /**
     * 点击广告
     *
     * @param url     链接
     * @param event   埋点
     */
    private fun openAdLink(
        url: String,
        event: String,
        activityName: String,
        formatType: String,
        activityId: String
    ) {
        // Without a listener, the click is dropped.
        val listener = onMainListItemClickListener ?: return

        listener.onAdClick(
            url,
            eventName = event.takeIf { it.isNotEmpty() } ?: "home_waist_banner_click",
            params = mapOf(
                "activity_name" to activityName,
                "jump_page_url" to url,
                "format_type" to formatType,
                "activity_id" to activityId
            )
        )
    }

    fun setAds(adList: List<CommonAdBean>?) {
        if (adList.isNullOrEmpty()) {
            // With no ads, the default banner image fills the background so the area is not blank.
            flipperPager.removeAllViews()
            setBackgroundResource(defaultBannerRes)
        } else {
            // Transparent, so the default banner does not show behind the pages.
            setBackgroundResource(R.color.transparent)
            flipperPager.removeAllViews()
            // A new adapter is built on each call; the earlier adapter and its click wiring are
            // dropped.
            val adapter = FreightHomeBannerAdAdapter(mContext, radius)
            adapter.setOnAdClickListener { view: View?, ad: CommonAdBean, position: Int ->
                openAdLink(
                    ad.jumpUrl, ad.eventName, ad.activityName,
                    ad.formatType, ad.activityId
                )
            }
            // The list is filled before binding, so the pager sees the padded count as soon as the
            // adapter is bound.
            adapter.setAdList(adList)
            flipperPager.applyPageAnim()
            flipperPager.bindAdapter(adapter)
        }
    }
}
