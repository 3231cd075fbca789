package com.dradevio.process

import com.alvirel.activity.FragmentBase
import com.alvirel.fragment.AddOrderFallCouponManager
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.activity.fragment.FragmentHelper
import com.dradevio.addorderui.dialog.CouponRetainDialog
import com.dradevio.addorderui.view.coupon.CouponCardInfo
import com.dradevio.order.utils.OrderUtils2
import com.dradevio.util.PriceFormatter

/**
 * The fragment side of the add-order page: it starts the page once the order is shown, fills the
 * order's own sections after each reset, and handles Back.
 */
class FragmentHelperImpl(
    private val activity: BaseActivity,
    private val fragment: FragmentBase?,
    listener: OrderProcessListener
) : OrderProcessBase(listener), FragmentHelper {

    private var fallCouponManager: AddOrderFallCouponManager? = null

    /** The coupon retain dialog was shown; Back then leaves at once. */
    private var retainShown = false

    override fun onLoad() {
        // What the page offers (goods, weights, transports...) comes from the server's rules.
        getListener().getDataProcessor().loadRules()
        // The falling coupon follows the fragment's pause and resume; its countdown starts now.
        if (fallCouponManager == null) {
            val manager = AddOrderFallCouponManager(getListener())
            fragment?.lifecycle?.addObserver(manager)
            fallCouponManager = manager
            manager.startCountdown()
        }
    }

    override fun startRefresh() {
        val view = getViewCallback()
        if (view != null && view.isPriceDetailShowing()) {
            // Back first closes the price detail over the page.
            view.hidePriceDetail()
            return
        }
        val cost = getListener().getDataProcessor().getOrderCache().getCostResult()
        val saving = cost?.couponText?.toDoubleOrNull() ?: 0.0
        if (saving > 0 && !retainShown) {
            // Leaving gives up the coupon the order carries: the user is asked once.
            retainShown = true
            val dialog = CouponRetainDialog(activity, RetainCoupon(PriceFormatter.format(saving)))
            dialog.setOnDialogClickListener { _, which ->
                if (which == CouponRetainDialog.LEAVE) leave()
            }
            dialog.show()
            return
        }
        leave()
    }

    private fun leave() {
        OrderUtils2.reportClickEvent(activity, "order_page_quit_click", getListener().getOrderType())
        activity.finish()
    }

    /** The card of the coupon on the order, which saves [amount] yuan. */
    private class RetainCoupon(private val amount: String) : CouponCardInfo {
        override fun num(): CharSequence = amount
        override fun title(): CharSequence = "下单优惠券"
        override fun expireDate(): CharSequence = "本单可用"
        override fun limitArea(): CharSequence = ""
        override fun leftNote(): CharSequence = "¥"
        override fun discountNote(): CharSequence = "本单立减" + amount + "元"
    }

    override fun onViewsReset() {
        val model = getOrderModel()
        val view = getViewCallback() ?: return
        val cache = getListener().getDataProcessor().getOrderCache()
        view.updateSendAddressInfo(model, cache.getPriceBean())
        view.updateReceiveAddressInfo(model)
        view.bindAppointment(model)
        view.setPlusMoney(cache.getTip())
    }

    override fun onAnimationFinished(finished: Boolean) {
        val view = getViewCallback() ?: return
        view.setAddressPanelVisible(true)
        // Send, get and pick-up pages are priced once the action handler hears the page is
        // ready; the other types are priced here.
        when (getListener().getOrderType()) {
            0, 3, 18 -> {}
            else -> getListener().getDataProcessor().refreshData()
        }
    }

    override fun onDestroy() {
        fallCouponManager?.let {
            fragment?.lifecycle?.removeObserver(it)
            it.onDestroy()
        }
        fallCouponManager = null
    }
}
