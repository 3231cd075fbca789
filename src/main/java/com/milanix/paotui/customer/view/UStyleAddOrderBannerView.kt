/*
 * Inflates a panel holding a title image and a subtitle image and passes both ImageViews to a
 * BannerController. The view only forwards the banner strings through updateBanners and ends the
 * controller through release.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.activity.fragment.BannerController

class UStyleAddOrderBannerView : LinearLayout {

    private var bannerController: BannerController? = null

    private var titleBanner: ImageView? = null
    private var subtitleBanner: ImageView? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    /**
     * This runs from every constructor. The controller is created after both lookups, so it
     * receives the inflated image views.
     */
    private fun initView(context: Context) {
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.ustyle_addorder_banner_panel, this)
        titleBanner = contentView.findViewById(R.id.titleBannerView)
        subtitleBanner = contentView.findViewById(R.id.subtitleBannerView)

        bannerController = BannerController(context, titleBanner, subtitleBanner)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    fun release() {
        bannerController?.release()
        // After release the controller is null, so updateBanners and later release calls do
        // nothing.
        bannerController = null
    }

    fun updateBanners(titleBanner: String?, subtitleBanner: String?) {
        bannerController?.updateBanners(titleBanner, subtitleBanner)
    }
}
