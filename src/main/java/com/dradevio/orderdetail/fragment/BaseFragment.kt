package com.dradevio.orderdetail.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alvirel.activity.FragmentBase
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.R
import com.dradevio.orderdetail.view.OrderDetailBottomButtons
import com.dradevio.orderdetail.viewmode.OrderDetailViewModel

/**
 * 订单详情各状态页面的基类。
 * 页面持有订单详情页交给它的订单；订单到达或更新时调用 onContentReady 刷新界面。
 */
abstract class BaseFragment : FragmentBase() {

    /**
     * 当前显示的订单，由订单详情页在显示或刷新页面前设置
     */
    var currentOrderModel: OrderModel? = null

    /**
     * 子页面读取的订单
     */
    val orderModel: OrderModel?
        get() = currentOrderModel

    /**
     * 订单内容就绪：用 orderModel 刷新界面
     */
    open fun onContentReady() {}

    /**
     * The state's buttons, where its layout holds them ("bottom_buttons"): those [order] gets,
     * their taps handled by the detail page.
     */
    protected fun showButtons(order: OrderModel) {
        val buttons = rootView?.findViewById<OrderDetailBottomButtons>(R.id.bottom_buttons) ?: return
        val host = hostActivity as? BaseActivity ?: return
        buttons.setClickMethod(ViewModelProvider(host, ViewModelProvider.NewInstanceFactory()).get(OrderDetailViewModel::class.java).onTabSelected)
        buttons.updateButtons(order)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment added after the order was handed over draws it as soon as its views exist.
        if (currentOrderModel != null) {
            onContentReady()
        }
    }
}
