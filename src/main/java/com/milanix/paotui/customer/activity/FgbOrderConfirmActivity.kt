/*
 * Shows an order-payment confirmation screen for a PayMoneyReq that arrives in the launching
 * Intent or in saved state, and lets the user pick a pay type and optionally a recharge-free
 * option. onCreate builds the views first, then initPayData fills them and, for a full-screen
 * action, submits at once. A pay-button tap either returns the chosen type to the caller (confirm
 * action) or goes through submitPayTypeRequest, which sets the channel and money fields on the
 * shared payRequest and then runs submitPayOrder. Results of the submit, the recharge page and the
 * payment page come back through network callbacks and onActivityResult, and every exit goes
 * through finishActivity so that a tracking event is recorded.
 */
package com.milanix.paotui.customer.activity

import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.alvirel.bean.PayActionRules
import com.alvirel.bean.PayMoneyReq
import com.alvirel.bean.PayTypeBean
import com.alvirel.common.view.ClickListener
import com.alvirel.dialog.CommonDialog
import com.alvirel.netlib.NetCallbacks.NetCallback
import com.alvirel.netlib.NetResult.ResponseCode
import com.alvirel.view.PayMethodsView
import com.alvirel.view.PayMethodsView.OnPayTypeListInitListener
import com.alvirel.view.PayMethodsView.OnPayTypeSelectListener
import com.alvirel.view.PayOrderMoneyView
import com.alvirel.view.PayOrderRechargeFreeView
import com.milanix.paotui.customer.asyn.net.OrderSubmitConnection
import com.milanix.paotui.customer.asyn.net.UserInfoRequest
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.dradevio.bean.TrackParams
import com.dradevio.pay.R
import com.dradevio.service.OrderNotificationService
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.IntentFactory
import com.dradevio.util.PayTypeUtils
import com.dradevio.util.PriceFormatter
import com.dradevio.util.ValueConverter
import com.milanix.paotui.lib.util.ToastUtils
import org.json.JSONException
import org.json.JSONObject
import v2.Route
import x2.PageInfoProvider

@Route(path = "/pay/fgborderconfirmactivity")
class FgbOrderConfirmActivity : BaseActivity(), PageInfoProvider {

    /**
     * View references are looked up once in initView and stay null until then, so every use goes
     * through a safe call.
     */
    private var parentBgView: View? = null
    private var payButton: TextView? = null
    private var payOrderMoneyView: PayOrderMoneyView? = null
    private var rechargeFreeView: PayOrderRechargeFreeView? = null
    private var payMethodsView: PayMethodsView? = null
    private var payBodyView: LinearLayout? = null
    private var scrollView: ScrollView? = null
    private var moreBottomTip: View? = null
    private var closeView: View? = null

    //预下单数据
    private var payRequest: PayMoneyReq? = null

    private var repeatOrderDialog: CommonDialog? = null
    /**
     * Action mode from the Intent extra or saved state; PayActionRules decides whether it is a
     * confirm-only action or a full-screen action that submits without showing the body.
     */
    private var payAction: Int = 0

    /**
     * 1 when the recharge-free option is selected and 0 otherwise; submitPayTypeRequest reads it
     * to pick channel 3 for pay types 1 and 2.
     */
    private var rechargeFreeState = 0
    /**
     * Set only on the first submitPayTypeRequest call, from payRequest.payTypeName, before that
     * field is overwritten with the selected method's name.
     */
    private var rechargeFreeMoney: String? = null
    /**
     * Becomes true once the pay-type list reports at least one item and is never reset; the pay
     * button refuses to act while it is false.
     */
    private var payMethodsLoaded = false

    /**
     * Time of the last pay-button tap in elapsedRealtime milliseconds, used as a second guard on
     * top of ClickListener's own interval.
     */
    private var lastClickTime: Long = 0
    private var userInfoConnection: UserInfoRequest? = null
    var orderSubmitConnection: OrderSubmitConnection? = null
    private var insufficientBalanceDialog: CommonDialog? = null
    /**
     * Bundle keys written in onSaveInstanceState and read back in initPayData; both sides must use
     * the same strings.
     */
    private val selectPayTypeKey = "intent_key_select_pay_type"
    private val selectRechargeFreeKey = "intent_key_select_pay_recharge_free"


    companion object {
        private const val CLICK_INTERVAL_MS = 1000L
        /**
         * Sends a broadcast with the fixed action and the pay type under the "PayMoneyType" extra;
         * it does not start this activity.
         */
        fun launchPayOrder(context: Context?, payType: Int) {
            val intent = Intent()
            intent.putExtra("PayMoneyType", payType)
            intent.action = "orderpay.pay.order.action"
            ToastUtils.sendBroadcast(context, intent)
        }
    }

    /**
     * The dialog is built on the first call and reused afterwards. Choice 1 resubmits the same
     * payRequest, and any other choice leaves the screen only for a full-screen action.
     */
    private fun showRepeatOrderDialog(message: String?) {
        if (repeatOrderDialog == null) {
            repeatOrderDialog = CommonDialog(this, 0)
            repeatOrderDialog?.setTitle("重复订单提醒")
            repeatOrderDialog?.setMessage(message)
            repeatOrderDialog?.setPositiveText("继续下单")
            repeatOrderDialog?.setNegativeText("取消")
            repeatOrderDialog?.setOnChoiceListener { dialog, which ->
                dialog.dismiss()
                if (which == 1) {
                    submitPayOrder()
                } else {
                    goBackIfNeeded()
                }
            }
        }
        repeatOrderDialog?.show()
    }

    /**
     * 余额不足弹窗
     */
    private fun showInsufficientBalanceDialog() {
        // Built once and cached like the repeat-order dialog; choice 1 opens the recharge page,
        // and the dialog is dismissed for either choice.
        if (insufficientBalanceDialog == null) {
            insufficientBalanceDialog = CommonDialog(this, 0)
            insufficientBalanceDialog?.setTitle("余额不足，请充值差价后支付")
            insufficientBalanceDialog?.setPositiveText("去充值")
            insufficientBalanceDialog?.setNegativeText("取消")
            insufficientBalanceDialog?.setOnChoiceListener { dialog, which ->
                if (which == 1) {
                    startRechargePage()
                }
                dialog.dismiss()
            }
        }
        insufficientBalanceDialog?.show()
    }

    /**
     * Leaves the screen only in full-screen mode, where the body is hidden and the user would
     * otherwise be left on an empty backdrop.
     */
    private fun goBackIfNeeded() {
        if (PayActionRules.isFullScreenAction(payAction)) {
            onBackPressed()
        }
    }

    /**
     * The countdown runs only when the notification service is ready and the request can be paid.
     * A new order uses the configured minutes times 60 (for example 15 minutes gives 900 seconds),
     * and an existing one uses its remaining seconds. A result of zero or less starts nothing.
     */
    private fun startOrderNotification(req: PayMoneyReq, orderId: String?) {
        val serviceRunning = OrderNotificationService.isServiceReady()
        if (serviceRunning && req.canPay) {
            val countTime =
                if (req.isNewOrder) AppInstance.getInstance()
                    .config().payCountdownMinutes * 60 else req.getRemainingSeconds()
            if (countTime > 0) {
                OrderNotificationService.startCountdown(
                    appHelper, orderId, req.orderStatusCode, countTime
                )
            }
        }
    }

    /**
     * 提交支付订单
     */
    @Synchronized
    private fun submitPayOrder() {
        // Runs from the pay button, from the repeat-order dialog and from full-screen auto-submit;
        // with no request it does nothing.
        val req = payRequest ?: return
        // Any earlier submit is cancelled first, so only one connection's callbacks can act and
        // orderSubmitConnection always refers to the latest submit.
        cancelOrderSubmit()
        orderSubmitConnection =
            OrderSubmitConnection(this, object : NetCallback {
                override fun onSuccess(conn: Any, res: ResponseCode) {
                    if (conn is OrderSubmitConnection) {
                        val intent = Intent()
                        // The broadcast with this action is sent before any page change, so other
                        // screens can refresh their unpaid-order lists.
                        intent.action = "NoPay_Order_refresh"
                        ToastUtils.sendBroadcast(this@FgbOrderConfirmActivity, intent)
                        startOrderNotification(req, conn.orderId)
                        val payChannel = req.payChannel
                        // Channel 18 continues in a separate payment page, whose result comes back
                        // under request code 50; every other channel waits for the connection's
                        // own result callback.
                        if (payChannel == 18) {
                            startPaymentPage(conn.preCalcResult, conn.orderId)
                        } else {
                            conn.setCallback(object : OrderSubmitConnection.Callback {
                                override fun onResult(data: Int?) {
                                    goBackIfNeeded()
                                }
                            })
                        }
                    }
                }

                override fun onFailure(conn: Any, mCode: ResponseCode) {
                    // Every failure is tracked with event code 127 before the error is shown.
                    trackPaymentSubmit(127)
                    if (conn is OrderSubmitConnection) {
                        // This code alone opens the repeat-order dialog, which can resubmit; other
                        // failures show the server message and leave the screen only in
                        // full-screen mode.
                        if (mCode.code == -2002009) {
                            showRepeatOrderDialog(mCode.message)
                        } else {
                            ToastUtils.showToast(this@FgbOrderConfirmActivity, mCode.message)
                            goBackIfNeeded()
                        }
                    }
                }

                override fun onFinish(conn: Any) {}
            })
        orderSubmitConnection?.execute(req)
    }

    private fun cancelOrderSubmit() {
        orderSubmitConnection?.cancel()
        orderSubmitConnection = null
    }


    private fun showPayMoney(money: String?) {
        payOrderMoneyView?.setMoney(PriceFormatter.formatMoney(money))
    }

    private fun cancelUserInfoRequest() {
        userInfoConnection?.cancel()
        userInfoConnection = null
    }

    private fun finishWithResult(payType: Int) {
        val intent = Intent()
        intent.putExtra("pay_type", payType)
        intent.putExtra("pay_recharge_free", if (rechargeFreeView?.isSelected == true) 1 else 0)
        setResult(RESULT_OK, intent)
        finishActivity()
    }

    private fun finishWithOrderId() {
        val req = payRequest
        if (req != null) {
            if (req.orderType == 0) {
                // orderId is "" when no submit was made, "0" when a submit exists but has no id
                // yet, and otherwise the real id, so the result is set whenever a submit
                // connection exists.
                val orderId = if (orderSubmitConnection != null) orderSubmitConnection?.orderId ?: "0" else ""
                if (!TextUtils.isEmpty(orderId)) {
                    // The session is cleared, and the result carries the order id and the
                    // goToUpActivity flag, only for orderType 0.
                    appHelper.session.clear()
                    val intent = Intent()
                    intent.putExtra("order_id", orderId)
                    intent.putExtra("goToUpActivity", true)
                    setResult(RESULT_OK, intent)
                }
            }
        }
        finishActivity()
    }

    private fun finishActivity() {
        // Each exit through this method records event 125 before finishing.
        trackPaymentSubmit(125)
        finish()
    }

    private fun initView() {
        // ClickListener already limits clicks to one per CLICK_INTERVAL_MS; the pay button also
        // checks lastClickTime itself.
        val clickListener: ClickListener = object : ClickListener(CLICK_INTERVAL_MS) {
            override fun onSingleClick(v: View) {
                if (v == payButton) {
                    val currentTime = SystemClock.elapsedRealtime()
                    // lastClickTime is updated even when a tap is ignored, so taps closer together
                    // than one second keep blocking each other.
                    if (currentTime - lastClickTime > CLICK_INTERVAL_MS) {
                        if (!payMethodsLoaded) {
                            ToastUtils.showToast(this@FgbOrderConfirmActivity, "没有支付方式请咨询客服工作人员")
                            return
                        }
                        // Falls back to -1 when no view or no selection exists;
                        // submitPayTypeRequest sends -1 to its "choose a pay method" branch.
                        val payType = payMethodsView?.getSelectedPayType() ?: -1
                        // In confirm mode the chosen type is only returned to the caller in the
                        // result Intent, and no order is submitted here.
                        if (PayActionRules.isConfirmAction(payAction)) {
                            finishWithResult(payType)
                            trackConfirmPayClick(payType)
                        } else {
                            submitPayTypeRequest(payType)
                            trackConfirmPayClick(payType)
                        }
                    }
                    lastClickTime = currentTime
                } else if (v == rechargeFreeView) {
                    setRechargeFreeSelected(!(rechargeFreeView?.isSelected ?: false))
                } else if (v == closeView) {
                    onBackPressed()
                }
            }
        }
        parentBgView = findViewById(R.id.parentBgView)
        payButton = findViewById(R.id.sure)
        payButton?.text = resources.getString(R.string.sure_pay_money)
        payButton?.setOnClickListener(clickListener)
        rechargeFreeView = findViewById(R.id.payOrderRechargeFreeView)
        rechargeFreeView?.setOnClickListener(clickListener)
        payOrderMoneyView = findViewById(R.id.payOrderMoneyView)
        payMethodsView = findViewById(R.id.payMethodsView)
        // 添加生命周期观察者
        lifecycle.addObserver(payMethodsView!!)
        payMethodsView?.setOnPayTypeSelectListener(object : OnPayTypeSelectListener {
            override fun onRechargeClick() {
                startRechargePage()
            }

            override fun onPayTypeClick(payType: Int) {
                trackPaymentMethodClick(payType)
            }

            override fun onBalanceInsufficient() {
            }
        })
        payMethodsView?.setOnPayTypeListInitListener(object : OnPayTypeListInitListener {
            override fun onPayTypeListReady(payTypes: List<PayTypeBean>?) {
                // A null or empty list leaves payMethodsLoaded false, so the recharge-free view
                // stays disabled and the pay button shows the no-pay-method toast.
                if (payTypes != null && payTypes.isNotEmpty()) {
                    payMethodsLoaded = true
                }
                rechargeFreeView?.isEnabled = payMethodsLoaded
                // Reapplies a recharge-free selection taken from the Intent or saved state, which
                // can only be drawn once the list is ready.
                if (rechargeFreeState == 1) {
                    setRechargeFreeSelected(true)
                }
            }
        })
        closeView = findViewById(R.id.closeView)
        closeView?.setOnClickListener(clickListener)
        payBodyView = findViewById(R.id.payBodyView)
        scrollView = findViewById(R.id.scrollView)
        moreBottomTip = findViewById(R.id.moreBottomTip)
        scrollView?.let { scroll ->
            scroll.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                val canUp = scroll.canScrollVertically(-1) || scroll.canScrollVertically(1)
                moreBottomTip?.visibility = if (canUp) View.VISIBLE else View.GONE
                //可滚动时底部留18的距离
                scroll.post { scroll.setPadding(0, 0, 0, if (canUp) ValueConverter.dp2px(18) else 0) }
            }
        }
        // Animates size changes of the body, such as pay rows shown or hidden by
        // applyPayTypeVisibility, over 250 ms.
        val layoutTransition = LayoutTransition()
        layoutTransition.setDuration(250)
        payBodyView?.layoutTransition = layoutTransition
        payBodyView?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
    }

    /**
     * Keeps rechargeFreeState, the view's selected flag, the shown amount, the button label and
     * the pay-type rows in step; the confirm label is restored only when deselecting in confirm
     * mode.
     */
    private fun setRechargeFreeSelected(selected: Boolean) {
        rechargeFreeState = if (selected) 1 else 0
        if (selected) {
            rechargeFreeView?.isSelected = true
            showPayMoney(payRequest?.payTypeName)
            payButton?.text = resources.getString(R.string.sure_pay_money)
        } else {
            rechargeFreeView?.isSelected = false
            showPayMoney(payRequest?.payMoney)
            if (PayActionRules.isConfirmAction(payAction)) {
                payButton?.text = resources.getString(R.string.sure_to_confirm)
            }
        }
        rechargeFreeView?.bindData(payRequest)
        payMethodsView?.applyPayTypeVisibility(selected)
    }

    /**
     * Runs after a successful recharge so the pay-type list is refreshed with the user's current
     * data.
     */
    private fun requestUserInfo() {
        cancelUserInfoRequest()
        userInfoConnection = UserInfoRequest(this, object : NetCallback {
            override fun onSuccess(conn: Any, mCode: ResponseCode) {
                if (conn is UserInfoRequest) {
                    val userBean = conn.getUserBean()
                    // A missing user bean stores the nickname "0" on the request.
                    val nickName = if (userBean == null) "0" else userBean.nickname
                    if (payRequest != null) {
                        payRequest?.userNickname = nickName
                    }
                    payMethodsView?.refreshPayTypes(0, payRequest)
                }
            }

            override fun onFailure(conn: Any, mCode: ResponseCode) {
                if (conn is UserInfoRequest) {
                    ToastUtils.showToast(this@FgbOrderConfirmActivity, mCode.message)
                }
            }

            override fun onFinish(conn: Any) {}
        })
        userInfoConnection?.startRequest()
    }

    private fun resolveTitle(): String {
        // A null request or orderType counts as 0, so orderType 0 or 4 gives the pay-order title,
        // 3 gives the recharge-amount title, and any other value the pay-amount title.
        val orderType = if (payRequest == null) 0 else payRequest?.orderType
        val checkType = orderType ?: 0
        return when (checkType) {
            0, 4 -> "支付订单"
            3 -> "充值金额"
            else -> "支付金额"
        }
    }

    private fun initPayData(savedInstanceState: Bundle?) {
        var payType = -1
        // Restored state takes priority over the Intent, so a recreated screen keeps the user's
        // pay type, recharge-free choice and action.
        if (savedInstanceState != null) {
            payRequest = savedInstanceState.getParcelable("PayMoneyReq")
            payType = savedInstanceState.getInt(selectPayTypeKey, -1)
            rechargeFreeState = savedInstanceState.getInt(selectRechargeFreeKey, 0)
            payAction = savedInstanceState.getInt("intent_key_pay_action")
        } else {
            payRequest = intent.getParcelableExtra("PayMoneyReq")
            payType = payRequest?.newOrderStatus ?: -1
            rechargeFreeState = if (payRequest == null) 0 else payRequest?.newOrderTotal ?: 0
            payAction = intent.getIntExtra("intent_key_pay_action", 0)
            // Full-screen mode needs a preselected pay type; without one the action falls back to
            // 0 and the normal body is shown.
            if (PayActionRules.isFullScreenAction(payAction) && payType == -1) {
                payAction = 0
            }
        }
        val req = payRequest
        if (req == null) {
            // Without a request the screen cannot work, so it shows an error and closes at once.
            ToastUtils.showToast(this, "支付信息错误")
            finishActivity()
            return
        }
        showPayMoney(req.payMoney)
        val payTypeBeans = PayTypeUtils.buildPayTypeItems(
            req, req.getPayTypeItems(), payType
        )
        // The recharge-free view stays disabled until onPayTypeListReady reports a non-empty list.
        rechargeFreeView?.isEnabled = false
        // The recharge-free row is shown only when the built pay-type items include a recharge
        // item.
        val freeItem = PayTypeUtils.pickRechargeItem(payTypeBeans)
        if (freeItem != null) {
            rechargeFreeView?.visibility = View.VISIBLE
            rechargeFreeView?.bindData(payRequest)
            rechargeFreeView?.setActivityLabels(freeItem.payTypeList, payRequest?.payTypeDesc)
        } else {
            rechargeFreeView?.visibility = View.GONE
        }
        // With no preselected type, the configured default of 0 selects pay type 0.
        if (payType == -1 && appHelper.config().defaultPayType == 0) {
            payType = 0
        }
        payMethodsView?.loadPayTypes(payRequest, appHelper, payType)
        if (PayActionRules.isConfirmAction(payAction)) {
            payButton?.text = resources.getString(R.string.sure_to_confirm)
        } else if (PayActionRules.isFullScreenAction(payAction)) {
            parentBgView?.setBackgroundResource(R.color.bg_Color_CC000000)
            payBodyView?.visibility = View.GONE
            // Full-screen mode submits right away with the preselected type, without waiting for a
            // button tap.
            submitPayTypeRequest(payType)
        }
    }

    private fun startRechargePage() {
        // Request code 107 is matched in onActivityResult, where a successful recharge reloads the
        // user info and the pay types.
        val rechargeIntent = IntentFactory.createRechargeIntent(this, 0, "")
        ActivityLauncher.startForResult(this, rechargeIntent, 107)
    }

    private fun startPaymentPage(preCalcResult: PreCalcCostResult?, orderId: String?) {
        var intent: Intent? = null
        // A null intent is passed on when the cost result or order id is missing.
        if (preCalcResult != null && !orderId.isNullOrBlank()) {
            intent = IntentFactory.createPayIntent(this, orderId, preCalcResult.costDetail)
        }
        ActivityLauncher.startForResult(this, intent, 50)
    }


    /**
     * 组织订单体
     */
    private fun submitPayTypeRequest(payType: Int) {
        val req = payRequest
        if (req == null) {
            ToastUtils.showToast(this, "支付信息获取失败")
            goBackIfNeeded()
            return
        }
        // The previous money fields are cleared and payStatus and payFee are reset, so a resubmit
        // with another type carries no values left from the earlier choice.
        req.clearPayTypeMoney()
        req.payStatus = payType
        req.payFee = 0
        payRequest?.setPayTypeCode(payMethodsView?.seType)
        if (rechargeFreeMoney == null) rechargeFreeMoney = req.payTypeName
        payRequest?.payTypeName = payMethodsView?.getSeName()
        val walletBalance = appHelper.session.wallet.balance
        // For orderType 3 with a special money value of 1, the fee is set to the whole wallet
        // balance; pay type 8 below also sets it.
        if (payRequest?.orderType == 3) {
            if (payRequest?.getSpecialMoneyValue() == 1) {
                payRequest?.payFee = walletBalance
            }
        }
        // Each pay type maps to a channel and to one of the money setters. For example, type 2
        // without recharge-free gets channel 2 and payMoney as the detail text, while with
        // recharge-free it gets channel 3 and the captured rechargeFreeMoney.
        when (payType) {
            0 -> {
                payRequest?.setMoneyPrice(payRequest?.payMoney)
                payRequest?.payChannel = 0
                submitPayOrder()
            }
            1 -> {
                if (rechargeFreeState == 1) {
                    payRequest?.payChannel = 3
                    payRequest?.setMoneyDisplay(rechargeFreeMoney)
                } else {
                    payRequest?.payChannel = 1
                    payRequest?.setMoneyDisplay(payRequest?.payMoney)
                }
                submitPayOrder()
            }
            2 -> {
                if (rechargeFreeState == 1) {
                    payRequest?.payChannel = 3
                    payRequest?.setMoneyDetail("" + rechargeFreeMoney)
                } else {
                    payRequest?.payChannel = 2
                    payRequest?.setMoneyDetail("" + payRequest?.payMoney)
                }
                submitPayOrder()
            }
            8 -> {
                payRequest?.setMoneyPrice(payRequest?.payMoney)
                payRequest?.payChannel = 0
                payRequest?.payFee = walletBalance
                submitPayOrder()
            }
            18 -> {
                payRequest?.payChannel = 18
                submitPayOrder()
            }
            5 -> {
                payRequest?.payChannel = 5
                submitPayOrder()
            }
            6 -> {
                payRequest?.payChannel = 6
                submitPayOrder()
            }
            11 -> {
                payRequest?.setMoneyAmount(payRequest?.payMoney)
                payRequest?.payChannel = 11
                submitPayOrder()
            }
            12 -> {
                payRequest?.setMoneyDiscount(payRequest?.payMoney)
                payRequest?.payChannel = 12
                submitPayOrder()
            }
            13 -> {
                payRequest?.setMoneyTotal(payRequest?.payMoney)
                payRequest?.payChannel = 13
                submitPayOrder()
            }
            else -> {
                // Any type not listed, including -1, submits nothing.
                ToastUtils.showToast(this, "请选择支付方式")
                goBackIfNeeded()
            }
        }
    }

    /**
     * 支付下单事件
     */
    private fun trackPaymentSubmit(code: Int) {
        //埋点
        val trackBuilder = TrackParams.Builder().setPageId(13).setEventCode(code)
        // The builder is made first, but with no request the method returns and nothing is
        // tracked.
        val req = payRequest ?: return
        var orderMoney = 0
        try {
            // The description is parsed as a whole integer; an empty value gives 0, and a
            // non-numeric value such as a decimal throws, is caught, and also leaves 0.
            val money = req.getSpecialMoneyDesc()
            orderMoney =
                if (!TextUtils.isEmpty(money)) Integer.parseInt(money!!) else 0
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        ActivityLauncher2.track(this, trackBuilder.setMoneyCode(req.orderStatusCode)
            .setAmount(orderMoney)
            .setClient(ActivityLauncher2.getClientInfo(this)).build())
    }

    /**
     * 订单支付页面点击确认支付事件
     */
    private fun trackConfirmPayClick(code: Int) {
        // The current button label is logged, so confirm and pay modes can be told apart; the
        // string resource is used if there is no button.
        val text = payButton?.text ?: resources.getString(R.string.sure_pay_money)
        val req = payRequest
        val params = mapOf(
            "send_type" to (req?.orderStatusCode ?: 0),
            "payment_methods" to code,
            "usage_scenario" to req?.orderTitle,
            "button_name" to text
        )
        logEvent("order_payment_page_confirm_payment_click", params)
    }

    /**
     * 订单支付页面点击支付方式事件
     */
    private fun trackPaymentMethodClick(code: Int) {
        val req = payRequest
        val params = mapOf(
            "send_type" to (req?.orderStatusCode ?: 0),
            "payment_methods" to code,
            "usage_scenario" to req?.orderTitle
        )
        logEvent("order_payment_page_payment_methods_click", params)
    }

    override fun applyStatusBarColorWhite() {
        ToastUtils.setStatusBarWhite(this)
    }

    override fun title(): String {
        return resolveTitle()
    }

    override fun getPageType(): Int {
        return 13
    }

    /**
     * The send_type is -1 when there is no request.
     */
    override fun getStatData(): JSONObject {
        val params = JSONObject()
        try {
            params.put("send_type", payRequest?.orderStatusCode ?: -1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return params
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 107 is the recharge page and 50 the payment page; a successful payment passes its data
        // back to this screen's caller.
        if (resultCode == RESULT_OK && requestCode == 107) {
            requestUserInfo()
        } else if (resultCode == RESULT_OK && requestCode == 50) {
            setResult(RESULT_OK, data)
            finishActivity()
        }
    }

    override fun onBackPressed() {
        // For orderType 0, an existing submit connection means the caller gets the order id
        // through finishWithOrderId; otherwise the screen simply finishes.
        if (payRequest != null && payRequest?.orderType == 0) {
            // 如果是新单支付点击返回则要先判断订单是否已经提交成功
            val orderId = if (orderSubmitConnection != null) orderSubmitConnection?.orderId ?: "0" else ""
            if (!TextUtils.isEmpty(orderId)) {
                finishWithOrderId()
            } else {
                finishActivity()
            }
        } else {
            finishActivity()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must run before initPayData, because initPayData writes into the views and can
        // submit an order at once.
        setContentView(R.layout.fgb_activity_order_confirm)
        initView()
        initPayData(savedInstanceState)

    }

    /**
     * Dialogs are dismissed and requests cancelled before the activity is destroyed, so no
     * callback acts on a finished screen.
     */
    override fun onDestroy() {
        if (repeatOrderDialog != null) {
            repeatOrderDialog?.dismiss()
            repeatOrderDialog = null
        }
        if (insufficientBalanceDialog != null) {
            insufficientBalanceDialog?.dismiss()
            insufficientBalanceDialog = null
        }
        cancelOrderSubmit()
        cancelUserInfoRequest()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("PayMoneyReq", payRequest)
        if (payMethodsView != null) {
            // Stores the current selection under the key initPayData reads, so a recreated screen
            // reselects the same type.
            outState.putInt(selectPayTypeKey, payMethodsView!!.getSelectedPayType())
        }
        if (rechargeFreeView != null) {
            outState.putInt(selectRechargeFreeKey, if (rechargeFreeView!!.isSelected) 1 else 0)
        }
        // Saved so a recreated screen keeps confirm or full-screen behaviour without reading the
        // Intent again.
        outState.putInt("intent_key_pay_action", payAction)
        super.onSaveInstanceState(outState)
    }


}
