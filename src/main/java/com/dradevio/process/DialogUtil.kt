package com.dradevio.process

import android.app.AlertDialog
import android.app.Dialog
import com.alvirel.activity.MainActivity
import com.dradevio.bean.ActivityInfo
import com.dradevio.bean.HomeData
import com.dradevio.fragment.HomeFragment
import com.milanix.paotui.customer.bean.NewOrderBean
import com.milanix.paotui.customer.model.CouponList
import com.milanix.paotui.customer.model.SeckillActivity
import com.milanix.paotui.lib.util.ToastUtils

/**
 * The home page's dialogs: the ad, coupons and seckill offers, and route messages. None shows
 * while the privacy dialog is up, and only one shows at a time.
 */
class DialogUtil(
    private val activity: MainActivity,
    private val homeFragment: HomeFragment
) {

    interface Callback {
        fun GetAdData(isPush: Boolean)
        fun onRefreshData()
        fun onStopBanner()
        fun onOrderSelected(bean: NewOrderBean)
    }

    private var callback: Callback? = null
    private var dialog: Dialog? = null
    private var privacyVisible = false
    private var homeData: HomeData? = null

    /** An ad asked for and not shown yet. */
    private var adPending = false
    private var cityName: String? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setPrivacyVisible(visible: Boolean) {
        privacyVisible = visible
    }

    /** Hands [callback] whether a dialog is up. */
    fun checkState(callBack: (Boolean) -> Unit) {
        callBack(privacyVisible || dialog?.isShowing == true)
    }

    /** Asks for the ad data; it shows once the data is there ([showHomeData]). */
    fun loadAd(push: Boolean) {
        adPending = true
        callback?.GetAdData(push)
    }

    fun showHomeData(data: HomeData?, showAd: Boolean) {
        homeData = data
        if (showAd && adPending) {
            showAd(false)
        }
    }

    /** Shows the home's first banner as the ad; a push shows it even when one was shown. */
    fun showAd(push: Boolean) {
        if (!push && !adPending) return
        val ad = homeData?.bottomAd?.childList?.firstOrNull() ?: return
        if (privacyVisible || activity.isFinishing || dialog?.isShowing == true) return
        adPending = false
        show(
            AlertDialog.Builder(activity)
                .setTitle(ad.title)
                .setPositiveButton("\u53bb\u770b\u770b") { _, _ -> homeFragment.openUrl(ad.jumpUrl) }
                .setNegativeButton("\u5173\u95ed", null)
        )
        callback?.onStopBanner()
    }

    fun showCoupons(coupons: List<CouponList>, title: String?, type: Int, activityInfo: ActivityInfo?) {
        if (coupons.isEmpty()) return
        show(
            AlertDialog.Builder(activity)
                .setTitle(title ?: activityInfo?.activityName)
                .setMessage("\u60a8\u6709${coupons.size}\u5f20\u4f18\u60e0\u5238\u53ef\u9886")
                .setPositiveButton("\u53bb\u770b\u770b") { _, _ -> homeFragment.openUrl(activityInfo?.jumpUrl) }
                .setNegativeButton("\u5173\u95ed", null)
        )
    }

    fun showSeckill(seckills: List<SeckillActivity>, title: String?, activityInfo: ActivityInfo?) {
        if (seckills.isEmpty()) return
        val items = seckills.map { "${it.name}  \uffe5${it.price}" }.toTypedArray()
        show(
            AlertDialog.Builder(activity)
                .setTitle(title ?: activityInfo?.activityName)
                .setItems(items) { _, _ -> homeFragment.openUrl(activityInfo?.jumpUrl) }
                .setNegativeButton("\u5173\u95ed", null)
        )
    }

    /** Tells the user once the located city changed. */
    fun updateLocation(city: String?, cityId: String?) {
        if (city.isNullOrEmpty() || city == cityName) return
        val first = cityName == null
        cityName = city
        if (!first) {
            ToastUtils.showToast(activity, "\u5df2\u5207\u6362\u5230$city")
        }
    }

    fun showRouteMessage(message: String?) {
        if (!message.isNullOrEmpty()) {
            ToastUtils.showToast(activity, message)
        }
    }

    fun refresh() {
        callback?.onRefreshData()
    }

    fun release() {
        dialog?.dismiss()
        dialog = null
        callback = null
    }

    private fun show(builder: AlertDialog.Builder) {
        if (privacyVisible || activity.isFinishing || dialog?.isShowing == true) return
        dialog = builder.create().also { it.show() }
    }
}
