/*
 * Keeps one add-order page's price in step with its order. refreshData reads the order model
 * through the listener and cancels any price request under way. It then either reports the missing
 * address or sends an OrderPriceRequest, whose answer goes into orderCache and out to both view
 * paths, getAddOrderView and getViewCallback, each only when present. loadRules fetches the page's
 * rules, one request at a time, and fills the goods, weight, transport and insurance sections from
 * them. resetOrder, switchNum, refreshAddress and the sign-in broadcast all end in refreshData,
 * and onDestroy cancels both requests and unregisters the receiver.
 */
package com.dradevio.process

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.alvirel.bean.AddOrderModel
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.asyn.net.NetConnectionPrice
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.util.OrderTypeUtil

/**
 * Keeps the prices of the add-order page: each change of the order (addresses, tip, coupon)
 * asks the server for the price again, and the cost panel shows the answer or the error.
 */
class OrderProcessHelperImpl(
    private val activity: BaseActivity,
    listener: OrderProcessListener
) : OrderProcessBase(listener), OrderProcessHelper {

    /**
     * Supplies the tip and coupon each price request sends and keeps the last price and rules. Its
     * price is set to null whenever a calculation fails or an address is missing.
     */
    private val orderCache = OrderCache()

    /**
     * The price request under way; it is cancelled before each new one and on reset or destroy.
     */
    private var priceRequest: OrderPriceRequest? = null

    /**
     * Non-null while registered, which keeps registerListener from registering a second receiver
     * and lets onDestroy unregister this one.
     */
    private var loginReceiver: BroadcastReceiver? = null

    /**
     * Non-null while rules load, so loadRules returns early then. onFinish sets it back to null,
     * so a later call can load the rules again.
     */
    private var rulesRequest: NetConnectionPrice? = null

    override fun getOrderCache(): OrderCache = orderCache

    override fun registerListener() {
        if (loginReceiver != null) return
        // A sign-in can change the price (the user's coupons), so the order is priced again.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == ACTION_LOGIN_SUCCESS) {
                    refreshData()
                }
            }
        }
        loginReceiver = receiver
        ToastUtils.registerReceiver(activity, receiver, IntentFilter(ACTION_LOGIN_SUCCESS))
    }

    override fun refreshData() {
        val model = getOrderModel()
        val start = model.startResultItem
        val end = model.endResultItem
        val view = getViewCallback()
        // Cancelling first drops an earlier request even when this call then finds an address
        // missing.
        priceRequest?.cancel()
        // Without both addresses there is nothing to price: the panel asks for the missing one.
        if (start?.latLng == null || end?.latLng == null) {
            orderCache.setCostResult(null)
            // The start is checked first, so with both addresses missing the prompt asks for the
            // start address.
            val missing = if (start?.latLng == null) "请填写出发地址" else "请填写收货地址"
            getAddOrderView()?.showPriceError(missing, 0)
            view?.setLoading(false)
            view?.showTipState(missing)
            return
        }
        view?.setLoading(true)
        getAddOrderView()?.showCalculating(true)
        val request = OrderPriceRequest(activity, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                // A success without a parsed price leaves the cache and the views as they were,
                // the loading state included.
                val result = (connection as OrderPriceRequest).result ?: return
                orderCache.setCostResult(result)
                getAddOrderView()?.let {
                    it.onPriceCalculated(result, model.getOrderType(), false, null)
                    it.showCostDetail(result, model)
                }
                // The view callback is looked up again when the answer arrives, not taken from
                // before the request.
                val callback = getViewCallback() ?: return
                callback.setLoading(false)
                // -1 shows the cost panel.
                callback.handleOrderState(-1)
                callback.showCostResult(result, model.getOrderType(), false, null)
                callback.bindCouponAndCost(result, model)
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                orderCache.setCostResult(null)
                // Without a response code, the message falls back to the fixed failure text and
                // the code to -1.
                getAddOrderView()?.showPriceError(code?.message ?: "计价失败", code?.code ?: -1)
                val callback = getViewCallback() ?: return
                callback.setLoading(false)
                callback.showErrorCost(code?.message ?: "计价失败", code?.code ?: -1)
            }
        })
        priceRequest = request
        // Tip and coupon are read from orderCache, so they must be stored there before this call;
        // resetOrder clears them before it prices.
        request.request(
            model.getOrderType(), start, end, orderCache.getTip(), orderCache.getCouponId(), model
        )
    }

    override fun loadRules() {
        if (rulesRequest != null) return
        val model = getOrderModel()
        val request = NetConnectionPrice(activity, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                val rules = (connection as NetConnectionPrice).getPriceBean() ?: return
                orderCache.setPriceBean(rules)
                // A goods type the user already chose is kept; only an empty choice takes the
                // rules' selected type.
                if (model.goodsType == null) model.goodsType = rules.getSelectedGoodType()
                getAddOrderView()?.let {
                    it.showGoodTypes(rules.goodTypeList, model.goodsType)
                    it.setWeightVisible(!rules.goodsWeightList.isNullOrEmpty())
                    it.setGoodWeight(model.goodWeight)
                    it.setTransportVisible(!rules.transportList.isNullOrEmpty())
                    it.setTransportTool(model.transportTool)
                    it.setInsuranceVisible(!rules.insuranceList.isNullOrEmpty())
                    it.updateOtherConditionVisibility()
                }
                val view = getViewCallback() ?: return
                // The sections the rules fill: goods, weight and transport, each where the
                // page's kind has it.
                view.bindGoodTypes(rules.goodTypeList, model.goodsType)
                view.setGoodsWeightShown(!rules.goodsWeightList.isNullOrEmpty())
                view.bindGoodsWeight(model.goodWeight)
                // With no transports in the rules, neither picker is shown. Order types that are
                // neither two-address nor buy show none either.
                if (!rules.transportList.isNullOrEmpty()) {
                    // Send and pick-up pages choose the transport in a grid, the buy page on a wheel.
                    if (OrderTypeUtil.isTwoAddress(model.getOrderType())) {
                        view.setNewTransportVisible(true, model)
                    } else if (OrderTypeUtil.isBuyOrder(model.getOrderType())) {
                        view.setTransportVisible(true)
                        view.setTransportText(model.transportTool)
                    }
                }
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                ToastUtils.showToast(activity, code?.message)
            }

            override fun onFinish(connection: Any?) {
                rulesRequest = null
            }
        })
        rulesRequest = request
        // The rules are asked for the start's city, or the end's when there is no start; with
        // neither address the city is null.
        request.request(model.getOrderType(), (model.startResultItem ?: model.endResultItem)?.cityName)
    }

    override fun resetOrder(orderModel: AddOrderModel?) {
        priceRequest?.cancel()
        orderCache.clear()
        // The given model, or else the current one, goes to the view controller. refreshData then
        // prices whatever getOrderModel returns.
        val model = orderModel ?: getOrderModel()
        getListener().getViewController().setOrderData(model)
        refreshData()
    }

    override fun setSendNum(num: String?) {
        getOrderModel().sendNum = num
    }

    override fun setReceiveNum(num: String?) {
        getOrderModel().receiveNum = num
    }

    override fun switchNum(switched: Boolean) {
        val model = getOrderModel()
        // The right side reads receiveNum, the also block sets receiveNum to the old sendNum, and
        // sendNum then takes the value read first. For example, send 111 and receive 222 become
        // 222 and 111; the tags swap the same way.
        model.sendNum = model.receiveNum.also { model.receiveNum = model.sendNum }
        model.sendNumTag = model.receiveNumTag.also { model.receiveNumTag = model.sendNumTag }
        refreshAddress(model)
    }

    override fun refreshAddress(orderModel: AddOrderModel) {
        getAddOrderView()?.let {
            // The send side also gets the rules that loadRules last stored in the cache.
            it.fillSendInfo(orderModel, orderCache.getPriceBean())
            it.fillReceiveInfo(orderModel)
        }
        refreshData()
    }

    override fun onDestroy() {
        priceRequest?.cancel()
        priceRequest = null
        rulesRequest?.cancel()
        rulesRequest = null
        // Nulling the fields lets registerListener and loadRules start afresh if they are called
        // again.
        loginReceiver?.let { ToastUtils.unregisterReceiver(activity, it) }
        loginReceiver = null
    }

    companion object {
        /** Sent by the sign-in pages once the user has signed in. */
        const val ACTION_LOGIN_SUCCESS = "login_success"
    }
}
