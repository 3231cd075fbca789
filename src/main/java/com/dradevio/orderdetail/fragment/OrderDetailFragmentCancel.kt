/*
 * Cancelled-state page of the order detail. initView() finds the views, and onContentReady() fills
 * them from orderModel. onContentReady() is reached from BaseFragment once the views exist with an
 * order, or from the host when the order changes. It returns early when the fragment is not added
 * or has no order.
 */
package com.dradevio.orderdetail.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dradevio.orderdetail.R
import com.dradevio.orderdetail.view.OrderDetailAddressView
import com.dradevio.orderdetail.view.OrderDetailInfoView
import com.dradevio.orderdetail.view.OrderDetailPriceView

/**
 * 订单详情 已取消 状态 Fragment：显示取消原因、地址、订单信息和费用
 */
class OrderDetailFragmentCancel : BaseFragment() {

    private var stateView: TextView? = null
    private var reasonView: TextView? = null
    private var addressView: OrderDetailAddressView? = null
    private var infoView: OrderDetailInfoView? = null
    private var priceView: OrderDetailPriceView? = null

    override fun getLayoutId(): Int = R.layout.order_detail_fragment_cancel

    override fun initView(savedInstanceState: Bundle?) {
        stateView = rootView?.findViewById(R.id.order_state_title)
        reasonView = rootView?.findViewById(R.id.order_state_desc)
        addressView = rootView?.findViewById(R.id.order_address_view)
        infoView = rootView?.findViewById(R.id.order_info)
        priceView = rootView?.findViewById(R.id.order_price_view)
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun onContentReady() {
        // Views may not exist yet when the host calls this before the fragment is attached.
        if (!isAdded) return
        val order = orderModel ?: return
        // An empty status name falls back to "订单已取消".
        stateView?.text = if (TextUtils.isEmpty(order.orderStatusName)) "订单已取消" else order.orderStatusName
        // The cancel reason, else the cancel description, else nothing.
        val reason = if (!TextUtils.isEmpty(order.cancelReason)) order.cancelReason else order.cancelDesc
        reasonView?.text = reason
        // The reason row is hidden when the cancel reason and the cancel description are both
        // empty.
        reasonView?.visibility = if (TextUtils.isEmpty(reason)) View.GONE else View.VISIBLE
        addressView?.bind(order)
        infoView?.updateModel(order)
        priceView?.bind(order)
        // showButtons() does nothing when this layout has no bottom_buttons.
        showButtons(order)
    }
}
