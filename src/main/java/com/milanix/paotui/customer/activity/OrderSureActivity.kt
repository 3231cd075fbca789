/*
 * Confirms and pays for a batch of orders passed in through the launching intent. onCreate binds
 * the views, then loadOrderData reads the OrderReq parcel, stores the discount total and the
 * payable amount in its distance and estimateTime fields, and renders them. That OrderReq is the
 * state shared by every later step, which reads it and changes it in place. Tapping the pay-type
 * row offers method 0, plus the enterprise method 8 when orderType is 1, and the chosen method
 * decides which balance is shown and checked. Tapping pay compares that balance with estimateTime
 * and either opens a shortfall dialog or runs a PayTask, whose success shows a result dialog and
 * sends a broadcast.
 */
package com.milanix.paotui.customer.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alvirel.bean.PayMoneyReq
import com.alvirel.bean.PayMultOrderModel
import com.alvirel.dialog.CommonDialog
import com.alvirel.dialog.PayMethodDialog
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.view.ChoosePayMethodView
import com.milanix.paotui.customer.UserBean
import com.milanix.paotui.customer.asyn.net.PayTask
import com.milanix.paotui.customer.asyn.net.UserInfoTask
import com.milanix.paotui.customer.req.OrderReq
import com.milanix.paotui.customer.view.ResultDialog
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.pay.R
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ErrorReporter
import com.dradevio.util.IntentFactory
import com.dradevio.util.PriceUtils
import finals.head.AppBar
import java.math.BigDecimal
import v2.Route

@Route(path = "/pay/ordersureactivity")
class OrderSureActivity : BaseActivity(), View.OnClickListener {
    private var startAddrView: TextView? = null
    private var phoneView: TextView? = null
    private var noteView: TextView? = null
    private var payButton: Button? = null
    private var deliveryFeeView: TextView? = null
    private var priceView: TextView? = null
    private var discountView: TextView? = null
    private var payTypeView: View? = null
    private var moneyView: TextView? = null
    private var firstOrderView: TextView? = null
    private var orderCountView: TextView? = null
    /**
     * Order data from the intent; null until loadOrderData reads it, and later changed in place by
     * applyPriceDiscount, loadOrderData and onUserInfoReceived.
     */
    private var orderReq: OrderReq? = null
    /**
     * Read from the EnterpriseID extra with default 0; sent as payFee only when paying with method
     * 8.
     */
    private var enterpriseId = 0
    /**
     * Running tasks are kept so that a new request or onDestroy can cancel them.
     */
    private var userInfoRequest: UserInfoTask? = null
    /**
     * Currently selected payment method; starts at 0 and is changed only through
     * updatePayMethodText.
     */
    private var payMethod = 0
    private var payRequest: PayTask? = null
    private var resultDialog: ResultDialog? = null
    private var payMethodDialog: PayMethodDialog? = null
    private var enterpriseDialog: CommonDialog? = null

    /**
     * Stores the total discount in distance by combining startLat, startLng and the coupon value
     * through PriceUtils.add. couponId is parsed as a double, and the value stays 0 when couponId
     * is null or cannot be parsed, because the exception is swallowed.
     */
    private fun applyPriceDiscount(orderReq: OrderReq?) {
        if (orderReq != null) {
            var coupon = 0.0
            try {
                val couponId = orderReq.couponId
                if (null != couponId) {
                    coupon = couponId.toDouble()
                }
            } catch (e: Exception) {
            }
            orderReq.distance = PriceUtils.add(orderReq.startLat, PriceUtils.add(orderReq.startLng, coupon))
        }
    }

    /**
     * bindViews must run first, or the null-safe view calls below skip every update.
     */
    private fun loadOrderData() {
        val bundle = intent.extras
        if (bundle != null) {
            enterpriseId = bundle.getInt("EnterpriseID", 0)
            orderReq = bundle.getParcelable<OrderReq?>("orderReq")
            if (orderReq != null) {
                applyPriceDiscount(orderReq)
                val req = orderReq
                val totalPrice = if (req != null) req.totalPrice else 0.0
                // The payable amount is totalPrice less the discount total. It is stored as a
                // string in estimateTime, which the price view, the balance checks in onClick and
                // the payment request all read.
                val estimateTime = PriceUtils.subtract(totalPrice, req?.distance ?: 0.0)
                orderReq?.estimateTime = estimateTime.toString() + ""
                startAddrView?.setText(Html.fromHtml("<font color='#999999'>货在: </font>" + req?.contactName))
                // The supplementary-address row is hidden when contactPhone is null or empty.
                if (!TextUtils.isEmpty(req?.contactPhone)) {
                    noteView?.setVisibility(View.VISIBLE)
                    noteView?.setText(Html.fromHtml("<font color='#999999'>补充地址: </font>" + req?.contactPhone))
                } else {
                    noteView?.setVisibility(View.GONE)
                }
                orderCountView?.setText("" + req?.urgency + '单')
                phoneView?.setText(req?.detail)
                deliveryFeeView?.setText((req?.totalPrice).toString() + "")
                bindPriceInfo(orderReq)
                // Shows the balance for the initial method 0 before any user info or method choice
                // arrives.
                updatePayMethodText(payMethod)
            }
        }
        // Covers both a missing extras bundle and a missing orderReq parcel. The error is reported
        // with the account id and the screen closes, because every later step reads orderReq.
        if (orderReq == null) {
            ToastUtils.showToast(this, "支付数据异常，请刷新重试")
            ErrorReporter.report(this, NullPointerException("一路多单支付数据异常 orderReq == null " + appHelper.account().accountId() + ""))
            finish()
        }
    }

    private fun bindViews() {
        (findViewById<View?>(R.id.app_bar) as AppBar).setOnHeadViewClickListener { type, view ->
            if (AppBar.TYPE_BACK == type) {
                finish()
            }
        }
        startAddrView = findViewById<View?>(R.id.startAddr) as TextView?
        noteView = findViewById<View?>(R.id.userNoteView) as TextView?
        phoneView = findViewById<View?>(R.id.phonenum) as TextView?
        payButton = findViewById<View?>(R.id.pay) as Button?
        payButton?.setOnClickListener(this)
        deliveryFeeView = findViewById<View?>(R.id.paotuifei) as TextView?
        priceView = findViewById<View?>(R.id.price) as TextView?
        discountView = findViewById<View?>(R.id.yiyouhui) as TextView?
        payTypeView = findViewById(R.id.payTypeView)
        payTypeView?.setOnClickListener(this)
        moneyView = findViewById<View?>(R.id.money_tv) as TextView?
        firstOrderView = findViewById<View?>(R.id.firstOrderView) as TextView?
        orderCountView = findViewById<View?>(R.id.order_count) as TextView?
    }

    /**
     * Any earlier PayTask is cancelled first, so only one payment request is in flight. The pay
     * button, which onClick disables before this call, is enabled again on both success and
     * failure.
     */
    private fun submitPayment(order: OrderReq?) {
        if (order != null) {
            cancelPayRequest()
            payRequest = PayTask(this, object : NetCallbacks.NetCallback {
                override fun onSuccess(connection: Any, mCode: NetResult.ResponseCode) {
                    if (connection is PayTask) {
                        showResultDialog(connection.getResultList())
                        // After showing the per-order results, the payment is announced with a
                        // BUSSINESS_PAY_ORDER broadcast.
                        broadcastPayOrder()
                    }
                    payButton?.setEnabled(true)
                }

                override fun onFailure(connection: Any, mCode: NetResult.ResponseCode) {
                    ToastUtils.showToast(this@OrderSureActivity, mCode.message)
                    payButton?.setEnabled(true)
                }

                override fun onFinish(connection: Any) {
                }
            })
            val exp = PayMultOrderModel()
            exp.orderList = order.startName
            exp.isMultOrder = order.version
            // estimateTime is passed both as the constructor amount and as the money detail.
            val request = PayMoneyReq("" + order.estimateTime, null, exp)
            request.setMoneyDetail("" + order.estimateTime)
            request.sceneType = 1
            // The selected method is sent as both payChannel and payStatus.
            request.payChannel = payMethod
            request.payStatus = payMethod
            // Only method 8 sets payFee, and it uses the enterprise id; other methods leave it
            // unset.
            if (payMethod == 8) {
                request.payFee = enterpriseId
            }
            payRequest?.execute(request)
        }
    }

    private fun cancelUserInfoRequest() {
        if (userInfoRequest != null) {
            userInfoRequest?.cancel()
            userInfoRequest = null
        }
    }

    private fun cancelPayRequest() {
        if (payRequest != null) {
            payRequest?.cancel()
            payRequest = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_sure_layout)
        bindViews()
        loadOrderData()
    }

    /**
     * Cancels both tasks and dismisses all four dialogs before the activity is torn down.
     */
    override fun onDestroy() {
        cancelUserInfoRequest()
        cancelPayRequest()
        dismissRechargeDialog()
        dismissPayMethodDialog()
        dismissResultDialog()
        enterpriseDialog?.dismiss()
        enterpriseDialog = null
        super.onDestroy()
    }

    /**
     * Any request in flight is replaced. Success passes the UserBean to onUserInfoReceived, while
     * failure only shows the message.
     */
    private fun requestUserInfo() {
        cancelUserInfoRequest()
        val callback: NetCallbacks.NetCallback = object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, mCode: NetResult.ResponseCode) {
                if (connection is UserInfoTask) {
                    onUserInfoReceived(connection.userBean)
                }
            }

            override fun onFailure(connection: Any?, mCode: NetResult.ResponseCode) {
                ToastUtils.showToast(this@OrderSureActivity, mCode.message)
            }

            override fun onFinish(connection: Any?) {
            }
        }
        userInfoRequest = UserInfoTask(this, true, callback)
        userInfoRequest?.execute()
    }

    private fun broadcastPayOrder() {
        val intent = Intent("BUSSINESS_PAY_ORDER")
        ToastUtils.sendBroadcast(this, intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 108: back from the recharge screen, reload the balance
        if (requestCode == 108 && RESULT_OK == resultCode) {
            // Only a RESULT_OK return triggers the refresh, so a cancelled recharge leaves the
            // shown balance unchanged.
            requestUserInfo()
        }
    }

    private fun dismissPayMethodDialog() {
        payMethodDialog?.dismiss()
        payMethodDialog = null
    }

    private fun dismissResultDialog() {
        if (resultDialog != null) {
            resultDialog?.dismiss()
            resultDialog = null
        }
    }

    var rechargeDialog: CommonDialog? = null

    private fun dismissRechargeDialog() {
        if (rechargeDialog != null) {
            rechargeDialog?.dismiss()
            rechargeDialog = null
        }
    }

    /**
     * The picker opens only when more than one method is offered: a one-entry list does nothing,
     * and a null list only shows a toast. Picking a method closes the picker and updates the
     * stored method and the balance text.
     */
    private fun showPayMethodDialog(payment: List<Int>?, remainder: String?, payType: Int) {
        if (payment != null) {
            if (payment.size > 1) {
                dismissPayMethodDialog()
                payMethodDialog = PayMethodDialog(this)
                payMethodDialog?.showMethods(payment, remainder, payType)
                payMethodDialog?.setOnMethodSelectedListener(object : ChoosePayMethodView.OnMethodSelectedListener {
                    override fun onMethodSelected(method: Int) {
                        dismissPayMethodDialog()
                        updatePayMethodText(method)
                    }
                })
                payMethodDialog?.show()
            }
        } else {
            ToastUtils.showToast(this, "未获取到支付方式")
        }
    }

    /**
     * Both result actions return RESULT_OK with an action extra of see_order or see_history and
     * close the screen, leaving the next step to the caller.
     */
    private fun showResultDialog(resultList: List<Map<String, String>>) {
        dismissResultDialog()
        resultDialog = ResultDialog(this, resultList)
        resultDialog?.setOnResultListener(object : ResultDialog.ResultListener {
            override fun onSeeOrder() {
                val intent = Intent()
                intent.putExtra("action", "see_order")
                setResult(RESULT_OK, intent)
                finish()
            }

            override fun onSeeHistory() {
                val intent = Intent()
                intent.putExtra("action", "see_history")
                setResult(RESULT_OK, intent)
                finish()
            }
        })
        resultDialog?.show()
    }

    private fun showRechargeDialog() {
        dismissRechargeDialog()
        // dismissRechargeDialog has just cleared the field, so this check always builds a fresh
        // dialog.
        if (null == rechargeDialog) {
            rechargeDialog = CommonDialog(this, 0)
        }
        rechargeDialog?.setMessage("余额不足，请充值差价后支付")
        rechargeDialog?.setPositiveButton("去充值")
        rechargeDialog?.setNegativeButton("取消")
        rechargeDialog?.setOnActionListener { dialog, type ->
            if (1 == type) {
                val intent = IntentFactory.createIntent(this@OrderSureActivity, 0, "")
                ActivityLauncher.launchForResult(this@OrderSureActivity, intent, 108)
            }
            dialog.dismiss()
        }
        rechargeDialog?.show()
    }

    /**
     * Records the method and shows the balance that onClick checks for it: tip for method 8,
     * scheduleTime for any other method.
     */
    private fun updatePayMethodText(payMethod: Int) {
        this.payMethod = payMethod
        val req = orderReq
        var content = ""
        // 8 is payment from the enterprise balance
        if (payMethod == 8) {
            content = "企业余额:<font color=#FF6600> " + req?.tip + " </font>元"
        } else {
            content = "账户余额:<font color=#FF6600> " + req?.scheduleTime + " </font>元"
        }
        moneyView?.setText(Html.fromHtml(content))
    }

    private fun bindPriceInfo(orderReq: OrderReq?) {
        if (orderReq != null) {
            priceView?.setText("¥" + orderReq.estimateTime)
            val couponDistance = orderReq.distance
            // The discount line appears only when the discount total is positive, and the
            // first-order line only when startLat is positive. Zero or negative values hide them.
            if (couponDistance > 0) {
                discountView?.setVisibility(View.VISIBLE)
                discountView?.setText("已优惠" + couponDistance + "元")
            } else {
                discountView?.setVisibility(View.GONE)
            }
            if (orderReq.startLat > 0) {
                firstOrderView?.setVisibility(View.VISIBLE)
                firstOrderView?.setText("首单立减" + orderReq.startLat + "元")
            } else {
                firstOrderView?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Stores the refreshed account balance in scheduleTime from the bean's gender field, then
     * redraws the balance text for the current method.
     */
    fun onUserInfoReceived(userBean: UserBean?) {
        orderReq?.scheduleTime = userBean?.gender
        updatePayMethodText(payMethod)
    }

    override fun onClick(v: View) {
        if (v == payButton) {
            // The amounts are compared as BigDecimal so the check is exact. compareTo returns -1,
            // 0 or 1, so <= -1 means the balance is below the amount. For example, a balance of
            // 5.00 against 10.00 gives -1 and blocks payment, while an equal balance gives 0 and
            // allows it.
            val totalAmount = BigDecimal(orderReq?.estimateTime)
            var canPay = true
            if (payMethod == 8) {
                val enterpriseAmount = BigDecimal(orderReq?.tip)
                // An enterprise shortfall offers no recharge here. It replaces any earlier notice
                // with a dialog that asks the user to contact an administrator.
                if (enterpriseAmount.compareTo(totalAmount) <= -1) {
                    canPay = false
                    enterpriseDialog?.dismiss()
                    val dialog = CommonDialog(this, 1)
                    enterpriseDialog = dialog
                    dialog.setMessage("企业余额不足")
                    dialog.setSubMessage("请联系管理员进行充值")
                    dialog.show()
                }
            } else {
                val balance = BigDecimal(orderReq?.scheduleTime)
                val subtract = balance.compareTo(totalAmount)
                if (subtract <= -1) {
                    canPay = false
                    // A personal shortfall leads to the recharge dialog instead.
                    showRechargeDialog()
                }
            }
            if (canPay) {
                // Disabling the button before submitting blocks repeated taps until the request
                // succeeds or fails.
                payButton?.setEnabled(false)
                submitPayment(orderReq)
            }
        } else if (v == payTypeView) {
            var payType = "0"
            // The enterprise option 8 is offered only when orderType is 1; otherwise only
            // method 0 is parsed.
            if (orderReq != null && orderReq?.orderType == 1) {
                payType = "0,8"
            }
            // scheduleTime is passed as the remainder and the current method as the payType.
            showPayMethodDialog(ChoosePayMethodView.PayMethodParser.parseMethods(payType), orderReq?.scheduleTime + "", payMethod)
        }
    }
}
