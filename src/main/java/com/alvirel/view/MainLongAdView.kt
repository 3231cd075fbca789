/*
 * Builds a vertical stack of clickable image ads from a list of CommonAdBean, one inflated item
 * per bean, and forwards a tapped item's jump URL to a HomeAdView.OnClickCallback. bindAds
 * rebuilds the stack from scratch on every call, and the shared click listener recovers each item
 * from the view tag that bindAds sets. In the layout preview, construction binds two empty beans
 * so the stack has visible placeholders.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.alvirel.bean.CommonAdBean
import com.alvirel.common.view.ClickListener
import com.dradevio.home.main.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions

@Deprecated("未使用")
class MainLongAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    var mContext: Context? = null
    /**
     * Image options shared by every item, with the default image set in init.
     */
    var uuImageConfig: ImageOptions? = null


    private var onClickCallback: HomeAdView.OnClickCallback? = null


    /**
     * A failed cast of the tag is logged and the click is dropped; so is any click while no
     * callback is set.
     */
    private val clickListener: View.OnClickListener = object : ClickListener() {
        override fun onSingleClick(view: View) {
            if (view.tag != null) {
                var adBean: CommonAdBean? = null
                try {
                    adBean = view.tag as CommonAdBean
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (adBean != null) {
                    onClickCallback?.onAdClick(adBean.getJumpUrl())
                }
            }
        }
    }

    private fun init(context: Context) {
        this.mContext = context
        orientation = VERTICAL
        uuImageConfig = ImageOptions()
        uuImageConfig!!.setDefaultImage(R.drawable.bg_banner_disabled_icon)

        // Preview only: two empty beans give the editor something to lay out.
        if (isInEditMode) {
            val list: MutableList<CommonAdBean> =
                ArrayList()
            for (i in 0..1) {
                val bean = CommonAdBean()
                list.add(bean)
            }
            bindAds(list)
        }
    }

    /**
     * 绑定数据
     */
    fun bindAds(list: List<CommonAdBean>?) {
        removeAllViews()
        // Null or empty input hides the view, and the children are already cleared by then.
        if (list == null || list.isEmpty()) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            val linearParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            var i = 0
            val size = list.size
            while (i < size) {
                val item = list[i]
                val itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_main_dragad_item, null
                )
                val imageView: ImageView =
                    itemView.findViewById<ImageView>(R.id.advertisement_view)
                val imageUrl: String? = item.getImageUrl(mContext)
                ImageLoader.with(
                    mContext
                ).loadImageWithOptions(imageView, imageUrl, uuImageConfig)
                itemView.tag = item
                itemView.setOnClickListener(clickListener)
                // Every item but the last gets the 10 dp dimension on all four sides, and the last
                // gets no bottom margin. With three ads, the first two keep a bottom gap and the
                // third ends flush.
                if (i < list.size - 1) {
                    linearParams.setMargins(
                        resources.getDimensionPixelSize(R.dimen.content_10dp),
                        resources.getDimensionPixelSize(R.dimen.content_10dp),
                        resources.getDimensionPixelSize(R.dimen.content_10dp),
                        resources.getDimensionPixelSize(R.dimen.content_10dp)
                    )
                } else {
                    linearParams.setMargins(
                        resources.getDimensionPixelSize(R.dimen.content_10dp),
                        resources.getDimensionPixelSize(R.dimen.content_10dp),
                        resources.getDimensionPixelSize(R.dimen.content_10dp), 0
                    )
                }
                // The params are copied for each child, so changing linearParams for the last item
                // does not alter the margins already given to earlier items.
                addView(itemView, LayoutParams(linearParams))
                i++
            }
        }
    }

    fun setOnClickCallback(onClickCallback: HomeAdView.OnClickCallback?) {
        this.onClickCallback = onClickCallback
    }

    /**
     * This block runs after the field initializers, so clickListener exists before the preview
     * call to bindAds.
     */
    init {
        init(context)
    }
}
