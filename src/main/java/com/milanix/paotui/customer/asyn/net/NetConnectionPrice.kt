package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.dradevio.order.utils.PriceRequestParam
import com.milanix.paotui.customer.PriceBean

/**
 * The rules of the add-order page of an order kind in a city: the goods types, weights, insurance,
 * tips and transports it offers, read into [getPriceBean]. [showDialog] shows the waiting dialog.
 */
class NetConnectionPrice @JvmOverloads constructor(
    context: Context?,
    showDialog: Boolean,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, showDialog, true, "正在获取下单信息...", callback) {

    constructor(context: Context?, callback: NetCallbacks.NetCallback?) : this(context, false, callback)

    private var priceBean: PriceBean? = null

    /** The rules of the last answer; null before one arrives. */
    fun getPriceBean(): PriceBean? = priceBean

    fun request(orderType: Int, cityName: String?) {
        priceBean = null
        send(RequestBodyBuilder(TAG).add(orderType).add(cityName ?: "").toString())
    }

    fun request(param: PriceRequestParam) {
        request(param.orderType, param.cityName)
    }

    /** Setting the parameters sends the request. */
    var requestParams: PriceRequestParam? = null
        set(value) {
            field = value
            if (value != null) request(value)
        }

    /** The same as [setDelay]. */
    fun withDelay(delay: Long) {
        setDelay(delay)
    }

    /** The same as [cancel]. */
    fun cancelRequest() {
        cancel()
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            priceBean = gson.fromJson(bodyOf(mCode).toString(), PriceBean::class.java)
            priceBean?.transportList?.let { appInstance.customerConfig.transportList = it }
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "3012"
    }
}
