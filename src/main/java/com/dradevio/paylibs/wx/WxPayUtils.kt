/*
 * Copies the seven fields prepared by the server onto a new WeChat SDK PayReq, unchanged; null
 * values pass through as null.
 */
package com.dradevio.paylibs.wx

import com.tencent.mm.opensdk.modelpay.PayReq

/** Builds the WeChat payment request from the fields the server prepared. */
object WxPayUtils {

    /**
     * Nothing is checked or built here, so the values must already be the ones the server signed.
     */
    fun buildPayParams(
        appId: String?,
        nonceStr: String?,
        packageValue: String?,
        partnerId: String?,
        prepayId: String?,
        sign: String?,
        timeStamp: String?
    ): PayReq = PayReq().also {
        it.appId = appId
        it.nonceStr = nonceStr
        it.packageValue = packageValue
        it.partnerId = partnerId
        it.prepayId = prepayId
        it.sign = sign
        it.timeStamp = timeStamp
    }
}
