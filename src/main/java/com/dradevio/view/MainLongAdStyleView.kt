/*
 * A single-image banner item that shows an ad's picture and reports taps to a tracking listener.
 * bindAd stores the ad in the image view's tag and loads the image, with a default drawable set in
 * the options. The click handler reads that tag back, so a tap before any bind does nothing. The
 * reported event uses the ad's own event name when there is one.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.alvirel.bean.CommonAdBean
import com.alvirel.common.view.ClickListener
import com.dradevio.home.main.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions

/**
 * 大图样式的banner
 */
class MainLongAdStyleView : FrameLayout{

    private val adView :ImageView;

    var onMainListItemClickListener:OnMainListItemClickListener?=null

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_main_dragad_item,this)
        adView= findViewById<ImageView>(R.id.advertisement_view)
        adView.setOnClickListener(object : ClickListener() {
            override fun onClick(v: View) {
               // The tag is null until bindAd runs. A tag of another type throws in the cast,
               // which is caught here and leaves the bean null.
               val bean = v.tag?:return
               var streetLiftingItemBean : CommonAdBean? = null
                try {
                    streetLiftingItemBean = bean as CommonAdBean
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                streetLiftingItemBean?.apply {
                    // Arguments are positional: the ad's event name fills activity_name and its
                    // activity name fills actname.
                    trackAdClick(getJumpUrl(),getEventName(),getActivityName(),getFormatType(),getActivityId())
                }
            }
        })
    }

    /**
     * 跟踪广告点击事件
     */
    private fun trackAdClick(URL:String,activity_name:String,actname:String,format_type:String,activity_id:String){
        //跟踪数据
        var eventId = "home_swipe_up_click"
        // An empty event name falls back to home_swipe_up_click, so "" reports home_swipe_up_click
        // and "x" reports x. The URL is sent both as the first argument and as jump_page_url.
        if (activity_name.isNotEmpty()) {
            eventId = activity_name
        }
        //埋点
        onMainListItemClickListener?.run {
            onItemClick(
                URL, eventId, mapOf("jump_page_url" to URL, "activity_name" to actname,
                    "format_type" to format_type, "activity_id" to activity_id)
            )
        }
    }

    /**
     * Binding again replaces the tag, so later taps report the newest ad.
     */
    fun bindAd(commonAdBean: CommonAdBean){
        //设置item
        adView.tag =commonAdBean
        //获取图片使用
        val imageUrl: String = commonAdBean.getImageUrl(context)
        //加载图片
        val imageOptions = ImageOptions()
        // This drawable is the options' default image for this ad view.
        imageOptions.setDefaultImage(R.drawable.bg_banner_disabled_icon)
        ImageLoader.with(getContext()).display(adView, imageUrl, imageOptions)
    }
}
