/*
 * Shows an ad as a PAG animation filling this frame. bindAd clears any earlier child and stores
 * the ad. loadImage then adds a full-size image view and hands the ad's URL to ImageLoader through
 * a PagViewTarget with autoplay on.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import com.alvirel.bean.CommonAdBean
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.uuglide.pag.UuPagFixImageView
import pag.PagViewTarget

class AdDialogSpecialItemView @JvmOverloads constructor(
    mContext: Context, attr: AttributeSet? = null
) : FrameLayout(
    mContext, attr
) {
    private var adInfo: CommonAdBean? = null

    private fun loadImage() {
        val url = adInfo?.getPagUrl(context) ?: ""
        // A null ad or an empty URL leaves the frame with no child at all.
        if (!TextUtils.isEmpty(url)) {
            val params =
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            val adContentImg = UuPagFixImageView(context).apply {
                addView(this, params)
            }
            PagViewTarget(adContentImg).apply {
                setAutoPlay(true)
                setRepeatCount(-1)
                ImageLoader.get(context).load(this, url)
            }
        }
    }

    fun bindAd(info: CommonAdBean?) {
        // Clearing first keeps a rebind from stacking one animation view on top of another.
        removeAllViews()
        adInfo = info
        loadImage()
    }
}
