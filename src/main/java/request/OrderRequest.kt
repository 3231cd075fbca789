package request

import com.dradevio.retrofit2.bean.BaseRequestBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * Tells the server that an order was shared: which order, the share channel and the kind of
 * share. The answer may carry an award for sharing.
 */
class OrderRequest : BaseRequestBean() {
    var orderId: String? = "0"
    var shareType: Int = 1
    var orderType: Int = 1

    override fun buildRequestBody(): String {
        return RequestBodyBuilder(TAG).add(orderId).add(shareType).add(orderType).toString()
    }

    companion object {
        const val TAG = "4001"
    }
}
