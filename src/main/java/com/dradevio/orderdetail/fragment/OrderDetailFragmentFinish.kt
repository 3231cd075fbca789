/*
 * Finished-state page of the order detail. initView() finds the views and wires two taps: the
 * praise view opens the comment page with type 0, and the reward button opens it with type 1. Both
 * go through OrderDetailIntents and ActivityLauncher. onContentReady() fills the status, address,
 * info, price, driver and praise views from orderModel, then shows the reward button only when the
 * driver view is visible and the order's couponAmount is not above zero. It returns early when the
 * fragment is not added or has no order.
 */
package com.dradevio.orderdetail.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dradevio.orderdetail.R
import com.dradevio.orderdetail.util.OrderDetailIntents
import com.dradevio.orderdetail.view.OrderDetailAddressView
import com.dradevio.orderdetail.view.OrderDetailDriverView
import com.dradevio.orderdetail.view.OrderDetailPraiseView
import com.dradevio.util.ActivityLauncher
import com.dradevio.orderdetail.view.OrderDetailInfoView
import com.dradevio.orderdetail.view.OrderDetailPriceView

/**
 * 订单详情 已完成 状态 Fragment：显示完成状态、跑男、评价（点星评价）、打赏入口、地址、订单信息和费用
 */
class OrderDetailFragmentFinish : BaseFragment() {

    private var stateView: TextView? = null
    private var descView: TextView? = null
    private var addressView: OrderDetailAddressView? = null
    private var infoView: OrderDetailInfoView? = null
    private var priceView: OrderDetailPriceView? = null
    private var driverView: OrderDetailDriverView? = null
    private var praiseView: OrderDetailPraiseView? = null
    private var rewardView: View? = null

    override fun getLayoutId(): Int = R.layout.order_detail_fragment_finish

    override fun initView(savedInstanceState: Bundle?) {
        stateView = rootView?.findViewById(R.id.order_state_title)
        descView = rootView?.findViewById(R.id.order_state_desc)
        addressView = rootView?.findViewById(R.id.order_address_view)
        infoView = rootView?.findViewById(R.id.order_info)
        priceView = rootView?.findViewById(R.id.order_price_view)
        driverView = rootView?.findViewById(R.id.order_driver_view)
        praiseView = rootView?.findViewById(R.id.order_praise_view)
        rewardView = rootView?.findViewById(R.id.order_reward_button)
        // These handlers are set once, but they read orderModel at tap time, so they always use
        // the latest order.
        praiseView?.setClickMethod { openComment(0) }
        rewardView?.setOnClickListener { openComment(1) }
    }

    /**
     * 评价（0）或打赏（1）页面
     */
    private fun openComment(type: Int) {
        // A tap does nothing without an order or a host activity.
        val order = orderModel ?: return
        val context = hostActivity ?: return
        ActivityLauncher.start(context, OrderDetailIntents.createCommentIntent(context, order, type))
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun onContentReady() {
        if (!isAdded) return
        val order = orderModel ?: return
        // An empty status name falls back to "订单已完成".
        stateView?.text = if (TextUtils.isEmpty(order.orderStatusName)) "订单已完成" else order.orderStatusName
        descView?.text = order.statusDesc
        // The description row is hidden when statusDesc is empty.
        descView?.visibility = if (TextUtils.isEmpty(order.statusDesc)) View.GONE else View.VISIBLE
        addressView?.bind(order)
        infoView?.updateModel(order)
        priceView?.bind(order)
        // This must run before the reward check below, which reads this view's visibility. For
        // example, a visible driver with couponAmount 0 shows the reward button, while
        // couponAmount 5 hides it.
        driverView?.updateView(order)
        praiseView?.bindData(order)
        showButtons(order)
        // A rider who has no reward yet can be rewarded.
        rewardView?.visibility = if (driverView?.visibility == View.VISIBLE && order.couponAmount <= 0) View.VISIBLE else View.GONE
    }
}
