/*
 * Sends a request with no fields under tag 2001 and, on success, maps the whole Body onto
 * WalletModel with gson, so the model's field names must match the Body's keys. walletModel stays
 * null until a successful answer and keeps the last good one after a failure.
 */
package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.bean.WalletModel
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * Loads the signed-in user's wallet: the balance ("Balance") and the wallet's links.
 */
class WalletTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    var walletModel: WalletModel? = null
        private set

    fun start() {
        send(RequestBodyBuilder(TAG).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            walletModel = gson.fromJson(bodyOf(mCode).toString(), WalletModel::class.java)
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "2001"
    }
}
