package com.alvirel.net

import android.content.Context
import com.alvirel.bean.OrderBean
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * Loads an order waiting for payment by its number (or id), as the page that asks a friend to pay
 * it shows it; the answer's Body is the order.
 */
class OrderNetTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, true, "加载中...", callback) {

    private var order: OrderBean? = null

    fun getOrder(): OrderBean? = order

    fun execute(orderNo: String?) {
        send(RequestBodyBuilder(TAG).add(orderNo).toString())
    }

    /** The same request on the calling thread (not the main one); its outcome is returned. */
    fun load(orderNo: String?): ResponseCode {
        val params = createParams(RequestBodyBuilder(TAG).add(orderNo).toString(), 1) ?: return ResponseCode.encryptError()
        return requestPost(appInstance.urlConfig.serverUrl, 1, params)
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            order = gson.fromJson(bodyOf(mCode).toString(), OrderBean::class.java)
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "3011"
    }
}
