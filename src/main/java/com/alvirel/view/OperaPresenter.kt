package com.alvirel.view

import android.content.Context
import com.alvirel.bean.CommonAdBean
import com.dradevio.bean.RedBagInfo
import com.dradevio.redpackage.RedPackageHelper
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AppLogger
import com.dradevio.util.IntentUtils

/**
 * Logic of the home right-side panel: red bag state from [RedPackageHelper], opening the coupon
 * and hall ads, and their event logs.
 */
class OperaPresenter(private val context: Context) {
    private var listener: RedPackageHelper.RedPackageListener? = null

    fun setListener(listener: RedPackageHelper.RedPackageListener?) {
        RedPackageHelper.removeListener(this.listener)
        this.listener = listener
        listener?.let { RedPackageHelper.addListener(it) }
    }

    fun getRedBagInfo(): RedBagInfo? = RedPackageHelper.redBagInfo

    /** The red bag entry was tapped: the bag is taken and leaves the panel. */
    fun dismiss() {
        RedPackageHelper.clear()
    }

    /** An ad shows only with an image to show. */
    fun canShow(bean: CommonAdBean?): Boolean = !bean?.getImageUrl(context).isNullOrEmpty()

    fun onAdClick(bean: CommonAdBean) {
        track(bean.getEventTag(), bean.getActivityName(), bean.getActivityId())
        val url = bean.getJumpUrl()
        if (url.isNullOrEmpty()) {
            return
        }
        val intent = IntentUtils.buildUrlIntent(context, url) ?: return
        ActivityLauncher.start(context, intent)
    }

    /** Logs event [first] (nothing when empty) with the activity name and id. */
    fun track(first: String?, second: String?, third: String?) {
        if (first.isNullOrEmpty()) {
            return
        }
        AppLogger.onEventV3(
            AppLogger.createEvent(context, first)
                .addParam("activity_name", second)
                .addParam("activity_id", third)
        )
    }

    fun release() {
        setListener(null)
    }
}
