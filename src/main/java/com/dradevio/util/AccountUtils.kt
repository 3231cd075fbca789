package com.dradevio.util

import android.content.Context
import com.alvirel.netlib.NetResult
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.lib.util.ToastUtils

/**
 * 退出登录后清理设备上的账户数据
 */
object AccountUtils {

    /**
     * Drops what the device kept for the user who signed out (the pages' account values, the
     * account's order source, the latest order, the cached answers) and tells the pages that show
     * the user's info.
     */
    @JvmStatic
    fun reset(context: Context, app: AppInstance) {
        app.account.reset()
        app.getAccountConfig().orderSource = ""
        app.getOrderCache().setLatestOrder(null)
        NetResult.clearCache()
        ToastUtils.notifyUserInfoChanged(context)
    }
}
