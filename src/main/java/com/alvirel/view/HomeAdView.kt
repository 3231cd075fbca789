/*
 * Shows a horizontal strip that cycles through a list of ads in a ViewFlipper, one inflated row
 * per ad with styled text and an icon. Callers pass ads to setAds, which copies them into the
 * internal list and rebuilds the rows through refreshViews; an empty or null list only hides the
 * strip. Each row carries its ad as the view tag, so a tap comes back to onClick, which hands the
 * ad's jump URL to the registered OnClickCallback. pauseFlipping, stopFlipping and resumeFlipping
 * let the host stop and restart the rotation.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.alvirel.bean.CommonAdBean
import com.dradevio.home.main.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.util.TextStyler

class HomeAdView constructor(
    private val context: Context,
    attrs: AttributeSet?
) : LinearLayout(
    context, attrs
),
    View.OnClickListener {
    /**
     * Display options shared by every icon load, created in initView with a default drawable set.
     */
    private var imageLoader: ImageOptions? = null
    private var flipper: ViewFlipper? = null
    /**
     * Created in initView and afterwards only cleared and refilled by setAds, never reassigned, so
     * refreshViews sees a non-null list.
     */
    private var ads: MutableList<CommonAdBean>? = null
    private var onClickCallback: OnClickCallback? = null

    init {
        initView()
        // In the layout editor, one ad with only its content set is bound so the strip is visible
        // rather than GONE.
        if (isInEditMode) {
            val commonAdBeans: MutableList<CommonAdBean> = ArrayList()
            val commonAdBean = CommonAdBean()
            commonAdBean.setContent("我是一条测试数据，广告内容")
            commonAdBeans.add(commonAdBean)
            setAds(commonAdBeans)
        }
    }

    /**
     * Stops rotation and drops the old rows before rebuilding, so repeated setAds calls never
     * stack rows; flipping restarts at the end even when no row was added.
     */
    private fun refreshViews() {
        if (null != flipper) {
            flipper!!.stopFlipping()
            flipper!!.removeAllViews()
            val params: ViewGroup.LayoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            if (ads != null) {
                var i = 0
                while (i < ads!!.size) {
                    val ad = ads!![i]
                    // Inflated without a parent, so the row gets its MATCH_PARENT size from the
                    // params passed to addView.
                    val v = LayoutInflater.from(
                        context
                    ).inflate(R.layout.view_home_ad, null)
                    // The tag is how onClick finds which ad a tapped row belongs to.
                    v.tag = ad
                    v.setOnClickListener(this)
                    val tv = v
                        .findViewById<TextView>(R.id.ad_middle_content)
                    if (!TextUtils
                            .isEmpty(ad.getContent())
                    ) {
                        val styleString: CharSequence =
                            TextStyler.createStyledText(
                                context,
                                ad.getContent(),
                                R.dimen.content_12sp,
                                R.color.text_Color_FF2828, 0
                            )
                        tv.text = styleString
                    } else {
                        // Empty content still sets the text, so a row never shows a leftover
                        // value.
                        tv.text = ""
                    }
                    val iconView = v
                        .findViewById<ImageView>(R.id.ad_left_icon)
                    val iconUrl = ad.getIconUrl(context)
                    ImageLoader.with(context).display(
                        iconView, iconUrl,
                        imageLoader
                    )
                    flipper?.addView(v, params)
                    i += 1
                }
            }
            // Each row stays for 3000 ms, so three ads complete one cycle in 9 seconds.
            flipper?.setFlipInterval(3000)
            flipper?.startFlipping()
        }
    }

    private fun initView() {
        ads = ArrayList()
        orientation = HORIZONTAL
        val v = LayoutInflater.from(context).inflate(
            R.layout.view_item_home_bottom_ad, this
        )
        flipper = v.findViewById<View>(R.id.bottom_flipper) as ViewFlipper
        imageLoader = ImageOptions()
        imageLoader!!.setDefaultImage(R.drawable.addorder_red_icon)
    }

    fun pauseFlipping() {
        if (flipper != null) {
            flipper!!.stopFlipping()
        }
    }

    fun stopFlipping() {
        if (flipper != null) {
            flipper!!.stopFlipping()
        }
    }

    fun resumeFlipping() {
        if (flipper != null) {
            flipper!!.startFlipping()
        }
    }

    /**
     * A null or empty list hides the strip without clearing the current rows or the stored ads.
     */
    fun setAds(ads: List<CommonAdBean>?) {
        if (ads != null && !ads.isEmpty()) {
            visibility = VISIBLE
            this.ads?.clear()
            this.ads?.addAll(ads)
            refreshViews()
        } else {
            visibility = GONE
        }
    }

    var mOnClickCallback: OnClickCallback?
        get() = onClickCallback
        set(onClickCallback) {
            this.onClickCallback = onClickCallback
        }

    /**
     * Rows without a tag, or with a tag that is not a CommonAdBean, are ignored; the failed cast
     * is caught and only printed.
     */
    override fun onClick(v: View) {
        if (v.tag != null) {
            var ad: CommonAdBean? = null
            try {
                ad = v.tag as CommonAdBean
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (ad != null) {
                onClickCallback?.onAdClick(ad.getJumpUrl())
            }
        }
    }

    interface OnClickCallback {
        fun onAdClick(url: String?)
    }

    /**
     * Writes the same field as the mOnClickCallback property, so either way of registering
     * replaces the other.
     */
    fun setOnClickCallback(onClickCallback: OnClickCallback?) {
        this.onClickCallback = onClickCallback
    }
}
