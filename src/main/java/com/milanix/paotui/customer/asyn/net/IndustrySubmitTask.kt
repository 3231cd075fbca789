package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * Saves one field of the user's profile: type 1 picture, 2 nick name, 3 gender (2 male, 1
 * female), 4 birthday, 5 industry, 6 job. The answer gives the field as the server kept it
 * ("Type", "Value") and a note ("ErrorMsg"); a saved picture or nick name is kept on the account.
 */
class IndustrySubmitTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, false, "正在保存...", callback) {

    /** For callers whose failure is onError. */
    constructor(context: Context?, callback: NetCallbacks.Callback?) : this(context, NetCallbacks.wrap(callback))

    private var resultType = 0
    private var resultValue: String? = null
    private var errorMessage: String? = null

    /** The server's message of a successful save. */
    var resultMessage: String? = null
        private set

    /** The industry as saved (type 5). */
    val industry: String?
        get() = resultValue

    fun execute(type: Int, value: String?) {
        send(RequestBodyBuilder(TAG).add(type).add(value).toString())
    }

    fun submit(type: Int, value: String?) = execute(type, value)

    fun request(type: Int, value: String?) = execute(type, value)

    fun getResultType(): Int = resultType

    fun getResultValue(): String? = resultValue

    fun getErrorMessage(): String? = errorMessage

    /** The job as saved (type 6). */
    fun getJob(): String? = resultValue

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            resultType = body.optInt("Type")
            resultValue = body.optString("Value")
            errorMessage = body.optString("ErrorMsg")
            resultMessage = mCode.message
            val account = appInstance.getAccountInfo()
            when (resultType) {
                TYPE_PICTURE -> account.setAvatarUrl(resultValue)
                TYPE_NICKNAME -> account.setNickname(resultValue)
            }
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "1102"
        const val TYPE_PICTURE = 1
        const val TYPE_NICKNAME = 2
    }
}
