package com.dradevio.util

import android.app.Activity
import com.dradevio.intentmodel.ToMainIntentData
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * Steps of the app that a screen starts but that outlive it.
 */
object AppUtils {

    /**
     * The session is no longer valid (the password or phone changed elsewhere): it is dropped on
     * the device, and the main screen comes back offering the login; [activity] closes.
     */
    @JvmStatic
    fun reLogin(activity: Activity, app: AppInstance) {
        NetTask.saveToken(activity, "")
        app.userInfo.userId = ""
        com.alvirel.netlib.NetResult.clearCache()
        app.updateUnicornUser(0L)
        val data = ToMainIntentData()
        data.loginOut = true
        ActivityLauncher.start(activity, IntentFactory.getMainIntent(activity, data))
        activity.finish()
    }
}
