package com.milanix.paotui.customer.acom

import com.dradevio.system.app.AppInstance
import com.dradevio.system.app.UrlConfig

/**
 * The real-name input kept by [AuthRecorder], read back when the page has no state from its
 * caller: the state, name, ID number and the message of a failed check.
 */
class AuthInfo(@Suppress("UNUSED_PARAMETER") config: UrlConfig) {
    private val recorder = AuthRecorder(AppInstance.getInstance().appContext)

    val certificationStatus: Int
        get() = recorder.status

    val realName: String?
        get() = recorder.realName

    val idNumber: String?
        get() = recorder.idNumber

    val authMessage: String?
        get() = recorder.message
}
