/*
 * Turns taps on numbered areas of an order detail screen into actions: tracking events, toasts,
 * helper dialogs, page launches and a network request, all driven by the current orderModel.
 * clickHandler hands clickMethod to the view layer, and clickMethod picks one private action per
 * area index. Helper objects such as TipProcess, PayProcess, QueueProcess, ServiceProcess,
 * DetailProcess and TimeDialog are created on first use and then reused. When the activity's
 * lifecycle reaches ON_DESTROY, onDestroy releases every helper that exists, dismisses the price
 * dialog and cancels the pending request.
 */
package com.dradevio.orderdetail.process

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alvirel.netlib.NetCallbacks.NetCallback
import com.alvirel.netlib.NetResult.ResponseCode
import com.alvirel.util.FinalsDialogHelper
import com.alvirel.util.PictureLauncher
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.asyn.net.OrderRequestTask
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.customer.view.AdjustView
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.dialog.GoodsPriceDialog
import com.dradevio.dialog.PriceDialog
import com.dradevio.orderdetail.DetailProcess
import com.dradevio.orderdetail.PayProcess
import com.dradevio.orderdetail.QueueProcess
import com.dradevio.orderdetail.ServiceProcess
import com.dradevio.orderdetail.TipProcess
import com.dradevio.orderdetail.bean.OrderAreaNameHelper
import com.dradevio.orderdetail.util.OrderDetailIntents
import com.dradevio.orderdetail.util.OrderDetailTracker
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.AppUtil
import com.dradevio.util.IntentFactory
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.ViewCoroutineScope
import kotlinx.coroutines.launch

/**
 * Both constructor values are shared with the helper objects it creates, so they all act on the
 * same activity and dialog process.
 */
class OrderDetailButtonsProcess(
    val activity: BaseActivity,
    val dialogProcess: OrderDetailDialogProcess
) : LifecycleObserver {

    init {
        // Registering here means onDestroy runs when the activity is destroyed, and the owner does
        // not have to forward that event.
        activity.lifecycle.addObserver(this)
    }

    /**
     * The owner must assign the real order before clicks arrive; on the default empty model
     * orderNo is null, so clickMethod stops at its toast.
     */
    var orderModel = OrderModel()

    private var timeDialog: TimeDialog? = null

    private var alertDialog: PriceDialog? = null

    private var requestTask: OrderRequestTask? = null

    /**
     * Each read returns a new bound reference, and every reference calls clickMethod with the
     * tapped index.
     */
    val clickHandler: ((index: Int) -> Unit)
        get() = ::clickMethod

    private fun trackClick(code: Int) {
        ActivityLauncher2.track(activity, code, orderModel, activity.resumeElapsedRealtime)
    }

    private fun cancelRequest() {
        // Clearing the reference after cancelling makes repeated calls harmless, which lets both
        // sendRequest and onDestroy call it.
        requestTask?.let {
            it.cancel()
            requestTask = null
        }
    }

    private fun showPriceDialog(orderNo: String, price: Double) {
        // The previous dialog is dismissed first, so alertDialog only ever holds the dialog on
        // screen; its button opens the order list.
        dismissAlertDialog()
        val dialog = PriceDialog(activity)
        dialog.setOnButtonClick { _, _ -> OrderDetailIntents.openOrderList(activity) }
        dialog.setContent(orderNo, price)
        alertDialog = dialog
        dialog.show()
    }

    private fun dismissAlertDialog() {
        alertDialog?.dismiss()
        alertDialog = null
    }

    private fun trackAreaClick(areaName: String) {
        OrderDetailTracker.track(
            activity,
            "order_details_page_area_model_click",
            orderModel,
            mapOf("area_name" to areaName)
        )
    }

    /**
     * Tracking happens in two layers: an area-name event for every tap, then a numeric code inside
     * most branches.
     */
    private fun clickMethod(areaIndex: Int) {
        val orderNo = orderModel.orderNo
        // The order number is checked once here, so the branches below can pass it on as non-null.
        if (orderNo == null) {
            ToastUtils.show(activity, "订单数据异常，请刷新重试！")
            return
        }
        trackAreaClick(OrderAreaNameHelper.getAreaName(areaIndex, orderModel))
        // Indices 14 to 17 and anything above 23 have no branch and only produce the area event;
        // 10, 21, 22 and 23 act without calling trackClick.
        when (areaIndex) {
            0 -> {
                trackClick(37)
                showTipProcess()
            }

            1 -> {
                trackClick(38)
                ToastUtils.copy(activity, orderModel.orderCreateTime)
            }

            2 -> {
                trackClick(239)
                openPickAddress()
            }

            3 -> {
                trackClick(379)
                showTimeDialog(orderNo, orderModel.orderStatus, orderModel.goodsQuantity)
            }

            4 -> {
                trackClick(39)
                showDetailProcess()
            }

            5 -> {
                trackClick(40)
                sendRequest()
            }

            6 -> {
                trackClick(41)
                showFeeDialog()
            }

            7 -> {
                trackClick(378)
                showPayDialog()
            }

            8 -> {
                trackClick(377)
                showPriceDialog(orderNo, orderModel.totalPrice)
            }

            9 -> {
                trackClick(290)
                openRelatedPage()
            }

            10 -> openCancelPage()

            11 -> {
                trackClick(42)
                showGoodsPriceDialog()
            }

            12 -> {
                trackClick(372)
                showQueueProcess()
            }

            13 -> {
                trackClick(44)
                queueAddTime()
            }

            18 -> {
                trackClick(46)
                shareOrder()
            }

            19 -> {
                trackClick(381)
                dialogProcess.showOrderDialog(orderModel)
            }

            20 -> {
                trackClick(43)
                showAdjustDialog()
            }

            21 -> showAfterSalesDialog(orderModel)
            22 -> openServiceProcess()
            23 -> ToastUtils.copy(activity, orderModel.senderPhone)
        }
    }

    private var tipProcess: TipProcess? = null

    private fun showTipProcess() {
        // Created once and reused, so later taps reuse the same instance and onDestroy can release
        // it.
        if (tipProcess == null) {
            tipProcess = TipProcess(activity, dialogProcess)
        }
        tipProcess?.show(orderModel.goodsQuantity, orderModel.orderNo)
    }

    private fun openPickAddress() {
        // Request code 94 is also used by openCancelPage, so the activity's result handling
        // receives both pages under one code.
        ActivityLauncher.startForResult(
            activity,
            IntentFactory.pickAddressIntent(activity, orderModel.orderId),
            94
        )
    }

    private fun showTimeDialog(orderNo: String, orderStatus: Int?, goodsQuantity: Int?) {
        if (timeDialog == null) {
            timeDialog = TimeDialog(activity)
        }
        timeDialog?.show(orderNo, orderStatus, goodsQuantity)
    }

    /**
     * Any request still running is cancelled first, so only the newest request can call back.
     */
    private fun sendRequest() {
        cancelRequest()
        val callback = object : NetCallback {
            override fun onStart(connection: Any) {}

            // A success only refreshes when the connection object is an OrderRequestTask;
            // otherwise nothing happens.
            override fun onSuccess(connection: Any, mCode: ResponseCode) {
                (connection as? OrderRequestTask)?.refresh()
            }

            override fun onFailure(connection: Any, mCode: ResponseCode) {
                ToastUtils.show(activity, mCode.message())
            }
        }
        requestTask = OrderRequestTask(activity, callback).apply {
            request(orderModel.orderNo, orderModel.orderStatus, orderModel.remark)
        }
    }

    /**
     * One PayProcess serves the pay, fee, adjust and goods-price actions, and each of them calls
     * bindOrder first so it works on the current orderModel.
     */
    private var payProcess: PayProcess? = null

    private fun showPayDialog() {
        if (payProcess == null) {
            payProcess = PayProcess(activity)
        }
        payProcess?.bindOrder(orderModel)
        payProcess?.showPayTip("是否支付跑腿费")
    }

    /**
     * On confirm, the first argument to showPriceAdjust is "2" when OrderTypeUtil.isFixedQuantity
     * accepts goodsQuantity and "6" otherwise; the price is passed through unchanged.
     */
    private fun showAdjustDialog() {
        dialogProcess.showAdjustDialog(orderModel, object : AdjustView.Listener {
            override fun onConfirm(price: Double) {
                if (payProcess == null) {
                    payProcess = PayProcess(activity)
                }
                payProcess?.let {
                    it.bindOrder(orderModel)
                    if (OrderTypeUtil.isFixedQuantity(orderModel.goodsQuantity)) {
                        it.showPriceAdjust("2", price)
                    } else {
                        it.showPriceAdjust("6", price)
                    }
                }
            }
        })
    }

    private fun showGoodsPriceDialog() {
        dialogProcess.showGoodsPriceDialog(orderModel, object : GoodsPriceDialog.Listener {
            override fun onConfirm(price: Double, goodsPriceToken: String) {
                if (payProcess == null) {
                    payProcess = PayProcess(activity)
                }
                payProcess?.let {
                    it.bindOrder(orderModel)
                    it.showGoodsPrice("2", price, goodsPriceToken)
                }
            }
        })
    }

    /**
     * The cancel page answers request 94 with "CancelOrder" once the order is cancelled.
     */
    private fun openCancelPage() {
        ActivityLauncher.startForResult(activity, OrderDetailIntents.createCancelIntent(activity, orderModel), 94)
    }

    private fun openRelatedPage() {
        ActivityLauncher.start(activity, IntentFactory.relatedPageIntent(activity, orderModel))
    }

    private var queueProcess: QueueProcess? = null

    private fun showQueueProcess() {
        if (queueProcess == null) {
            queueProcess = QueueProcess(activity, dialogProcess)
        }
        queueProcess?.showQueue(orderModel)
    }

    private fun queueAddTime() {
        // The coroutine is tied to the activity's scope, and queueProcess is created only after
        // queryHomeConfig returns, using the order's statusTip and tipFee.
        ViewCoroutineScope.scopeOf(activity).launch {
            val repository = AppInstance.instance().repository()
            val result = repository.queryHomeConfig(
                orderModel.statusTip,
                orderModel.tipFee
            )
            if (queueProcess == null) {
                queueProcess = QueueProcess(activity, dialogProcess)
            }
            queueProcess?.updateQueue(result.queueInfo, orderModel)
        }
    }

    var serviceProcess: ServiceProcess? = null

    /**
     * The listener routes detail clicks back to showDetailProcess and launches any non-null intent
     * it reports; it is attached only when the process is first built.
     */
    private fun ensureServiceProcess(): ServiceProcess? {
        if (serviceProcess == null) {
            serviceProcess = ServiceProcess(activity, dialogProcess).apply {
                setListener(object : ServiceProcess.Listener {
                    override fun onDetailClick() {
                        showDetailProcess()
                    }

                    override fun onIntentResult(intent: Intent?) {
                        if (intent != null) {
                            ActivityLauncher.start(activity, intent)
                        }
                    }
                })
            }
        }
        return serviceProcess
    }

    private fun openServiceProcess() {
        ensureServiceProcess()?.show(orderModel)
    }

    private fun shareOrder() {
        PictureLauncher.share(
            activity, orderModel.reviewLevel, orderModel.tag, orderModel.orderId
        )
    }

    /**
     * Nothing happens when afterSalesButtonInfo is null or buttonCode is neither 1 nor 2.
     */
    private fun showAfterSalesDialog(model: OrderModel) {
        val afterSalesButtonInfo = model.afterSalesButtonInfo ?: return
        if (afterSalesButtonInfo.buttonCode == 2) {
            ToastUtils.show(activity, afterSalesButtonInfo.hint)
        } else if (afterSalesButtonInfo.buttonCode == 1) {
            val id = afterSalesButtonInfo.jumpUrl
            val status = afterSalesButtonInfo.status
            // The title is read from preferences using the status number as text as the key, and
            // falls back to an empty string when the key is missing.
            val title = AppUtil.config().preferences()
                .getString(status.toString(), "")
            val map = HashMap<String, String?>()
            // A null orderId becomes "0", so the placeholder is always replaced.
            map["{\$ordercode}"] = model.orderId ?: "0"
            map["{\$claimid}"] = id
            val intent = FinalsDialogHelper.buildIntent(activity, "", title, map, null)
            ActivityLauncher.start(activity, intent)
        }
    }

    private var detailProcess: DetailProcess? = null

    /**
     * Public so the ServiceProcess listener can call it; show binds the order and dialog process
     * before showDetail displays it.
     */
    fun showDetailProcess() {
        if (detailProcess == null) {
            detailProcess = DetailProcess(activity)
        }
        detailProcess?.show(orderModel, dialogProcess)
        detailProcess?.showDetail()
    }

    private fun showFeeDialog() {
        if (payProcess == null) {
            payProcess = PayProcess(activity)
        }
        payProcess?.bindOrder(orderModel)
        payProcess?.showInsurance(orderModel.insuranceFee)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        tipProcess?.release()
        queueProcess?.release()
        payProcess?.release()
        detailProcess?.release()
        serviceProcess?.release()
        timeDialog?.release()
        dismissAlertDialog()
        cancelRequest()
    }
}
