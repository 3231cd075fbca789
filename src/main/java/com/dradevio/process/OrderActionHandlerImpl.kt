/*
 * Turns the add-order page's actions into changes on the order model and the order cache, and
 * after each change asks the data processor to price the order again. Paying needs a price: with
 * one, onPayClick marks the pay as pending and starts the coupon check, and showCouponPopup,
 * showReceivePopup and onPopupEmpty take the check's outcome. Only onPopupEmpty places a pending
 * order; taking an offer drops the pay and prices again, so the user must pay once more. Choices
 * go through OrderOptionDialogs, and rules() holds a choice back until the price rules are loaded.
 */
package com.dradevio.process

import android.app.AlertDialog
import android.app.Dialog
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.bean.InsuranceModel
import com.milanix.paotui.lib.util.ToastUtils
import android.view.View
import android.widget.TextView
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.milanix.paotui.customer.model.CouponList
import com.milanix.paotui.customer.model.GoodType
import com.dradevio.net.order.CouponResponse.PopupInfo

/**
 * The user's actions on the add-order page. Paying first asks for the coupons to offer: an offer
 * is shown as a dialog; with none the order is placed at once.
 */
class OrderActionHandlerImpl(
    private val activity: BaseActivity,
    listener: OrderProcessListener
) : OrderProcessBase(listener), OrderActionHandler {

    /** The page has shown its order and may price it. */
    private var pageReady = false

    /** A pay click waits for the coupon check to end. */
    private var payPending = false

    /**
     * The one coupon or insurance dialog up; showDialog and chooseInsurance dismiss the old one
     * before setting a new one.
     */
    private var dialog: Dialog? = null

    /** The choice dialogs (goods, weight, transport, tip, time, hours). */
    private val optionDialogs = OrderOptionDialogs(activity)

    override fun setPageReady(ready: Boolean) {
        // Prices only when ready turns from false to true, so a repeated true does not price
        // twice; false and then true prices again.
        val wasReady = pageReady
        pageReady = ready
        if (ready && !wasReady) {
            getListener().getDataProcessor().refreshData()
        }
    }

    override fun selectAddress(index: Int) {
        getListener().getSendProcessor().openAddressSearch(index)
    }

    override fun onPayClick(payType: Int) {
        // A null cost result means the order has no price yet, so no coupon check runs.
        if (getListener().getDataProcessor().getOrderCache().getCostResult() == null) {
            // No price yet (an address is missing or the price failed): the send processor says
            // what is missing and prices the order again.
            getListener().getSendProcessor().submit()
            return
        }
        // Marks the coupon check as started by paying, so an empty outcome goes on to submit.
        payPending = true
        getListener().getCouponProcess().checkCoupons()
    }

    override fun openCoupons() {
        // The same check run from the coupon entry must never place the order, so any earlier
        // pending pay is dropped.
        payPending = false
        getListener().getCouponProcess().checkCoupons()
    }

    override fun receiveFallCoupon(type: Int) {
        // The order is priced again in the callback handed to receiveCoupon, not right after the
        // request.
        getListener().getCouponProcess().receiveCoupon(type) {
            getListener().getDataProcessor().refreshData()
        }
    }

    override fun onPopupEmpty() {
        if (payPending) {
            // Cleared before submitting, so a second empty outcome cannot submit the same order
            // twice.
            payPending = false
            getListener().getSendProcessor().submit()
        }
    }

    override fun showCouponPopup(popupInfo: PopupInfo?, coupon: CouponList?) {
        // A null coupon counts as no offer: a pending pay goes on.
        if (coupon == null) {
            onPopupEmpty()
            return
        }
        val cache = getListener().getDataProcessor().getOrderCache()
        // The cache holds "" for no coupon, so a coupon with a real id is never taken for the one
        // on the order.
        if (cache.getCouponId() == coupon.getCouponId()) {
            // The coupon is already on the order.
            onPopupEmpty()
            return
        }
        showDialog(
            popupInfo?.title ?: "可用优惠券",
            popupInfo?.content ?: couponText(coupon),
            "使用",
            {
                // Using the coupon drops the pay: the order is priced with it, and the user pays
                // again on the new price.
                payPending = false
                cache.setCouponId(coupon.getCouponId())
                getListener().getDataProcessor().refreshData()
            },
            { onPopupEmpty() }
        )
    }

    override fun showReceivePopup(popupInfo: PopupInfo?, coupon: CouponList?) {
        if (coupon == null) {
            onPopupEmpty()
            return
        }
        showDialog(
            popupInfo?.title ?: "领取优惠券",
            popupInfo?.content ?: couponText(coupon),
            "领取",
            {
                payPending = false
                // Receiving goes through receiveFallCoupon with type 0 and prices again; the
                // pending pay is dropped here too.
                receiveFallCoupon(0)
            },
            { onPopupEmpty() }
        )
    }

    override fun setNote(note: String?) {
        getOrderModel().setNote(note)
    }

    /** The page's rules (what it offers); null until loaded, which a choice then waits for. */
    private fun rules() = getListener().getDataProcessor().getOrderCache().getPriceBean().also {
        // With no rules, the user is told to wait and the rules are asked for again; the caller
        // gets null and returns, so the choice must be made again.
        if (it == null) {
            ToastUtils.showToast(activity, "正在获取下单信息，请稍候")
            getListener().getDataProcessor().loadRules()
        }
    }

    private fun priceAgain() {
        getListener().getDataProcessor().refreshData()
    }

    override fun chooseTip() {
        val rules = rules() ?: return
        optionDialogs.showTip(rules) { tip ->
            getListener().getDataProcessor().getOrderCache().setTip(tip)
            getViewCallback()?.setPlusMoney(tip)
            priceAgain()
        }
    }

    override fun chooseGoods() {
        val rules = rules() ?: return
        val model = getOrderModel()
        optionDialogs.showGoods(rules, model.goodsType, model.goodsName, model.goodWeight, model.insuranceModel?.count ?: 0) { choice ->
            model.goodsType = choice.type
            model.goodsName = choice.name
            model.goodWeight = choice.weight
            // A goods value of 0 clears the insurance; 500 gives a new InsuranceModel with count
            // 500.
            model.insuranceModel = if (choice.goodsValue > 0) InsuranceModel().apply { count = choice.goodsValue } else null
            getViewCallback()?.bindGoodTypes(rules.goodTypeList, choice.type)
            getViewCallback()?.bindGoodsWeight(choice.weight)
            priceAgain()
        }
    }

    override fun chooseWeight() {
        val rules = rules() ?: return
        val model = getOrderModel()
        optionDialogs.showWeight(rules.goodsWeightList, model.goodWeight) { weight ->
            model.goodWeight = weight
            getViewCallback()?.bindGoodsWeight(weight)
            getAddOrderView()?.setGoodWeight(weight)
            priceAgain()
        }
    }

    override fun chooseTransport(grid: Boolean) {
        val rules = rules() ?: return
        val model = getOrderModel()
        optionDialogs.showTransport(rules.transportList, model.transportTool, grid) { transport ->
            model.transportTool = transport
            // The grid choice shows the new transport row, while the wheel choice only sets the
            // row's text.
            if (grid) getViewCallback()?.setNewTransportVisible(true, model) else getViewCallback()?.setTransportText(transport)
            getAddOrderView()?.setTransportTool(transport)
            priceAgain()
        }
    }

    override fun chooseTime(shown: (String) -> Unit) {
        val model = getOrderModel()
        optionDialogs.showTime { time, text ->
            model.startTime = time
            model.appointmentTitle = text
            shown(text)
            priceAgain()
        }
    }

    override fun chooseServiceHours(queue: Boolean) {
        val model = getOrderModel()
        // One handler serves both pickers, so queue hours and service hours land in the same
        // serviceHours field.
        val picked: (Int, String) -> Unit = { hours, text ->
            model.serviceHours = hours
            getViewCallback()?.setServiceTimeLength(text)
            priceAgain()
        }
        if (queue) optionDialogs.showQueueHours(picked) else optionDialogs.showServiceTime(picked)
    }

    override fun openPriceDetail() {
        getListener().getSendProcessor().openPriceDetail()
    }

    override fun selectGoodType(goodType: GoodType, priceAgain: Boolean) {
        getOrderModel().goodsType = goodType
        if (priceAgain) priceAgain()
    }

    override fun setIncubator(selected: Boolean) {
        // Stored as 1 for the box and 0 for none.
        getOrderModel().insulatedBox = if (selected) 1 else 0
        getAddOrderView()?.setIncubatorSelected(selected)
    }

    override fun chooseInsurance(anchor: View?, shown: TextView?) {
        val insurances = rules()?.insuranceList ?: return
        // An empty list shows no dialog.
        if (activity.isFinishing || insurances.isEmpty()) return
        dismissDialog()
        dialog = AlertDialog.Builder(activity)
            .setTitle("物品保价")
            .setItems(insurances.map { it.title ?: "" }.toTypedArray()) { _, which ->
                val insurance = insurances[which]
                // A choice with count 0 takes the insurance off the order.
                getOrderModel().insuranceModel = if (insurance.count > 0) insurance else null
                getAddOrderView()?.setInsurance(insurance)
                priceAgain()
            }
            .show()
    }

    override fun collectAddress(index: Int) {
        // The page counts the start as 1 and the end as 2; the intent takes 0 and 1. Any index but
        // 1 uses the end address's request code.
        val intent = IntentFactory.buildCommonAddressIntent(activity, getListener().getOrderType(), index - 1, null)
        val requestCode = if (index == 1) SendProcessorImpl.REQUEST_START_ADDRESS else SendProcessorImpl.REQUEST_END_ADDRESS
        ActivityLauncher.startForResult(activity, intent, requestCode)
    }

    override fun readContacts(index: Int) {
        // As in collectAddress, any index but 1 picks the receiver's contact.
        val requestCode = if (index == 1) SendProcessorImpl.REQUEST_SEND_CONTACT else SendProcessorImpl.REQUEST_RECEIVE_CONTACT
        ActivityLauncher.startForResult(activity, IntentFactory.createContactPicker(activity, "联系人"), requestCode)
    }

    override fun onAppBarRightClick() {
        openPriceDetail()
    }

    override fun onDestroy() {
        dismissDialog()
        optionDialogs.dismiss()
    }

    private fun couponText(coupon: CouponList): String =
        (coupon.getCouponName() ?: "") + " " + (coupon.getAmount() ?: "") + "元"

    private fun showDialog(
        title: String,
        message: String,
        positive: String,
        onPositive: () -> Unit,
        onNegative: () -> Unit
    ) {
        if (activity.isFinishing) return
        dismissDialog()
        // Not cancelable, so only the two buttons close it: each popup ends in onPositive or
        // onNegative, and a pending pay is always dropped or submitted.
        dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positive) { _, _ -> onPositive() }
            .setNegativeButton("暂不") { _, _ -> onNegative() }
            .setCancelable(false)
            .show()
    }

    private fun dismissDialog() {
        // Dismisses only a dialog still showing, and always drops the reference so a closed dialog
        // is not kept.
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }

}
