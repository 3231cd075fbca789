package com.milanix.paotui.customer.asyn.net

import android.content.Context
import android.content.Intent
import com.alvirel.netlib.NetCallbacks
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.lib.util.ToastUtils

/**
 * Asks the server to hurry an order along (the detail page's "催单" area); on success the detail
 * page is told to reload the order.
 */
class OrderRequestTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, true, "请稍候...", callback) {

    var orderNo: String? = null
        private set

    fun request(orderNo: String?, orderStatus: Int, remark: String?) {
        this.orderNo = orderNo
        send(RequestBodyBuilder(TAG).add(orderNo).add(orderStatus).add(remark).toString())
    }

    /** Tells the order detail page that its order changed. */
    fun refresh() {
        val intent = Intent("orderdetail.state.order.action").putExtra("OrderNo", orderNo)
        ToastUtils.sendLocalBroadcast(context, intent)
    }

    companion object {
        const val TAG = "3003"
    }
}
