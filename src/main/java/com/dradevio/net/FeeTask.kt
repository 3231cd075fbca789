package com.dradevio.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.bean.RedPacketTheme
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.google.gson.reflect.TypeToken
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * The kinds of fee the user may add to the order of a number ([Load]): read into [themes].
 */
class FeeTask(context: Context?, callback: NetCallbacks.Callback?) :
    NetTask(context, true, true, "正在加载...", NetCallbacks.wrap(callback)) {

    /** The kinds of the last answer; empty before one arrives. */
    var themes: List<RedPacketTheme> = emptyList()
        private set

    fun Load(orderNo: String?) {
        themes = emptyList()
        send(RequestBodyBuilder(TAG).add(orderNo ?: "").toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val list = bodyOf(mCode).optJSONArray("Themes")?.toString() ?: "[]"
            themes = gson.fromJson(list, object : TypeToken<List<RedPacketTheme>>() {}.type)
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "3013"
    }
}
