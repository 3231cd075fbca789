package com.dradevio.process

import com.alvirel.activity.FragmentBase
import com.alvirel.fragment.AddOrderFallCouponManager
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.activity.fragment.FragmentHelper
import com.dradevio.order.utils.OrderUtils2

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

    override fun onLoad() {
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
        OrderUtils2.reportClickEvent(activity, "order_page_quit_click", getListener().getOrderType())
        activity.finish()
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
