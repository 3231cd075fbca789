package com.alvirel.activity

import com.dradevio.system.app.AppInstance
import com.dradevio.system.app.UserInfo

/** The signed-in user, as the web order page reads it: [AppInstance.userManager]. */
object UserManager {

    fun getUserInfo(): UserInfo = AppInstance.getInstance().userManager
}
