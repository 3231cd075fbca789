package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * Loads the answer to one help problem (tag [TAG]; field: the problem's id). The answer's Body
 * holds "Title" and "Content".
 */
class ProblemDetailRequest(
    context: Context?,
    callback: NetCallbacks.Callback?
) : NetTask(context, true, true, "加载中...", NetCallbacks.wrap(callback)) {

    private var title: String? = ""
    private var content: String? = ""

    fun detailTitle(): String? = title

    fun detailContent(): String? = content

    fun start(problemId: String?) {
        send(RequestBodyBuilder(TAG).add(problemId).toString())
    }

    /** The same as [cancel]. */
    fun cancelRequest() {
        cancel()
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            title = body.optString("Title")
            content = body.optString("Content")
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "7007"
    }
}
