package com.milanix.paotui.lib.util.push

import cn.jpush.android.api.JPushInterface
import com.dradevio.system.app.AppInstance

/**
 * The app's own push channel.
 */
object PushUtils {

    /** The token the push service registered this device under; "" before it registered. */
    @JvmStatic
    fun getPushToken(): String = JPushInterface.getRegistrationID(AppInstance.getInstance()) ?: ""
}
