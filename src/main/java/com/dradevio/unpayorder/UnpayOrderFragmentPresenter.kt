/*
 * Drives an unpaid-order screen: it reloads the order, fetches its freight cost breakdown, and
 * turns user actions into pages for order detail, tracking, price standard and payment. Data flows
 * from fetchUnpayOrder into unPayOrder, then through requestPreCalcCost into preCalcResult, and
 * each stage is passed to the registered UnpayCallback listeners. The payment paths need both
 * values. When either is missing they start a cost request instead of paying. At most one order,
 * freight and pay request is held at a time; each is cancelled before a new one starts, and all
 * are cancelled when the hosting activity is destroyed.
 */
package com.dradevio.unpayorder

import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.alvirel.bean.PayMoneyExtandBean
import com.alvirel.bean.PayMoneyReq
import com.alvirel.bean.PayTypeListBean
import com.alvirel.bean.PayUnPayOrderModel
import com.alvirel.dialog.CommonDialog
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.util.WebIntentHelper
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.asyn.net.PayRequest
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.customer.req.UnPayOrder
import com.milanix.paotui.lib.util.ToastUtils
import com.milanix.paotui.lib.util.UrlUtils
import com.dradevio.intentmodel.OrderIntentModel
import com.dradevio.intentmodel.OrderTrackParams
import com.dradevio.net.freight.FreightParams
import com.dradevio.net.freight.FreightRequest
import com.dradevio.net.freight.FreightResponse
import com.dradevio.orderdetail.util.OrderDetailIntents
import com.dradevio.orderdetail.util.OrderDetailTracker
import com.dradevio.system.app.AppInstance
import com.dradevio.unpayorder.bean.OrderActionMapper
import com.dradevio.unpayorder.dialog.UnpayOrderDialogManager
import com.dradevio.unpayorder.net.OrderRequest
import com.dradevio.unpayorder.utils.PayModeResolver
import com.dradevio.unpayorder.view.process.ProcessHelper
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.AppUtil
import com.dradevio.util.IntentFactory
import com.dradevio.util.IntentUtils
import com.dradevio.utils.RegexHelper
import kotlinx.coroutines.launch

/**
 * The presenter adds itself to the activity's lifecycle at construction, so onDestroy runs without
 * the caller wiring it up. unPayOrder must be set from outside before reloadUnpayOrder or any cost
 * request does anything.
 */
class UnpayOrderFragmentPresenter(baseActivity: BaseActivity) : LifecycleObserver {
    private val activity: BaseActivity = baseActivity
    private val appConfig: AppInstance = AppInstance.getInstance()
    /**
     * Holds the cost breakdown from the last successful freight call. It is cleared at the start
     * of every cost request, so it is null while one is in flight.
     */
    private var preCalcResult: PreCalcCostResult? = null
    var unPayOrder: UnPayOrder? = null
    /**
     * Listeners are called in the order they were added, and a listener added twice is called
     * twice.
     */
    private val callbacks = mutableListOf<UnpayCallback>()
    private val dialogManager: UnpayOrderDialogManager
    private var orderRequest: OrderRequest? = null
    private var freightRequest: FreightRequest? = null
    private var payRequest: PayRequest? = null
    private var timeoutDialog: CommonDialog? = null

    /**
     * onOrderLoaded fires on both success and failure, with a null order on failure.
     * onPreCalcUpdated fires only after a successful freight response.
     */
    interface UnpayCallback {
        fun onOrderLoaded(success: Boolean, order: UnPayOrder?)
        fun onPreCalcUpdated(success: Boolean, order: UnPayOrder?, result: PreCalcCostResult?)
    }

    init {
        baseActivity.lifecycle.addObserver(this)
        dialogManager = UnpayOrderDialogManager(baseActivity)
    }

    fun addCallback(callBack: UnpayCallback) {
        callbacks.add(callBack)
    }

    fun removeCallback(callBack: UnpayCallback): Boolean {
        return callbacks.remove(callBack)
    }

    fun requestCostWithoutPay() {
        requestPreCalcCost(shouldPayAfter = false)
    }

    fun reloadUnpayOrder() {
        fetchUnpayOrder()
    }

    /**
     * Does nothing when no order is loaded, but preCalcResult is still cleared first, which keeps
     * isDataReady false until a response arrives.
     */
    private fun requestPreCalcCost(shouldPayAfter: Boolean) {
        preCalcResult = null
        val order = unPayOrder ?: return

        // Cancelling the earlier freight call keeps at most one freight request outstanding.
        cancelFreightRequest()
        val request = FreightRequest(activity, true).also { freightRequest = it }
        val params = FreightParams(order.orderId)
        request.requestFreight(params) { response ->
            if (response.isSuccess) {
                // The response is filled in with fields from the order, so listeners receive the
                // breakdown together with the order's city, service, addresses, user and timing.
                val data = (response.data as FreightResponse).result
                preCalcResult = data
                data.cityId = order.cityId
                data.serviceId = order.serviceId
                try {
                    // locationPair is split on commas into four parts. The first two become
                    // startAddress and the last two endAddress, each pair joined by a bar:
                    // "a,b,c,d" gives "a|b" and "c|d". With fewer parts the indexing throws and
                    // the exception is only printed, so any address not yet assigned keeps the
                    // response's value.
                    val addressParts = RegexHelper.split(order.locationPair, ",")
                    data.startAddress = addressParts[0] + "|" + addressParts[1]
                    data.endAddress = addressParts[2] + "|" + addressParts[3]
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                data.userId = order.userId
                data.recipientId = order.recipientId
                data.startTime = order.startTime
                data.duration = order.duration
                // buildPayRequest reads preCalcResult with !!, so this call must stay after
                // preCalcResult is assigned above. Payment is sent only for pay-after requests on
                // orders whose payType is 1.
                if (shouldPayAfter && order.payType == 1) {
                    val payReq = buildPayRequest(null, true).apply {
                        payChannel = 18
                    }
                    submitPayRequest(payReq)
                }
                data.payFlag = order.payFlag
                data.payTypeValue = order.payTypeValue

                callbacks.forEach { callback ->
                    callback.onPreCalcUpdated(true, order, data)
                }
            } else {
                // On failure no listener is notified and preCalcResult stays null.
                ToastUtils.showToast(activity, response.message)
            }
        }
    }

    /**
     * The reload uses the current order's id, so it does nothing until unPayOrder has been set
     * once.
     */
    private fun fetchUnpayOrder() {
        val order = unPayOrder ?: return

        cancelOrderRequest()
        val callback = object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any, mCode: NetResult.ResponseCode) {
                // A success reported for any connection other than an OrderRequest is ignored.
                if (connection is OrderRequest) {
                    unPayOrder = connection.result
                    dialogManager.setOrder(unPayOrder)
                    callbacks.forEach { cb ->
                        cb.onOrderLoaded(true, unPayOrder)
                    }
                    // A successful load chains straight into a cost refresh. A null result skips
                    // it and leaves the earlier breakdown in place.
                    if (unPayOrder != null) {
                        requestPreCalcCost(shouldPayAfter = false)
                    }
                }
            }

            override fun onFailure(connection: Any, mCode: NetResult.ResponseCode) {
                ToastUtils.showError(activity, mCode)
                callbacks.forEach { cb ->
                    cb.onOrderLoaded(false, null)
                }
            }

            override fun onCancel(connection: Any) {
            }
        }
        orderRequest = OrderRequest(activity, callback, true)
        orderRequest?.requestOrder(order.orderId)
    }

    fun openSelectPage(type: Int) {
        ActivityLauncher2.startSelectPage(activity, 32, type, ActivityLauncher2.getSelectPageTag(activity))
    }

    fun openUrlWithOrder(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            val params = HashMap<String, String>().apply {
                // These values fill the order-id and order-code placeholders for
                // UrlUtils.replaceParams. Without a loaded order both become "0".
                put("{\$orderid}", unPayOrder?.orderId ?: "0")
                put("{\$ordercode}", unPayOrder?.orderCode ?: "0")
            }
            val appInstance = AppUtil.getAppInstance(activity)
            val parsedUrl = UrlUtils.replaceParams(url, appInstance, params)
            IntentUtils.buildIntent(activity, parsedUrl)?.let { intent ->
                ActivityLauncher.startActivity(activity, intent)
            }
        }
    }

    /**
     * Both unPayOrder and preCalcResult must be non-null, or the !! operators throw; this is why
     * callers check them first. money is fixed at "0" and the order id goes into couponMoney.
     * level is copied only when usePriceDetail is false.
     */
    private fun buildPayRequest(payTypeListBean: PayTypeListBean?, usePriceDetail: Boolean): PayMoneyReq {
        val extendBean = PayMoneyExtandBean().apply {
            money = "0"
            couponMoney = unPayOrder!!.orderId
            payMode = PayModeResolver.resolvePayMode(unPayOrder!!)
            if (!usePriceDetail) {
                level = unPayOrder!!.level
            }
        }
        val model = PayUnPayOrderModel(preCalcResult, extendBean)
        val payRequest = PayMoneyReq(preCalcResult!!.payAmount, payTypeListBean, model)
        unPayOrder?.let { order ->
            payRequest.countdownSeconds = order.countdownSeconds
            payRequest.startTime = order.startTimeMillis
        }
        return payRequest
    }

    private fun isDataReady(): Boolean {
        return preCalcResult != null && unPayOrder != null
    }

    /**
     * Does nothing if either value was cleared while the pay request was in flight.
     */
    private fun startPayActivity(payUrl: String) {
        if (isDataReady()) {
            val intent = IntentFactory.createPayIntent(activity, payUrl, preCalcResult!!.orderNo)
            ActivityLauncher.startActivityForResult(activity, intent, 95)
        }
    }

    private fun startPayWithType(payTypeListBean: PayTypeListBean?) {
        // All three values must be present, otherwise the tap is silently dropped.
        if (payTypeListBean != null && unPayOrder != null && preCalcResult != null) {
            val payRequest = buildPayRequest(payTypeListBean, false)
            val intent = IntentFactory.createPayMoneyIntent(activity, payRequest)
            ActivityLauncher.startActivityForResult(activity, intent, 93)
        }
    }

    private fun openOrderDetailPage() {
        unPayOrder?.let { order ->
            val intent = IntentFactory.createOrderDetailIntent(activity, order.orderCode)
            ActivityLauncher.startActivityForResult(activity, intent, 94)
        }
    }

    private fun openOrderTrack() {
        unPayOrder?.let { order ->
            val params = OrderTrackParams(order.cityCode, order.orderId, order.orderStatus)
            val intent = OrderDetailIntents.createTrackIntent(activity, params)
            ActivityLauncher.startActivityForResult(activity, intent, 104)
        }
    }

    /**
     * Without cost data this only starts a cost request. Nothing reopens the page afterwards, so
     * the user must tap again once the data arrives.
     */
    fun openPriceStandardActivity() {
        if (!isDataReady()) {
            requestCostWithoutPay()
        } else if (preCalcResult != null && unPayOrder != null) {
            // Running in lifecycleScope ties the work to the activity, so it is cancelled if the
            // activity is destroyed first.
            activity.lifecycleScope.launch {
                val params = mutableMapOf<String, String>().apply {
                    put("pricetoken", preCalcResult!!.priceToken)
                }
                val intent = WebIntentHelper.createWebIntent(
                    activity,
                    "计价标准",
                    "5",
                    null,
                    params
                ).apply {
                    putExtra("HeadStyle", 2)
                }
                val costCity = appConfig.cityResolver.resolveCity(preCalcResult!!.startCityCode, preCalcResult!!.endCityCode)
                intent.putExtra("costCity", costCity)
                ActivityLauncher.startActivity(activity, intent)
            }
        }
    }

    /**
     * Copies the order_id and order_state extras into a new order intent and finishes this
     * activity, so the target replaces the current screen. Missing extras are passed on as null.
     */
    fun handleRouteIntent(intent: Intent) {
        val orderId = intent.getStringExtra("order_id")
        val orderState = intent.getStringExtra("order_state")
        activity.let {
            val model = OrderIntentModel().apply {
                this.orderId = orderId
                this.orderState = orderState
            }
            ActivityLauncher.startActivity(it, IntentFactory.createOrderIntent(it, model))
            it.finish()
        }
    }

    /**
     * Builds a pay-type list from the breakdown's items and amount and hands it to
     * startPayWithType. Without data it only requests the cost.
     */
    fun payWithPriceType() {
        if (!isDataReady()) {
            requestCostWithoutPay()
        } else {
            preCalcResult?.let { result ->
                val payTypeListBean = PayTypeListBean().apply {
                    payTypeItems = result.payTypeItems
                    payAmount = result.payAmount
                }
                startPayWithType(payTypeListBean)
            }
        }
    }

    private fun reportAreaModelClick(label: String) {
        OrderDetailTracker.track(
            activity,
            "order_details_page_area_model_click",
            unPayOrder?.orderStatus,
            unPayOrder?.cityId,
            mapOf("area_name" to label)
        )
    }

    /**
     * Every click is reported before it is handled, including action types outside 1 to 4, which
     * are then ignored. For action 2 the pay branch always re-requests the cost rather than
     * reusing preCalcResult, because requestPreCalcCost clears it first.
     */
    fun onOrderActionClick(actionType: Int) {
        reportAreaModelClick(OrderActionMapper.getLabel(actionType))
        when (actionType) {
            2 -> {
                openSelectPage(382)
                if (!isDataReady()) {
                    requestCostWithoutPay()
                } else {
                    requestCostAndPay()
                }
            }

            1 -> {
                openOrderDetailPage()
            }

            3 -> {
                payWithPriceType()
            }

            4 -> {
                openOrderTrack()
            }
        }
    }

    private fun requestCostAndPay() {
        requestPreCalcCost(shouldPayAfter = true)
    }

    /**
     * Only one pay request is kept, and a new submission cancels the previous one. payRequest is
     * cleared after success or failure, so a later cancel has nothing left to stop.
     */
    private fun submitPayRequest(payMoneyReq: PayMoneyReq) {
        cancelPayRequest()
        val callback = object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any, responseCode: NetResult.ResponseCode) {
                if (connection is PayRequest) {
                    payRequest = connection
                    startPayActivity(payRequest!!.payUrl)
                }
                payRequest = null
            }

            override fun onFailure(connection: Any, responseCode: NetResult.ResponseCode) {
                ToastUtils.showToast(activity, responseCode.message)
                payRequest = null
            }

            override fun onCancel(connection: Any) {
            }
        }
        payRequest = PayRequest(activity, callback)
        payRequest!!.send(payMoneyReq)
    }

    /**
     * The dialog cannot be closed by touching outside it, and any dismissal finishes the activity.
     * Button index 1 also calls ProcessHelper.refresh.
     */
    fun showPaymentTimeoutDialog() {
        timeoutDialog = CommonDialog(activity, 1).apply {
            title = "支付超时"
            message = "本单待支付时间已过，如需继续发单，请重新填写下单信息"
            buttonText = "好的"
            setCanceledOnTouchOutside(false)
            buttonStyle = 1
            setOnDismissListener { activity.finish() }
            setOnButtonClickListener { _, buttonIndex ->
                if (buttonIndex == 1) {
                    ProcessHelper.refresh(appConfig, true)
                }
            }
            show()
        }
    }

    /**
     * Each cancel helper also clears its field, so repeated cancels and onDestroy do nothing for a
     * request that is already gone.
     */
    private fun cancelOrderRequest() {
        orderRequest?.let {
            it.cancel()
            orderRequest = null
        }
    }

    private fun cancelFreightRequest() {
        freightRequest?.let {
            it.cancel()
            freightRequest = null
        }
    }

    private fun cancelPayRequest() {
        payRequest?.cancel()
        payRequest = null
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Pending order, freight and pay requests are cancelled so their callbacks do not touch a
        // destroyed activity.
        timeoutDialog?.dismiss()
        cancelOrderRequest()
        cancelFreightRequest()
        cancelPayRequest()
    }
}
