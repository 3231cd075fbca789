package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.bean.HotShopRequestBean
import com.milanix.paotui.customer.model.ShopGroup

/**
 * The home services a middle page offers in a city for an order kind: their title and tabs
 * ([getShopGroup]) and the tab level they start from ([getFromLevel]).
 */
class NetConnectionHotShop(context: Context?, callback: NetCallbacks.NetCallback?) :
    NetTask(context, false, true, "", callback) {

    private var shopGroup: ShopGroup? = null
    private var fromLevel = 0

    fun getShopGroup(): ShopGroup? = shopGroup

    fun getFromLevel(): Int = fromLevel

    fun request(param: HotShopRequestBean) {
        send(RequestBodyBuilder(TAG).add(param.cityId ?: "").add(param.sendType).toString())
    }

    /** The same as [cancel]. */
    fun cancelRequest() {
        cancel()
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            shopGroup = body.optJSONObject("ShopGroup")?.let { gson.fromJson(it.toString(), ShopGroup::class.java) }
            fromLevel = body.optInt("FromLevel")
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "1205"
    }
}
