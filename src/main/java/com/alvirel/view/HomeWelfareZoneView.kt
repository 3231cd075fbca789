/*
 * Wraps the welfare-zone grid with a title image, a more button and a clipped background whose
 * ratio follows the block's style. bind hides the whole view when there are no ads. Otherwise it
 * sets up the header parts and passes the same bean to the inner HomeWelfareZoneItemView. Item
 * clicks go to the inner view's listener, and more clicks go to onMainMoreClickListener.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.alvirel.bean.CommonAdBean
import com.dradevio.home.main.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.view.ClipFramelayoutView
import com.dradevio.view.OnMainListItemClickListener
import com.dradevio.view.OnMainMoreClickListener

// 福利专区Home模块
class HomeWelfareZoneView : LinearLayout {
    private lateinit var titleImage: ImageView
    private lateinit var moreImage: ImageView
    private lateinit var zoneView: HomeWelfareZoneItemView
    private lateinit var bgView: ClipFramelayoutView
    var onMainMoreClickListener: OnMainMoreClickListener? = null

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_welfare_zone, this)
        titleImage = findViewById(R.id.img_welfare_title)
        moreImage = findViewById(R.id.img_welfare_more)
        zoneView = findViewById(R.id.view_welfare_Zone)
        bgView = findViewById(R.id.bgView)
    }

    /**
     * Each style gets its own background ratio; a style outside 1–5 keeps whatever ratio was set
     * before.
     */
    private fun setBackgroundImage(style: Int) {
        when (style) {
            HomeWelfareZoneItemView.TYPE_1 -> bgView.setRadio(0.4521f)
            HomeWelfareZoneItemView.TYPE_2 -> bgView.setRadio(0.5518f)
            HomeWelfareZoneItemView.TYPE_3 -> bgView.setRadio(0.7655f)
            HomeWelfareZoneItemView.TYPE_4 -> bgView.setRadio(0.9649f)
            HomeWelfareZoneItemView.TYPE_5 -> bgView.setRadio(0.761f)
        }
    }

    fun bind(bean: CommonAdBean) {
        if (bean.ads.size > 0) {
            visibility = VISIBLE

            // The listener is read when the button is clicked, so it may be assigned after bind.
            moreImage.setOnClickListener { onMainMoreClickListener?.onMoreClick(moreImage, bean) }
            // Only 0 hides the button; any other value shows it.
            if (bean.moreVisible == 0) {
                moreImage.visibility = View.GONE
            } else {
                moreImage.visibility = View.VISIBLE
            }

            setBackgroundImage(bean.style)

            ImageLoader.getInstance(context).loadBackground(bgView,bean.backgroundUrl)

            // The title image uses the block bean's own image URL, not any ad's.
            ImageLoader.getInstance(context).loadImage(titleImage,bean.getImageUrl(context))
            zoneView.bind(bean)
        } else visibility = GONE
    }

    /**
     * The listener is stored on the inner view, which is found during construction, so this can be
     * called before bind.
     */
    fun setOnMainListItemClickListener(onMainListItemClickListener: OnMainListItemClickListener?) {
        zoneView.onMainListItemClickListener = onMainListItemClickListener
    }
}
