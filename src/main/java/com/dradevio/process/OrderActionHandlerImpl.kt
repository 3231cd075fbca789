package com.dradevio.process

import android.app.AlertDialog
import android.app.Dialog
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.CouponList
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

    private var dialog: Dialog? = null

    override fun setPageReady(ready: Boolean) {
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
        if (getListener().getDataProcessor().getOrderCache().getCostResult() == null) {
            // No price yet (an address is missing or the price failed): the send processor says
            // what is missing and prices the order again.
            getListener().getSendProcessor().submit()
            return
        }
        payPending = true
        getListener().getCouponProcess().checkCoupons()
    }

    override fun openCoupons() {
        payPending = false
        getListener().getCouponProcess().checkCoupons()
    }

    override fun receiveFallCoupon(type: Int) {
        getListener().getCouponProcess().receiveCoupon(type) {
            getListener().getDataProcessor().refreshData()
        }
    }

    override fun onPopupEmpty() {
        if (payPending) {
            payPending = false
            getListener().getSendProcessor().submit()
        }
    }

    override fun showCouponPopup(popupInfo: PopupInfo?, coupon: CouponList?) {
        if (coupon == null) {
            onPopupEmpty()
            return
        }
        val cache = getListener().getDataProcessor().getOrderCache()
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
                receiveFallCoupon(0)
            },
            { onPopupEmpty() }
        )
    }

    override fun setNote(note: String?) {
        getOrderModel().setNote(note)
    }

    override fun chooseTip() {
        val cache = getListener().getDataProcessor().getOrderCache()
        val labels = TIPS.map { if (it == 0) "不加小费" else "${it}元" }.toTypedArray()
        dismissDialog()
        dialog = AlertDialog.Builder(activity)
            .setTitle("加小费")
            .setSingleChoiceItems(labels, TIPS.indexOf(cache.getTip()).coerceAtLeast(0)) { d, which ->
                d.dismiss()
                cache.setTip(TIPS[which])
                getViewCallback()?.setPlusMoney(TIPS[which])
                getListener().getDataProcessor().refreshData()
            }
            .create()
            .also { if (!activity.isFinishing) it.show() }
    }

    override fun onDestroy() {
        dismissDialog()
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
        dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positive) { _, _ -> onPositive() }
            .setNegativeButton("暂不") { _, _ -> onNegative() }
            .setCancelable(false)
            .show()
    }

    private fun dismissDialog() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }

    companion object {
        /** The tips offered, in yuan. */
        private val TIPS = listOf(0, 2, 5, 10, 20)
    }
}
