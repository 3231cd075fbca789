/*
 * Shows a strip of banner ads in an auto-scrolling pager and reports clicks to the host. bindAds
 * hides the view when there is no data. Otherwise it builds a new HomeMiddleFlipperAdAdapter with
 * a fixed image ratio and wires its click callback to trackAdClick. It then loads the ads, fades
 * the pager in and binds the adapter. The host listener is read at click time, so it can be set
 * before or after bindAds.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alvirel.bean.CommonAdBean
import com.dradevio.anim.fadeIn
import com.dradevio.home.main.R
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.view.OnMainListItemClickListener

class HomeMiddleFlipperAdView @JvmOverloads constructor(
    val mContext: Context, set: AttributeSet? = null
) : LinearLayout(mContext, set) {
    private val imageOptions = ImageOptions().apply {
        val checkDrawRes = R.drawable.slide_banner_default
        setLoadingImage(checkDrawRes)
        setErrorImage(checkDrawRes)
    }

    private val autoScrollPager: BaseAutoScrollViewPager
    var onMainListItemClickListener: OnMainListItemClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_home_filpper_ad, this)
        autoScrollPager = findViewById(R.id.flipper_home_ad)
    }

    /**
     * Forwards a click as the jump URL, an event id and a property map. An empty eventId falls
     * back to "home_waist_banner_click". The click position from the adapter is not passed on.
     */
    private fun trackAdClick(
        url: String,
        eventId: String,
        activityName: String,
        formatType: String,
        id: String
    ) {
        onMainListItemClickListener?.onItemClick(
            url,
            (eventId.takeIf { it.isNotEmpty() } ?: "home_waist_banner_click"),
            mapOf(
                "activity_name" to activityName,
                "jump_page_url" to url,
                "format_type" to formatType,
                "activity_id" to id
            )
        )
    }

    /**
     * Each call replaces the pager's views and adapter. A null or empty list only hides the view.
     */
    fun bindAds(data: List<CommonAdBean>?) {
        if (data.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        autoScrollPager.removeAllViews()
        // The 0.2254f value is passed to each item's RadioImageView.setRadio.
        val adapter = HomeMiddleFlipperAdAdapter(mContext, 0.2254f)
        adapter.setItemClickListener(object : HomeMiddleFlipperAdAdapter.OnAdClickListener {
            override fun onAdClick(view: View?, commonAdBean: CommonAdBean, position: Int) {
                trackAdClick(
                    commonAdBean.url,
                    commonAdBean.eventId,
                    commonAdBean.activityName,
                    commonAdBean.formatType,
                    commonAdBean.activityId,
                )
            }

        })
        // The ads and the click listener are set on the adapter before it is bound to the pager.
        adapter.setAds(data)
        autoScrollPager.fadeIn()
        autoScrollPager.bindAdapter(adapter)
    }
}
