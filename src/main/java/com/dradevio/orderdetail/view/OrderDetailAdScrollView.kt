/*
 * Shows one titled row of ad images for a given ad page. bindAds picks the first ad whose page
 * matches, rebuilds one ImageView per sub-ad, and hides the view when nothing is built. Each image
 * carries its sub-ad and index as view tags, and onClick hands them to openAdAction. Image sizes
 * come from the view's width, so they are fixed up after layout on the first bind.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.CommonAdBean
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.orderdetail.util.AdChannelUtils
import com.dradevio.orderlib.R

/**
 * 订单详情广告滑动view
 * 包含滑动广告title和滑动区域
 */
class OrderDetailAdScrollView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener{
    private val titleView: TextView
    private val adContainer: LinearLayout

    private var adWidth: Float = 0f
    private var adHeight: Float = 0f
    /**
     * Holds the last adPageId+loadKey string; an identical key makes bindAds return without
     * rebuilding.
     */
    private var lastLoadKey = ""

    /**
     * Receives the clicked sub-ad, or null when the tag is missing, and its index in the row.
     */
    var openAdAction : ((commonAdBean: CommonAdBean?,position:Int) -> Unit)? = null


    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_ad_scroll, this)
        titleView = findViewById(R.id.tv_advertisement_title)
        adContainer = findViewById(R.id.ll_advertisement)

        // Starts hidden at runtime until bindAds finds something to show; it stays visible in the
        // layout editor.
        visibility = if (isInEditMode) View.VISIBLE else View.GONE
    }

    /**
     * 调整广告布局大小
     */
    private fun resizeAdViews() {
        adWidth = width * 0.408f
        adHeight = adWidth * 1.028f

        val childCount = adContainer.childCount
        for (i in 0 until childCount) {
            val childView = adContainer.getChildAt(i)
            childView?.let { view ->
                val layoutParams = view.layoutParams as LinearLayout.LayoutParams?
                layoutParams?.width = adWidth.toInt()
                // Example: width 1000px gives 408px wide and 1000*0.408*1.028 ≈ 419px tall.
                layoutParams?.height = adHeight.toInt()
                view.layoutParams = layoutParams
            }
        }
    }

    /**
     * 绑定广告数据
     * @param adPageId 广告位id
     * @param loadKey 加载唯一标识
     */
    fun bindAds(adPageId: Int?,loadKey: String?,adsList: MutableList<CommonAdBean>?) {
        // Plain string concatenation: page 12 with key "a" gives "12a", and a null page gives
        // "nulla".
        val adLoadKey = "$adPageId$loadKey"
        // 数据为空
        if (adsList.isNullOrEmpty()) {
            // Hides and clears lastLoadKey so the next bind rebuilds.
            lastLoadKey = ""
            visibility = View.GONE
            return
        }
        // 数据相同时不刷新
        if (TextUtils.equals(lastLoadKey, adLoadKey)) {
            return
        }

        lastLoadKey = adLoadKey

        // 找到目标广告
        var targetAd: CommonAdBean? = null
        for (element in adsList){
            val commonAdBean = element
            // Only the first matching ad is used; later matches are ignored.
            if (AdChannelUtils.isSamePage(commonAdBean.getAdPage()?.getPageId(), adPageId)){
                targetAd = commonAdBean
                break
            }
        }

        // With no match the old ad views are removed, and visibility below follows them.
        if (targetAd == null) {
            adContainer.removeAllViews()
        }
        targetAd?.let { commonAdBean ->
            titleView.text = commonAdBean.getTitle()
            titleView.visibility = if (TextUtils.isEmpty(commonAdBean.getTitle())) View.GONE else View.VISIBLE
            // 更新广告
            adContainer.removeAllViews()
            // 广告
            val adsData = commonAdBean.getSubAdList()
            for (positionList in adsData.indices){
                val data = adsData[positionList]
                val appCompatImageView = ImageView(context)
                appCompatImageView.scaleType = ImageView.ScaleType.FIT_XY
                appCompatImageView.setTag(R.id.order_detail_advertisement_tag,data)
                appCompatImageView.setTag(R.id.order_detail_advertisement_tag_position,positionList)
                // 监听

                appCompatImageView.setOnClickListener(this)

                ImageLoader.with(context).display(appCompatImageView,data.getImageUrl(context))
                // On the first bind adWidth is still 0, so these params start at 0×0 until
                // resizeAdViews runs.
                val layoutParams = LinearLayout.LayoutParams(adWidth.toInt(), adHeight.toInt())
                // Every image except the last gets a 7dp end margin as spacing.
                if (positionList < adsData.size - 1){
                    layoutParams.marginEnd = resources.getDimensionPixelSize(R.dimen.content_7dp)
                }
                adContainer.addView(appCompatImageView,layoutParams)
            }
        }

        // 判断更新占位
        if (adContainer.childCount > 0){
            visibility = View.VISIBLE
            if (adWidth == 0f) {
                // Deferred with post so width is known after layout; later binds reuse the
                // computed size.
                post { resizeAdViews() }
            }
        }else{
            visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        if (v == null) return
        val data = v.getTag(R.id.order_detail_advertisement_tag) as? CommonAdBean
        // A missing or non-Int position tag falls back to 0.
        val position = v.getTag(R.id.order_detail_advertisement_tag_position) as? Int ?: 0
        openAdAction?.invoke(data,position)
    }

}
