package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.UserBean

/**
 * Loads the signed-in user's profile for the personal info page: the "User" of the user info
 * answer ([UserInfoRequest]'s tag). Its picture and nick name ("mobile", "province"), and whether
 * the member level shows and the birthday may still be set, are kept on the account.
 */
class ProfileTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    private var showLoading = false

    var result: UserBean? = null
        private set

    fun setShowLoading(show: Boolean) {
        showLoading = show
    }

    fun execute() {
        send(RequestBodyBuilder(UserInfoRequest.TAG).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            result = readUser(body)
            appInstance.getAccountConfig().update(body)
            val account = appInstance.getAccountInfo()
            account.setProfileStates(body.optInt("MemberLevelState"), body.optInt("BirthdayEditState"))
            result?.let {
                account.setAvatarUrl(it.mobile)
                account.setNickname(it.province)
            }
        }
        return super.parseResponse(mCode)
    }

    companion object {
        /** The answer's "User" as a bean; null when it has none. */
        internal fun readUser(body: org.json.JSONObject): UserBean? =
            body.optJSONObject("User")?.let { gson.fromJson(it.toString(), UserBean::class.java) }
    }
}
