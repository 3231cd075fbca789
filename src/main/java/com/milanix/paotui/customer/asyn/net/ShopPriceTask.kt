package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.bean.MultiOrderPriceBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import request.PriceRequest

/**
 * The multi-order price rule at a shop (tag [TAG]: longitude, latitude, province, city): the
 * answer's Body holds "StartCount" (the order from which several orders are priced together) and
 * "EndCount" (the most orders one shop sends at once).
 */
class ShopPriceTask(
    context: Context?,
    showDialog: Boolean,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, showDialog, true, "", callback) {

    var priceBean: MultiOrderPriceBean? = null
        private set

    fun start(req: PriceRequest) {
        send(RequestBodyBuilder(TAG).add(req.lng).add(req.lat).add(req.province).add(req.city).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            priceBean = MultiOrderPriceBean(body.optInt("StartCount", -1), body.optInt("EndCount", -1))
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "9004"
    }
}
