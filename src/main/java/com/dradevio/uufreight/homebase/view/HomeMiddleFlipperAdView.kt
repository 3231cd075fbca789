/*
 * Shows the home-screen ad carousel inside a LinearLayout and turns ad taps into tracking
 * callbacks. bindAds hides the view when there are no ads. Otherwise it builds a fresh
 * HomeMiddleFlipperAdAdapter, feeds it the list and attaches it to the pager from the layout. A
 * tap goes from the adapter through trackAdClick to onMainListItemClickListener.
 */
package com.dradevio.uufreight.homebase.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dradevio.lib.imageloader.ImageOptions
import com.alvirel.bean.CommonAdBean
import com.dradevio.uufreight.homebase.R
import com.alvirel.view.BaseAutoScrollViewPager
import com.dradevio.anim.fadeIn
import com.dradevio.view.OnMainListItemClickListener

/**
 * 首页中部广告轮播视图
 */
class HomeMiddleFlipperAdView(
    private val mContext: Context, attrs: AttributeSet? = null
) : LinearLayout(mContext, attrs) {

    private val imageOptions = ImageOptions().apply {
        val p = R.drawable.freight_slide_banner_default
        setPlaceholder(p)
        setErrorImage(p)
    }

    private val viewPager: BaseAutoScrollViewPager

    var onMainListItemClickListener: OnMainListItemClickListener? = null

    init {
        LayoutInflater.from(mContext).inflate(R.layout.uufreight_view_home_filpper_ad, this)
        viewPager = findViewById(R.id.flipper_home_ad)
    }

    fun getMContext(): Context = context

    /**
     * 使用数据模型绑定广告列表
     */
    fun bindAds(list: List<CommonAdBean>?) {
        if (list.isNullOrEmpty()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        // Drops the pages of any earlier binding, since each call builds a new adapter.
        viewPager.removeAllViews()
        // The second argument becomes the corner value that each page passes to
        // RadioImageView.setRadio.
        val adapter = HomeMiddleFlipperAdAdapter(mContext, 0.2254f)
        adapter.setClickListener(
            object : HomeMiddleFlipperAdAdapter.OnAdClickListener {
                override fun onAdClick(v: View?, ad: CommonAdBean, position: Int) {
                    val jumpUrl = ad.jumpUrl()
                    val event = ad.eventName()
                    val activityName = ad.activityName()
                    val formatType = ad.formatType()
                    val activityId = ad.activityId()
                    trackAdClick(jumpUrl, event, activityName, formatType, activityId)
                }
            }
        )

        // Ads are loaded into the adapter before it is bound, so the pager sees the padded page
        // count from the start.
        adapter.setAds(list)
        viewPager.fadeIn()
        viewPager.bindAdapter(adapter)
    }

    private fun trackAdClick(
        jumpUrl: String,
        event: String,
        activityName: String,
        formatType: String,
        activityId: String
    ) {
        // An ad with an empty event name is reported under the fallback name. The map and jumpUrl
        // go out unchanged, and nothing is sent when no listener is set.
        val eventName = if (event.isEmpty()) "home_waist_banner_click" else event
        val params = mapOf(
            "activity_name" to activityName,
            "jump_page_url" to jumpUrl,
            "format_type" to formatType,
            "activity_id" to activityId
        )
        onMainListItemClickListener?.onItemClick(jumpUrl, eventName, params)
    }
}
