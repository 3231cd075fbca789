/*
 * Sends an order's comment behind a progress dialog the user cannot dismiss, because cancelable is
 * false. On success it reads the servicer the answer names into servicerModel.
 */
package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.model.OrderServicerModel

/**
 * Comments an order: its stars, remark and tags. The answer may name the servicer who looks into
 * a low comment ("Servicer").
 */
class NetConnectionOrderComment(
    context: Context?,
    callback: NetCallbacks.RequestCallback?
) : NetTask(context, true, false, "正在提交...", NetCallbacks.wrap(callback)) {

    /**
     * Set to null when a successful answer has no "Servicer" object. It is not cleared before a
     * request, so a failure keeps the last value.
     */
    var servicerModel: OrderServicerModel? = null
        private set

    fun request(orderNo: String?, score: Int, scoreRemark: String?, scoreTagPos: String?, state: Int, orderMode: Int) {
        // Fields follow the tag in this fixed order, since the server reads them by position.
        send(RequestBodyBuilder(TAG).add(orderNo).add(score).add(scoreRemark).add(scoreTagPos).add(state).add(orderMode).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            servicerModel = bodyOf(mCode).optJSONObject("Servicer")?.let {
                gson.fromJson(it.toString(), OrderServicerModel::class.java)
            }
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "9105"
    }
}
