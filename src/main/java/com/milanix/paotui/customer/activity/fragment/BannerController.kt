/*
 * Shows the page's two banner pictures from their addresses: updateBanners passes each view and
 * address to show, which hides a banner with a null or empty address and otherwise makes it
 * visible and hands it to the image loader.
 */
package com.milanix.paotui.customer.activity.fragment

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.dradevio.lib.imageloader.ImageLoader

/**
 * Loads the U-style page's title and subtitle banner pictures; a banner without a picture is
 * hidden.
 */
class BannerController(
    context: Context,
    private var titleBanner: ImageView?,
    private var subtitleBanner: ImageView?
) {

    private var loader: ImageLoader? = ImageLoader.with(context)

    fun updateBanners(title: String?, subtitle: String?) {
        show(titleBanner, title)
        show(subtitleBanner, subtitle)
    }

    private fun show(view: ImageView?, url: String?) {
        view ?: return
        view.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!url.isNullOrEmpty()) loader?.display(view, url)
    }

    fun release() {
        // After release, show returns at once for both views, so a late updateBanners call does
        // nothing.
        loader = null
        titleBanner = null
        subtitleBanner = null
    }
}
