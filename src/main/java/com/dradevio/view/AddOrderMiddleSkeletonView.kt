/*
 * Loading placeholder for the order page. It inflates its layout into itself, prepares the top
 * view and app bar, and loads an animation JSON from assets, choosing the night file when night
 * mode is on. removeFromParent hides it and detaches it; the title and head-click handler are
 * passed through to the app bar.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleObserver
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.order.utils.OrderUtils2
import com.dradevio.uufreight.R
import com.dradevio.utils.AssetPathUtils
import finals.head.AppBar

class AddOrderMiddleSkeletonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), LifecycleObserver {

    private var lottieView: ImageView? = null
    private var appBar: AppBar? = null

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.addorder_middle_buy_skeleton_view, this)
        val topView = findViewById<View>(R.id.topView)
        OrderUtils2.initTopView(topView)
        appBar = findViewById(R.id.skeletonAppBar)
        lottieView = findViewById(R.id.lottieAnimationView)

        // The asset path depends on night mode at the time the view is built; changing the mode
        // later does not reload it.
        val json = if (ToastUtils.isNightMode(context)) {
            AssetPathUtils.getAssetUrl("lottie_addOrderMiddleAnim/data_night.json")
        } else {
            AssetPathUtils.getAssetUrl("lottie_addOrderMiddleAnim/data.json")
        }
        ImageLoader.with(context).load(lottieView, json)
    }

    /**
     * Always hides the view, but detaches it only when the parent is a ViewGroup.
     */
    fun removeFromParent() {
        this.visibility = View.GONE
        val parentView = this.parent
        if (parentView is ViewGroup) {
            parentView.removeView(this)
        }
    }

    fun setHeadTitle(title: String?) {
        this.appBar?.setTitle(title)
    }

    fun setOnHeadViewClickListener(listener: AppBar.OnHeadViewClickListener?) {
        appBar?.setOnHeadViewClickListener(listener)
    }
}
