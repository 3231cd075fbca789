/*
 * Shows an unpaid order, reading it from an UnpayOrderViewModel scoped to the host activity and
 * drawing it into the state, address, info, price and ad views. onCreate builds the presenter, and
 * both initView and initData rely on it. initView looks up the views, creates the scroll processor
 * and registers callbacks with the presenter. initData pushes the stored order to the presenter,
 * draws it and asks for a cost estimate. Presenter callbacks then refresh the price views when a
 * cost result arrives and all order views when an order loads.
 */
package com.dradevio.unpayorder

import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import com.alvirel.activity.FragmentBase
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.customer.req.UnPayOrder
import com.dradevio.orderdetail.util.OrderDetailTracker
import com.dradevio.orderdetail.view.OrderDetailAdScrollView
import com.dradevio.orderdetail.view.OrderDetailAppBar
import com.dradevio.unpayorder.process.UnpayOrderProcess
import com.dradevio.unpayorder.view.UnpayOrderAddressView
import com.dradevio.unpayorder.view.UnpayOrderInfoView
import com.dradevio.unpayorder.view.UnpayOrderPriceView
import com.dradevio.unpayorder.view.UnpayOrderStateView
import libview.UBaseScrollView

class UnpayOrderFragment : FragmentBase() {
    private var appBar: OrderDetailAppBar? = null
    private var detailTopView: View? = null
    private var stateView: UnpayOrderStateView? = null
    private var addressView: UnpayOrderAddressView? = null
    private var infoView: UnpayOrderInfoView? = null
    private var priceView: UnpayOrderPriceView? = null
    private var scrollView: UBaseScrollView? = null
    private var adScrollView: OrderDetailAdScrollView? = null

    private var baseActivity: BaseActivity? = null
    private var presenter: UnpayOrderFragmentPresenter? = null
    private var processor: UnpayOrderProcess? = null

    /**
     * The store and factory come from the activity, so this fragment gets the same view-model
     * instance as the host activity and any other fragment that uses that scope.
     */
    private val viewModelDelegate = createViewModelLazy(
        UnpayOrderViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory }
    )

    private val viewModel: UnpayOrderViewModel
        get() = viewModelDelegate.value

    override fun getLayoutId(): Int = R.layout.unpay_order_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the host activity is not a BaseActivity.
        val host = activity as BaseActivity
        baseActivity = host
        presenter = UnpayOrderFragmentPresenter(host)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val orderPresenter = presenter ?: return
        val order = viewModel.unPayOrder
        orderPresenter.unPayOrder = order
        // With no stored order nothing is drawn and no cost request is made here; the views are
        // filled only if onOrderLoaded later delivers an order.
        order?.let {
            refreshOrderViews(it)
            orderPresenter.requestCostWithoutPay()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val view = rootView ?: return
        appBar = view.findViewById(R.id.unpay_order_appbar)
        // The processor is created only after onCreate has set baseActivity, and it may receive a
        // null app bar if the id is not found.
        baseActivity?.let {
            processor = UnpayOrderProcess(it, appBar, presenter)
        }

        detailTopView = view.findViewById(R.id.detial_top)
        scrollView = view.findViewById(R.id.unpay_order_scroll)
        stateView = view.findViewById(R.id.unpay_order_state_view)
        addressView = view.findViewById(R.id.unpay_order_address_view)
        infoView = view.findViewById(R.id.unpay_order_info)
        priceView = view.findViewById(R.id.unpay_order_price_view)
        adScrollView = view.findViewById(R.id.order_advertisement_scroll)
        // Starts the scroll view at the top.
        scrollView?.smoothScrollTo(0, 0)
        bindListeners()
    }

    private fun bindListeners() {
        val orderPresenter = presenter ?: return
        orderPresenter.addCallback(object : UnpayOrderFragmentPresenter.UnpayCallback {
            override fun onPreCalcUpdated(
                refreshOrderInfo: Boolean,
                order: UnPayOrder?,
                result: PreCalcCostResult?
            ) {
                // Price views refresh only when both a cost result and an order are supplied;
                // refreshOrderInfo is ignored.
                val data = result ?: return
                val currentOrder = order ?: return
                refreshPriceViews(currentOrder, data)
            }

            override fun onOrderLoaded(success: Boolean, order: UnPayOrder?) {
                // On failure the views keep whatever they last showed.
                if (!success || order == null) {
                    return
                }
                refreshOrderViews(order)
            }
        })

        stateView?.showTimeCloseDialog = {
            orderPresenter.showPaymentTimeoutDialog()
        }

        // The listener's own arguments are ignored; the processor receives only the current
        // vertical offset, defaulting to 0f when scrollView is null.
        scrollView?.setOnFScrollListener { _, _, _, _, _ ->
            processor?.onScrollChanged(null, null, 0f, scrollView?.scrollY?.toFloat() ?: 0f, 0)
        }

        // The second button listener is left as a no-op.
        stateView?.setBottomButtonListeners(
            { area -> orderPresenter.onOrderActionClick(area) },
            { }
        )

        priceView?.setRuleClickMethod {
            orderPresenter.openPriceStandardActivity()
        }

        // The click is tracked even when ad is null, but a URL is opened only for a non-null ad.
        adScrollView?.openAdAction = { ad, position ->
            OrderDetailTracker.trackAdClick(
                hostActivity,
                "order_details_page_swipe_up_click",
                viewModel.unPayOrder?.getOrderState(),
                viewModel.unPayOrder?.getOrderType(),
                ad,
                position
            )
            ad?.let { orderPresenter.openUrlWithOrder(it.getLinkUrl()) }
        }
    }

    private fun refreshPriceViews(order: UnPayOrder, result: PreCalcCostResult) {
        stateView?.updateCostInfo(order, result)
        priceView?.bindPrice(order, result)
    }

    /**
     * Redraws every order-bound view and hands the order to the processor; the ad view is rebound
     * with 0 as its first argument.
     */
    private fun refreshOrderViews(order: UnPayOrder) {
        stateView?.bindOrder(order)
        addressView?.bind(order)
        infoView?.bindUnPayOrder(order)
        processor?.updateOrder(order)
        adScrollView?.bindAds(
            0,
            order.getOrderNo(),
            order.getAdInfo()?.adList
        )
    }
}
