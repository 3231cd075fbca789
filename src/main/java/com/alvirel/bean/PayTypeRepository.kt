/*
 * Pay type ids become rows in the order they are offered, and any id it does not know is dropped.
 * A load first cancels any balance request still running. It builds the list at once when no
 * balance is needed; otherwise it builds it in the wallet task's callback, with the balance or
 * with null on failure. The listener then gets the list, and release cancels a pending request.
 */
package com.alvirel.bean

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.dradevio.pay.R
import com.dradevio.system.app.AppInstance
import com.dradevio.util.AppUtil
import com.dradevio.util.PriceFormatter
import com.milanix.paotui.customer.asyn.net.WalletTask
import java.math.BigDecimal

/**
 * Builds the pay page's pay methods from the pay type ids the order offers. Paying from the
 * balance needs the user's balance, which is loaded from the server first: the balance row is
 * enabled only when it covers the amount and the order buys no coupon.
 */
class PayTypeRepository(private val context: Context) {

    /**
     * Called once per completed load: synchronously when no balance is fetched, otherwise from the
     * wallet task's success or failure callback.
     */
    interface PayTypeLoadListener {
        fun onPayTypesLoaded(payTypeList: MutableList<PayTypeBean>)
    }

    private var walletTask: WalletTask? = null

    fun loadPayTypes(payTypes: List<Int>, payMoneyReq: PayMoneyReq, appInstance: AppInstance, listener: PayTypeLoadListener) {
        // Cancels an earlier call's balance request so its answer cannot deliver a second list.
        release()
        // With type 0 offered but the user logged out, the list is built with a null balance, so
        // the balance row shows disabled with the load-failed note.
        if (!payTypes.contains(0) || !AppUtil.isLoggedIn(appInstance)) {
            listener.onPayTypesLoaded(buildPayTypes(payTypes, payMoneyReq, null))
            return
        }
        walletTask = WalletTask(context, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                // A null wallet model or account number gives a null balance, which disables the
                // balance row as a failed load does.
                val balance = (connection as WalletTask).walletModel?.accountNumber
                listener.onPayTypesLoaded(buildPayTypes(payTypes, payMoneyReq, balance))
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                listener.onPayTypesLoaded(buildPayTypes(payTypes, payMoneyReq, null))
            }

            // Cleared so a later release does not cancel a task that has already finished.
            override fun onFinish(connection: Any?) {
                walletTask = null
            }
        }).also { it.start() }
    }

    private fun buildPayTypes(payTypes: List<Int>, payMoneyReq: PayMoneyReq, balance: String?): MutableList<PayTypeBean> {
        // A missing or unparsable amount prices every row at zero; "12.50" gives 12.50.
        val price = payMoneyReq.payMoney?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        val list = ArrayList<PayTypeBean>()
        for (payType in payTypes) {
            val bean = PayTypeBean()
            bean.payType = payType
            bean.price = price.toDouble()
            bean.unSelectIconResId = R.drawable.pay_unselect_icon
            // Ids 1 and 5, 2 and 6, and 12 and 13 share a title and icon but keep their own
            // payType. Any other id hits continue and gets no row.
            when (payType) {
                0 -> {
                    bean.title = "余额支付"
                    bean.iconResId = R.drawable.pay_balance_icon
                    val amount = balance?.toBigDecimalOrNull()
                    // Balance "10.00" against price 12.50 disables the row with the too-low note.
                    // A positive orderDiscount also disables it, even when the balance covers the
                    // price.
                    bean.enabled = amount != null && amount >= price && payMoneyReq.orderDiscount <= 0
                    bean.subtitle = if (amount == null) "余额获取失败" else describeBalance(balance, amount >= price)
                }
                1, 5 -> {
                    bean.title = "支付宝支付"
                    bean.iconResId = R.drawable.pay_alipay_icon
                }
                2, 6 -> {
                    bean.title = "微信支付"
                    bean.iconResId = R.drawable.pay_wechat_icon
                }
                8 -> {
                    bean.title = "企业账户支付"
                    bean.iconResId = R.drawable.pay_bussiness_icon
                    // A positive orderDiscount disables the enterprise account as it does the
                    // balance.
                    bean.enabled = payMoneyReq.orderDiscount <= 0
                }
                12, 13 -> {
                    bean.title = "云闪付"
                    bean.iconResId = R.drawable.pay_yinlian_icon
                }
                18 -> {
                    bean.title = "收件人付款"
                    bean.subtitle = "送达后由收件人支付"
                    bean.iconResId = R.drawable.pay_balance_icon
                }
                else -> continue
            }
            list.add(bean)
        }
        return list
    }

    fun hasSubtitle(payTypeBean: PayTypeBean): Boolean = !payTypeBean.subtitle.isNullOrEmpty()

    fun hasLabels(payTypeBean: PayTypeBean): Boolean = !payTypeBean.labels.isNullOrEmpty()

    /**
     * The balance row's note: the balance, and whether it is too low for this payment.
     */
    fun describeBalance(balance: String?, enabled: Boolean): String {
        // Here, enabled only means the balance covers the price, so the note can say "available"
        // on a row that orderDiscount has disabled.
        val amount = PriceFormatter.format(balance)
        return if (enabled) "可用余额 ¥$amount" else "余额不足，可用余额 ¥$amount"
    }

    /** Stops loading the balance; a later answer is dropped. */
    fun release() {
        // Nulling the field makes a repeated release do nothing.
        walletTask?.cancel()
        walletTask = null
    }
}
