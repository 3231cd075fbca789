package com.dradevio.orderdetail.fragment

import android.os.Bundle
import android.view.View
import com.alvirel.activity.FragmentBase
import com.milanix.paotui.customer.model.OrderModel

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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment added after the order was handed over draws it as soon as its views exist.
        if (currentOrderModel != null) {
            onContentReady()
        }
    }
}
