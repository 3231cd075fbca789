/*
 * Shows a profile panel that is either an app-wide ad banner or a membership card, and reports
 * taps on either to OnUPlusClickListener with a URL and an event name. bindData picks the mode: a
 * banner held in AppInstance's app data wins. Otherwise a MineUPlusBean with a non-zero level
 * fills the card, and with neither the whole view is hidden. Only one of the two child views is
 * visible at a time. The banner click depends on showBanner having stored the CommonAdBean as the
 * ad view's tag.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alvirel.bean.CommonAdBean
import com.alvirel.common.view.ClickListener
import com.milanix.paotui.lib.util.UrlUtils
import com.dradevio.bean.MineUPlusBean
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.system.app.AppInstance
import com.dradevio.util.TextStyler
import com.dradevio.uufreight.R

class MineUPlusPanelView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val uPlusPanelView: View
    private val adView: ImageView
    private val labelView: ImageView
    private val stateView: TextView
    private val describeView: TextView

    private var vip: Boolean = false
    var onUPlusClickListener: OnUPlusClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.mine_u_plus_panel_view, this)
        uPlusPanelView = findViewById(R.id.uPlusPanelView)
        adView = findViewById(R.id.adView)
        labelView = findViewById(R.id.labelView)
        stateView = findViewById(R.id.stateView)
        describeView = findViewById(R.id.describeView)

        // One listener serves both children, and the when matches the clicked view against the two
        // fields.
        val clickListener = object : ClickListener() {
            override fun onViewClick(view: View) {
                when (view) {
                    uPlusPanelView -> {
                        val appInstance = AppInstance.getInstance()
                        // The card's target URL comes from preferences, not from MineUPlusBean.
                        // Its placeholder is filled with the fixed channel code before forwarding,
                        // and no extra map is sent.
                        val itemUrl = appInstance.preferences.getString("24", "")
                        val map = HashMap<String, String>()
                        map["{\$channelcode}"] = "10002357"
                        val replaceParams = UrlUtils.replaceParams(itemUrl, appInstance, map)
                        onUPlusClickListener?.clickUPlus(replaceParams, "personal_page_vip_click")
                    }
                    adView -> {
                        val tag = adView.getTag()
                        // The type check also covers a tap before any banner was bound, in which
                        // case nothing is reported.
                        if (tag is CommonAdBean) {
                            val actBean = mapOf(
                                "activity_id" to tag.activityId,
                                "jump_page_url" to tag.jumpPageUrl,
                                "activity_name" to tag.activityName
                            )
                            onUPlusClickListener?.clickUPlus(tag.jumpPageUrl, "personal_page_top_banner_click", actBean)
                        }
                    }
                }
            }
        }
        uPlusPanelView.setOnClickListener(clickListener)
        adView.setOnClickListener(clickListener)
    }

    fun bindData(dataBean: MineUPlusBean?) {
        val commonAdBean = AppInstance.getInstance().appData.banner
        if (commonAdBean != null) {
            showBanner(commonAdBean)
        }else{
           // A null bean and level 0 both fall through to hiding the panel.
           if (dataBean!=null&&dataBean.level!=0){
               showUPlus(dataBean)
           }else{
               visibility = View.GONE
           }
        }
    }
    private fun showBanner(banner: CommonAdBean) {
        visibility = View.VISIBLE
        uPlusPanelView.visibility = View.GONE
        adView.visibility = View.VISIBLE
        // Stored for the click handler, which reads the banner back from the tag.
        adView.tag = banner
        val imageOptions = ImageOptions()
        imageOptions.setPlaceholder(R.drawable.bg_banner_disabled_icon)
        ImageLoader.with(context).display(adView,banner.imageUrl(context),imageOptions)
    }

    private fun showUPlus(dataBean: MineUPlusBean) {
        visibility = View.VISIBLE
        uPlusPanelView.visibility = View.VISIBLE
        adView.visibility = View.GONE
        // A fresh ImageOptions is made for each image so that each load gets its own placeholder.
        var imageOptions = ImageOptions()
        imageOptions.setPlaceholder(R.drawable.mine_u_plus_label)
        ImageLoader.with(context).display(labelView,dataBean.subtitle,imageOptions)
        imageOptions = ImageOptions()
        imageOptions.setPlaceholder(R.drawable.mine_u_plus_bg)
        ImageLoader.with(context).loadBackground(uPlusPanelView,dataBean.title,imageOptions)
        // Level 1 gets the member-centre label, and any other non-zero level gets the
        // open-membership prompt.
        if (dataBean.level == 1) {
            vip = true
            stateView.text = "会员中心"
        } else {
            vip = false
            stateView.text = "去开通"
        }
        describeView.text = TextStyler.styleText(context,dataBean.iconUrl,R.dimen.content_20dp,R.color.text_Color_FEE0B8,1)
    }

    interface OnUPlusClickListener {
        /**
         * map defaults to null. Only the banner click passes one, holding the activity id, URL and
         * name.
         */
        fun clickUPlus(url: String?, eventName: String, map: Map<String, Any?>? = null)
    }
}
