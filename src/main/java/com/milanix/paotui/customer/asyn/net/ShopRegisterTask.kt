package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.req.ShopRegisterRequest

/**
 * 商家提交认证 (tag [TAG]): the shop's name, the place name, address, coordinate ("lng,lat"),
 * province and city of its address, and the business category id. The server keeps the
 * registration pending its audit; the answer's Body holds "AuditMessage", the picture the audit
 * page shows ("" for none).
 */
class ShopRegisterTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, true, "", callback) {

    private var auditMessage: String? = null

    fun getAuditMessage(): String? = auditMessage

    fun sendRequest(req: ShopRegisterRequest) {
        send(
            RequestBodyBuilder(TAG)
                .add(req.shopName)
                .add(req.address.name)
                .add(req.address.address)
                .add(req.address.coordinate)
                .add(req.address.provinceName)
                .add(req.address.cityName)
                .add(req.businessCategory)
                .toString()
        )
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            auditMessage = bodyOf(mCode).optString("AuditMessage")
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "9001"
    }
}
