package com.dradevio.system.app

import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * Ends the session on the device (the token and the signed-in user).
 */
class LoginManager(private val app: AppInstance) {

    fun logout() {
        NetTask.saveToken(app, "")
        app.userInfo.userId = ""
    }
}
