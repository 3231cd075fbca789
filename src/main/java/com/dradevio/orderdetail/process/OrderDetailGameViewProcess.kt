/*
 * Shows an optional advertising image on the order detail screen and opens its target page when
 * tapped. refreshBanner decides whether the image should be visible from the configured image URL
 * and the order status, then loads the image and lets the load result set visibility. showBanner
 * then adds a FloatingBanner, but only while the image is visible. Clicks record tracking events
 * and open the configured jump URL with order placeholders filled in. The class follows the
 * activity's lifecycle so it can release the banner.
 */
package com.dradevio.orderdetail.process

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.lib.util.UrlUtils
import com.dradevio.lib.imageloader.ImageLoadListener
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.orderdetail.util.OrderDetailIntents
import com.dradevio.orderdetail.util.OrderDetailTracker
import com.dradevio.orderdetail.view.FloatingBanner
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.AppUtil

class OrderDetailGameViewProcess(
    private val activity: BaseActivity,
    private val imageView: ImageView?
) :
    LifecycleObserver, View.OnClickListener {

    init {
        activity.lifecycle.addObserver(this)
        // With a null imageView, clicks are never wired up, and refreshBanner and showBanner do
        // nothing.
        if (imageView != null) {
            imageView.setOnClickListener(this)
        }
    }

    private val appConfig: AppInstance = AppUtil.appInstance(activity)

    /**
     * When this is null, each status comparison below holds, so the decision depends only on the
     * image URL.
     */
    var orderModel: OrderModel? = null

    private var floatingBanner: FloatingBanner? = null

    fun showBanner(withAction: Boolean) {
        // Visibility is set by refreshBanner's load callbacks, so calling this before a load
        // succeeds has no effect.
        if (imageView != null && imageView.visibility == View.VISIBLE) {
            if (floatingBanner == null) {
                // The first call creates the banner before showing it
                floatingBanner = FloatingBanner()
            }
            floatingBanner?.show(activity, imageView, withAction)
        }
    }

    // 配置广告图
    fun refreshBanner() {
        if (imageView != null) {
            val adConfig = appConfig.config().adBean
            val imageUrl = adConfig?.imageUrl(activity) ?: ""
            // Example: a non-empty URL with status 10 gives false and hides the view, while the
            // same URL with status 3 gives true.
            val show =
                !TextUtils.isEmpty(imageUrl) && orderModel?.orderStatus != -1
                        && orderModel?.orderStatus != 10
                        && orderModel?.orderStatus != 11
            if (show) {
                // The tag records the last requested URL, so the image is reloaded only when
                // nothing is drawn yet or the URL has changed.
                if (!activity.isDestroyed && (imageView.drawable == null || imageUrl != imageView.tag)) {
                    imageView.tag = imageUrl
                    ImageLoader.with(activity).load(imageView, imageUrl, null, object :
                        ImageLoadListener<ImageView?> {
                        override fun onResourceReady(
                            imageView: ImageView?,
                            drawable: Drawable?
                        ): Boolean {
                            // This sets visibility on the class's own view rather than the
                            // callback parameter, which may be null.
                            this@OrderDetailGameViewProcess.imageView?.visibility = View.VISIBLE
                            return false
                        }

                        override fun onLoadFailed(
                            imageView: ImageView?,
                            e: Exception?
                        ): Boolean {
                            this@OrderDetailGameViewProcess.imageView?.visibility = View.GONE
                            return false
                        }
                    })

                }
            } else {
                imageView.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == imageView) {
            val info = orderModel
            if (info != null) {
                // Tracking runs on every tap with an order, even when no jump URL is configured.
                ActivityLauncher2.track(
                    activity,
                    309,
                    info,
                    ActivityLauncher2.elapsedOf(activity)
                )
                val adConfig = appConfig.config().getAdBean()
                OrderDetailTracker.trackAdClick(
                    activity,
                    "order_details_page_floating_banner_click", info, adConfig
                )
                if (adConfig != null && !TextUtils.isEmpty(adConfig.jumpUrl)) {
                    val map = HashMap<String, String>()
                    // Missing order numbers or codes are replaced with "0" before UrlUtils fills
                    // the placeholders.
                    map["{\$orderid}"] = info.orderNo ?: "0"
                    map["{\$ordercode}"] = info.orderId ?: "0"
                    val url = UrlUtils.buildUrl(adConfig.jumpUrl, appConfig, map)
                    OrderDetailIntents.open(activity, url)
                }
            }
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Only the banner needs releasing; the image view belongs to the caller.
        floatingBanner?.release()
    }
}
