/*
 * Lays out up to two ad cards side by side from a list of CommonAdBean, each card taking half the
 * width, and hides itself when the list is null or has fewer than two entries. Each card stores
 * its bean in its view tag, and one shared click listener reads the bean back from the tag and
 * passes its link URL to the OnMainListItemClickListener set by the caller. In the layout editor,
 * the constructor feeds two sample beans through setAds so the preview shows both cards.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.CommonAdBean
import com.alvirel.common.view.ClickListener
import com.dradevio.home.main.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.view.OnMainListItemClickListener

@Deprecated("未使用")
class MainShortAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var context: Context? = null
    private var listener: OnMainListItemClickListener? = null
    /**
     * A click does nothing when the view has no tag, when no listener is set, or when the tag is
     * not a CommonAdBean, in which case the failed cast is caught and printed.
     */
    private val itemClickListener: View.OnClickListener = object : ClickListener() {
        override fun onViewClick(view: View) {
            if (view.tag != null) {
                var bean: CommonAdBean? = null
                try {
                    bean = view.tag as CommonAdBean
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (bean != null && listener != null) {
                    val listener = listener
                    listener?.onItemClick(bean.getLinkUrl(), "", null)
                }
            }
        }
    }


    init {
        initView(context)
    }


    private fun initView(context: Context) {
        this.context = context
        this.orientation = HORIZONTAL
        // With weightSum 2 and each card given weight 1, the two cards split the width equally.
        this.weightSum = 2f
        if (isInEditMode) {
            val list: MutableList<CommonAdBean> = ArrayList()
            for (i in 0..1) {
                val bean = CommonAdBean()
                bean.setTitle("积分兑好礼")
                bean.setSubTitle("立即进入积分商城")
                list.add(bean)
            }
            setAds(list)
        }
    }

    fun setAds(list: List<CommonAdBean>?) {
        // Old cards are removed first, so repeated calls replace the cards rather than add to
        // them.
        removeAllViews()
        if (list == null || list.size <= 1) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            // The first card gets 10dp left, 10dp top and 5dp right margins, and the second gets
            // 5dp left, 10dp top and 10dp right, so the gap between the cards adds up to 10dp,
            // matching the outer edges.
            val lp = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            lp.setMargins(
                resources.getDimensionPixelSize(R.dimen.content_10dp),
                resources
                    .getDimensionPixelSize(R.dimen.content_10dp), resources
                    .getDimensionPixelSize(R.dimen.content_5dp), 0
            )
            lp.weight = 1f
            val lp2 =
                LayoutParams(0, LayoutParams.WRAP_CONTENT)
            lp2.weight = 1f
            lp2.setMargins(
                resources.getDimensionPixelSize(R.dimen.content_5dp),
                resources
                    .getDimensionPixelSize(R.dimen.content_10dp),
                resources
                    .getDimensionPixelSize(R.dimen.content_10dp), 0
            )
            val len = list.size

            // TODO 规定只允许显示2个广告
            for (i in 0..<(if (len > 2) 2 else len)) {
                val bean = list[i]
                val view = LayoutInflater
                    .from(context).inflate(R.layout.main_short_ad_view_item, null)
                val imageView = view.findViewById<ImageView>(R.id.uLottieAnimationView)
                val titleView = view.findViewById<TextView>(R.id.titleView)
                val subTitleView = view.findViewById<TextView>(R.id.subTitleView)
                titleView.text = bean.getTitle()
                subTitleView.text = bean.getSubTitle()
                val url = bean.getImageUrl(context)
                // An empty image URL falls back to a fixed drawable instead of starting a load.
                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.with(context).display(imageView, url)
                } else {
                    imageView.setImageResource(R.drawable.bg_banner_disabled_icon)
                }
                view.tag = bean
                view.setOnClickListener(itemClickListener)
                addView(view, (if (i == 0) lp else lp2))
            }
        }
    }

    fun setOnMainListItemClickListener(listener: OnMainListItemClickListener?) {
        this.listener = listener
    }
}
