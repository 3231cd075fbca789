package com.dradevio.unpayorder.process

import android.view.View
import com.dradevio.orderdetail.view.OrderDetailAppBar
import com.dradevio.unpayorder.UnpayOrderFragmentPresenter
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.req.UnPayOrder
import finals.head.AppBar

/**
 * Drives the unpaid-order page's head: back closes the page, the head fades from the transparent
 * bar to the titled one as the page scrolls.
 */
class UnpayOrderProcess(
    private val activity: BaseActivity,
    private val appBar: OrderDetailAppBar?,
    private val presenter: UnpayOrderFragmentPresenter?
) {
    private var orderStatus = 0

    init {
        appBar?.setTitle("待支付")
        appBar?.setShowRightIcon(false)
        appBar?.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, view: View?) {
                when (type) {
                    AppBar.TYPE_BACK -> activity.onBackPressed()
                    // The right item reloads the order.
                    AppBar.TYPE_RIGHT -> presenter?.reloadUnpayOrder()
                }
            }
        })
        appBar?.applyScrollState(0f, orderStatus)
    }

    fun updateOrder(order: UnPayOrder) {
        orderStatus = order.orderStatus
        appBar?.applyScrollState(0f, orderStatus)
    }

    /**
     * [topCeiling] is the scroll offset at which the head is fully shown; at 0 or below, twice
     * the head's height is used. For example a 150 px head is fully shown after 300 px.
     */
    fun onScrollChanged(view: View?, child: View?, topCeiling: Float, scrollY: Float, flag: Int) {
        val bar = appBar ?: return
        val ceiling = if (topCeiling > 0f) topCeiling else (bar.height * 2f).coerceAtLeast(1f)
        bar.applyScrollState(scrollY / ceiling, orderStatus)
    }
}
