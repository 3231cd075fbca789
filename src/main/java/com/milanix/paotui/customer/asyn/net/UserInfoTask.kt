package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.UserBean

/**
 * Loads the signed-in user (the user info answer's "User") for the real-name page, which reads
 * the certification state, the name and the ID number from it.
 */
class UserInfoTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    var isShowProgress = false

    /** The same, the progress shown while it loads when [showProgress]. */
    constructor(context: Context?, showProgress: Boolean, callback: NetCallbacks.NetCallback?) : this(context, callback) {
        isShowProgress = showProgress
    }

    var userBean: UserBean? = null
        private set

    fun execute() {
        send(RequestBodyBuilder(UserInfoRequest.TAG).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            userBean = ProfileTask.readUser(bodyOf(mCode))
        }
        return super.parseResponse(mCode)
    }
}
