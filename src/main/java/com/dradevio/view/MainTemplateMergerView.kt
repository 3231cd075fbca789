/*
 * Turns a list of CommonAdBean into a vertical stack of module views, one per bean whose template
 * type is known. bindItems drops previous children and filters each bean by its end time and by a
 * per-key close-time window from the ad config. For each remaining bean it builds the matching
 * view, passes in the current click listeners and keeps the view only if it is still VISIBLE after
 * binding. onMeasure records the width offered by the parent, which two template types receive
 * together with a flag, and the container hides itself when nothing is added.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.alvirel.bean.CommonAdBean
import com.alvirel.view.HomeHouseKeepingView
import com.alvirel.view.HomeKingAreaView
import com.alvirel.view.HomeMiddleFlipperAdView
import com.alvirel.view.HomeWelfareZoneView
import com.alvirel.view.MainBottomRechargeView
import com.alvirel.view.MainTodayNewAdView
import com.milanix.paotui.lib.util.NumberFormatter
import com.milanix.paotui.lib.util.UrlUtils
import com.dradevio.home.main.R
import com.dradevio.system.app.AppInstance

class MainTemplateMergerView(context: Context?, attributes: AttributeSet? = null) :
    LinearLayout(context, attributes) {
    /**
     * Width from the last onMeasure; it is 0 until the view has been measured, which keeps
     * matchedFlag false.
     */
    private var measuredWidth = 0f
    private val appEnvironment = AppInstance.getInstance()
    /**
     * Both listeners are handed to children while bindItems runs, so they must be set before
     * calling it.
     */
    var onMainListItemClickListener: OnMainListItemClickListener?= null
    var onMainMoreClickListener: OnMainMoreClickListener?= null


    /**
     * matchedFlag is true only for flag 1 after a measure pass, so a first bind before layout
     * passes false even with flag 1.
     */
    fun bindItems(adapters: List<CommonAdBean>?, flag: Int?) {
        removeAllViews()
        visibility = View.VISIBLE
        val matchedFlag = flag == 1 && measuredWidth > 0
        if (adapters.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            // Read once per call; it maps a bean key to a time until which that bean stays hidden,
            // as checked by isBelowThreshold.
            val premiumFreeMap = appEnvironment.adConfig.closeTimeMap()
            // One LayoutParams instance with a bottom margin is shared by every added child.
            val paramsLinearLayout = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            paramsLinearLayout.bottomMargin =
                resources.getDimensionPixelSize(R.dimen.content_10dp)
            for (adBean in adapters) {
                // A bean is shown only when this comparison of the formatted current time with its
                // end time is negative and its key is not inside a close window; other beans are
                // skipped silently.
                val timeCount = UrlUtils.compareDate(
                    NumberFormatter.formatTime(appEnvironment.appConfig.currentTime(), 1),
                    adBean.getEndTime()
                )
                val isContainsPremiumFree = isBelowThreshold(
                    adBean.getKey(),
                    premiumFreeMap
                )
                if (timeCount < 0 && !isContainsPremiumFree) {
                    // Template types not listed add nothing. Each branch checks visibility == 0,
                    // which is View.VISIBLE, so a child that hid itself while binding is dropped.
                    when (adBean.getTemplateType()) {
                        // 金刚区样式
                        1 -> {
                            val homeKingAreaView = HomeKingAreaView(this.context)
                            homeKingAreaView.onMainListItemClickListener = this.onMainListItemClickListener
                            homeKingAreaView.bindData(adBean)
                            if (homeKingAreaView.visibility == 0) {
                                addView(homeKingAreaView, paramsLinearLayout)
                            }
                        }
                        // 今日新增样式
                        2 -> {
                            val mainTodayNewAdView = MainTodayNewAdView(this.context)
                            mainTodayNewAdView.onMainListItemClickListener = this.onMainListItemClickListener
                            mainTodayNewAdView.onMainMoreClickListener = onMainMoreClickListener
                            mainTodayNewAdView.bindData(adBean)
                            if (mainTodayNewAdView.visibility == 0) {
                                addView(mainTodayNewAdView, paramsLinearLayout)
                            }
                        }
                        // 垂直翻页广告
                        5 -> {
                            val homeMiddleFlipperAdView= HomeMiddleFlipperAdView(this.context)
                            homeMiddleFlipperAdView.onMainListItemClickListener = this.onMainListItemClickListener
                            homeMiddleFlipperAdView.bindAds(adBean.getAdList())
                            if (homeMiddleFlipperAdView.visibility == 0) {
                                addView(homeMiddleFlipperAdView, paramsLinearLayout)
                            }
                        }
                        // 福利专区
                        10 -> {
                            val adView = HomeWelfareZoneView(this.context)
                            adView.setOnMainListItemClickListener(this.onMainListItemClickListener)
                            adView.onMainMoreClickListener = onMainMoreClickListener
                            adView.bind(adBean)
                            if (adView.visibility == 0) {
                                addView(adView, paramsLinearLayout)
                            }
                        }
                        // 家政
                        15 -> {
                            val houseKeepingView = HomeHouseKeepingView(this.context)
                            houseKeepingView.bindItemClickListener(this.onMainListItemClickListener)
                            houseKeepingView.onMainMoreClickListener = onMainMoreClickListener
                            houseKeepingView.bind(adBean, matchedFlag, measuredWidth)
                            if (houseKeepingView.visibility == 0) {
                                addView(houseKeepingView, paramsLinearLayout)
                            }
                        }
                        // 充值
                        20 -> {
                            val mainBottomRechargeView = MainBottomRechargeView(this.context)
                            mainBottomRechargeView.setOnMainListItemClickListener(this.onMainListItemClickListener)
                            mainBottomRechargeView.bindData(adBean, matchedFlag, measuredWidth)
                            if (mainBottomRechargeView.visibility == 0) {
                                addView(mainBottomRechargeView, paramsLinearLayout)
                            }
                        }
                        // 长图
                        25 -> {
                            val longImageView = MainLongAdStyleView(this.context)
                            longImageView.onMainListItemClickListener = this.onMainListItemClickListener
                            longImageView.bindAd(adBean)
                            if (longImageView.visibility == 0) {
                                addView(longImageView, paramsLinearLayout)
                            }
                        }
                    }
                }
            }
            // Visibility follows what was added, not the input size: a non-empty list whose beans
            // are all filtered out still hides the container.
            visibility = if (childCount > 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * True when the map holds a time for key later than the current time; for example, a key
     * mapped to 1000 with current time 900 gives true and the bean is skipped. A missing key
     * compares against 0, and a null or empty key returns false.
     */
    private fun isBelowThreshold(
        key: String?,
        premiumFreeMap: java.util.HashMap<String, Long>
    ): Boolean {
        if (key.isNullOrEmpty()) {
            return false
        }
        val currentPoints = appEnvironment.appConfig.currentTime()
        val thresholdPoints: Long = premiumFreeMap.get(key) ?: 0
        return currentPoints < thresholdPoints
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Records the size part of the width spec, which can differ from the width this layout
        // finally measures to; bindItems reads it on its next call.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
