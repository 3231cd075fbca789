package com.dradevio.net.freight

import android.content.Context
import com.dradevio.net.NetRequestBase
import com.google.gson.Gson
import com.milanix.paotui.customer.req.PreCalcCostResult

/** Requests the price of an unpaid order; the response data is a FreightResponse. */
class FreightRequest(context: Context?, showDialog: Boolean) : NetRequestBase(context, showDialog) {

    fun requestFreight(params: FreightParams, callback: ICallback) {
        request(params.buildRequestBody(), { body ->
            FreightResponse(Gson().fromJson(body.toString(), PreCalcCostResult::class.java))
        }, callback)
    }
}
