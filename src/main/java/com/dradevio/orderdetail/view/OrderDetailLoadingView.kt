/*
 * Full-screen loading placeholder for the order detail screen. The constructor inflates the
 * layout, makes the app bar transparent with 45dp icons, and loads the loading image and its
 * background from asset paths. Callers toggle it with show() and hideDelayed().
 */
package com.dradevio.orderdetail.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.orderlib.R
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.utils.AssetPathUtils
import finals.head.AppBar

/**
 * 详情Loading
 */
class OrderDetailLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_loading, this)
        val appBar = findViewById<AppBar>(R.id.app_bar)
        appBar.setBackground(ResourceUtils.getColor(context, R.color.transparent))
        val dp45 = context.resources.getDimensionPixelSize(R.dimen.content_45dp)
        appBar.setIconSize(dp45, dp45)
        // Closes the screen only when the view was created with an Activity context; with any
        // other context the head click does nothing.
        appBar.setOnHeadViewClickListener { _, _ ->
            if (context is Activity) {
                context.finish()
            }
        }

        val ivLoading = findViewById<ImageView>(R.id.iv_loading)
        ImageLoader.with(context).load(ivLoading, AssetPathUtils.getAssetPath("loading/data.json"))

        val ivLoadingBg = findViewById<ImageView>(R.id.iv_loading_bg)
        ImageLoader.with(context).load(
            ivLoadingBg,
            AssetPathUtils.getAssetPath("loading/loading_bg.png")
        )
    }

    /**
     * 显示
     */
    fun show() {
        visibility = View.VISIBLE
    }

    /**
     * 延迟隐藏
     */
    fun hideDelayed() {
        // The hide runs on the view's message queue after 200 ms, and a show() called in between
        // does not cancel it, so the view still ends up GONE.
        postDelayed({
            visibility = View.GONE
        }, 200)
    }

}
