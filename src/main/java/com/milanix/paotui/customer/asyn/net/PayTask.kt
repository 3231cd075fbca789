package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.bean.PayMoneyReq
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode

/**
 * Pays a seller's orders at once (a [PayMoneyReq] of a PayMultOrderModel): the server places
 * them and answers each order's result ("OrderList" of {"OrderCode", "Address", "Result"}).
 */
class PayTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : PayRequest(context, callback) {

    private val resultList = ArrayList<Map<String, String>>()

    fun execute(payMoneyReq: PayMoneyReq) {
        send(payMoneyReq)
    }

    /** Each order placed, as the answer listed it; empty until a successful answer. */
    fun getResultList(): List<Map<String, String>> = resultList

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            resultList.clear()
            val list = bodyOf(mCode).optJSONArray("OrderList")
            for (i in 0 until (list?.length() ?: 0)) {
                val item = list!!.optJSONObject(i) ?: continue
                resultList.add(item.keys().asSequence().associateWith { item.optString(it) })
            }
        }
        return super.parseResponse(mCode)
    }
}
