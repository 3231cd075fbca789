package com.dradevio.cancelorder.activity

import android.content.Intent
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.asyn.net.CancelOrderNetRequest
import com.milanix.paotui.customer.asyn.net.NetTask
import com.milanix.paotui.customer.req.CancelOrderReq
import com.milanix.paotui.lib.util.ToastUtils

/**
 * The cancel page's work: the order ("OrderId", "OrderState") from the intent, the reasons the
 * server offers, the one picked, and the cancel sent with that reason. The server refuses an
 * order a rider has taken; the page then shows why and stays.
 */
class CancelOrderPresenter(private val activity: BaseActivity) {

    private var orderId: String? = null
    private var orderState = -1
    private var reasons: List<String> = emptyList()
    private var selected = -1
    private var reasonsCallback: ((List<String>) -> Unit)? = null
    private var successCallback: (() -> Unit)? = null
    private var reasonsRequest: ReasonsRequest? = null
    private var cancelRequest: CancelOrderNetRequest? = null

    fun loadReasons(callback: (List<String>) -> Unit) {
        reasonsCallback = callback
    }

    fun setOnCancelSuccess(callback: () -> Unit) {
        successCallback = callback
    }

    fun selectReason(index: Int) {
        selected = index
    }

    /** Reads the order and asks for the reasons; without an order the page closes. */
    fun handleIntent(intent: Intent?) {
        orderId = intent?.getStringExtra("OrderId")
        orderState = intent?.getIntExtra("OrderState", -1) ?: -1
        if (orderId.isNullOrEmpty()) {
            ToastUtils.showToast(activity, "订单无效~")
            activity.finish()
            return
        }
        reasonsRequest?.cancel()
        reasonsRequest = ReasonsRequest(object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                reasons = (connection as ReasonsRequest).reasons
                reasonsCallback?.invoke(reasons)
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                ToastUtils.showToast(activity, code?.message)
            }
        }).apply { request(orderId) }
    }

    /** Cancels the order with the picked reason (type 0 for an unpaid order, else 1). */
    fun submitCancel() {
        val reason = reasons.getOrNull(selected)
        if (reason == null) {
            ToastUtils.showToast(activity, "请选择取消原因")
            return
        }
        cancelRequest?.cancel()
        cancelRequest = CancelOrderNetRequest(activity, object : NetCallbacks.Callback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                ToastUtils.showToast(activity, code?.message)
                successCallback?.invoke()
            }

            override fun onError(connection: Any?, code: NetResult.ResponseCode?) {
                ToastUtils.showToast(activity, code?.message)
            }
        }).apply {
            send(CancelOrderReq(orderId, reason, if (orderState == 0) 0 else 1).apply { extraInt = CancelOrderReq.REQUEST_TYPE_CANCEL })
        }
    }

    /** The reasons a user may give for cancelling the order ("Reasons"). */
    private inner class ReasonsRequest(callback: NetCallbacks.NetCallback) :
        NetTask(activity, false, true, "", callback) {

        var reasons: List<String> = emptyList()

        fun request(orderId: String?) {
            send(RequestBodyBuilder(TAG_REASONS).add(orderId).toString())
        }

        override fun parseResponse(mCode: ResponseCode): ResponseCode {
            if (mCode.isSuccess) {
                val array = bodyOf(mCode).optJSONArray("Reasons")
                reasons = List(array?.length() ?: 0) { array!!.optString(it) }
            }
            return super.parseResponse(mCode)
        }
    }

    private companion object {
        const val TAG_REASONS = "9110"
    }
}
