package com.alvirel.fragment

import android.view.View
import com.alvirel.bean.AddOrderModel
import com.alvirel.bean.PayTypeListBean
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.view.WebAddOrderNoteRootView
import com.dradevio.process.OrderPriceRequest
import com.dradevio.process.OrderSubmitRequest
import com.dradevio.uufreight.R
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.req.PreCalcCostResult

/**
 * The web order page's order: prices it through the server (tag 3007) from the shop to the
 * receiver, and places it (3000) at the last price; the placed order then goes to its payment.
 */
class AddOrderFragment2(private val activity: BaseActivity) {

    interface PriceCallback {
        fun onStart()
        fun onSuccess(priceBean: PreCalcCostResult)
        fun onError(msg: String?)
    }

    interface PayCallback {
        /** The order is placed: it is paid by [payTypeListBean]. */
        fun onPayTypeSelected(priceBean: PreCalcCostResult?, payTypeListBean: PayTypeListBean)
        fun onPayError(errorCode: String?, errorMsg: String?)
        fun onPayCancel()
    }

    private var backListener: ((Int, Int) -> Unit)? = null
    private var priceCallback: PriceCallback? = null
    private var payCallback: PayCallback? = null

    private var priceBean: PreCalcCostResult? = null
    private var payTypeBean: PayTypeListBean? = null

    private var priceRequest: OrderPriceRequest? = null
    private var submitRequest: OrderSubmitRequest? = null

    /** Hears, after each reset, whether the goods ask for a note (1) and how many tips they offer. */
    fun setBackListener(listener: (Int, Int) -> Unit) {
        backListener = listener
    }

    fun setPriceCallback(callback: PriceCallback?) {
        priceCallback = callback
    }

    fun setPayCallback(callback: PayCallback?) {
        payCallback = callback
    }

    fun getPriceBean(): PreCalcCostResult? = priceBean

    /** How the last price is paid; null until the order is priced. */
    fun getPayTypeBean(): PayTypeListBean? = payTypeBean

    fun setPayType(bean: PayTypeListBean?) {
        payTypeBean = bean
    }

    /** Forgets the last price and shows the goods' note and tip rows. */
    fun resetOrder(order: AddOrderModel) {
        priceRequest?.cancel()
        priceBean = null
        payTypeBean = null
        val goods = order.goodsInfo
        backListener?.invoke(goods?.noteState ?: 0, goods?.tipOption?.size ?: 0)
    }

    fun loadOrderPrice(order: AddOrderModel) {
        val shop = order.shopItem ?: return
        val receiver = order.receiverItem ?: return
        priceRequest?.cancel()
        priceCallback?.onStart()
        val request = OrderPriceRequest(activity, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                val result = (connection as OrderPriceRequest).result ?: return
                priceBean = result
                payTypeBean = PayTypeListBean().apply {
                    payTypeItems = result.payTypeItems
                    payWay = result.payType
                    payAmount = result.getPayMoney()
                }
                priceCallback?.onSuccess(result)
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                priceBean = null
                payTypeBean = null
                priceCallback?.onError(code?.message ?: "计价失败")
            }
        })
        priceRequest = request
        request.request(order.getOrderType(), shop, receiver, order.plusMoney, order.couponId, order)
    }

    /** Places [order] at the last price; [showLoading] is the request's progress dialog. */
    fun submit(order: AddOrderModel, showLoading: Boolean) {
        val payType = payTypeBean ?: return
        val shop = order.shopItem ?: return
        val receiver = order.receiverItem ?: return
        if (submitRequest != null) return
        val request = OrderSubmitRequest(activity, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                order.orderId = (connection as OrderSubmitRequest).orderId
                payCallback?.onPayTypeSelected(priceBean, payType)
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                payCallback?.onPayError(code?.code?.toString(), code?.message)
            }

            override fun onFinish(connection: Any?) {
                submitRequest = null
            }
        })
        submitRequest = request
        request.request(
            shop, receiver, order.goodsInfo?.name, noteOf(order), order.plusMoney,
            order.getOrderType(), order.couponId, order
        )
    }

    /** The order's note, with what the buyer typed when the note panel shows. */
    private fun noteOf(order: AddOrderModel): String? {
        val noteView = activity.findViewById<WebAddOrderNoteRootView>(R.id.webAddOrderNoteRootView)
        return if (noteView != null && noteView.visibility == View.VISIBLE) noteView.buildNote(order.note) else order.note
    }

    fun onDestroy() {
        priceRequest?.cancel()
        priceRequest = null
        submitRequest?.cancel()
        submitRequest = null
    }
}
