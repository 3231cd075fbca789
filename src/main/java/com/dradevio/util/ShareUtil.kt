package com.dradevio.util

import android.app.Activity
import android.content.Intent
import com.alvirel.share.ShareHelper
import com.milanix.paotui.lib.util.ToastUtils

/**
 * The home page's sharing: a share that went through is announced with the broadcast
 * [ACTION_SHARE_SUCCESS] ("PackageType": the channel, "Order": the order kind), which the home
 * page passes to its parts.
 */
class ShareUtil(activity: Activity) : ShareHelper(activity) {

    init {
        setOnShareListener { shareType, orderType ->
            val intent = Intent(ACTION_SHARE_SUCCESS)
                .putExtra("PackageType", shareType.toString())
                .putExtra("Order", orderType.toString())
            ToastUtils.sendBroadcast(this.activity, intent)
        }
    }

    companion object {
        const val ACTION_SHARE_SUCCESS = "com.alvirel.share.success"
    }
}
