package com.dradevio.unpayorder.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.milanix.paotui.customer.req.UnPayOrder

/**
 * The first load of the unpaid-order page: the same request as OrderRequest, sent without a
 * progress dialog because the page shows its own loading view.
 */
class CommentRewardUserInfoFormatter(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : OrderRequest(context, callback, false) {

    val unPayOrder: UnPayOrder?
        get() = result

    fun start(orderId: String?) {
        requestOrder(orderId)
    }
}
