/*
 * Opens the tip page by class name for a result with request code 120. The page gets a new
 * OrderModel carrying only the order number and goods quantity. Once release() has run, show()
 * does nothing, and it also does nothing for a null orderNo.
 */
package com.dradevio.orderdetail

import android.content.Intent
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.process.OrderDetailDialogProcess
import com.dradevio.util.ActivityLauncher

/**
 * 给跑男加小费：打开小费（红包）页面，结果以请求码 120 回到订单详情
 */
class TipProcess(
    private val activity: BaseActivity,
    private val dialogProcess: OrderDetailDialogProcess
) {
    private var released = false

    fun show(goodsQuantity: Int, orderNo: String?) {
        if (released || orderNo == null) return
        // Only these two fields are set; every other field keeps the OrderModel defaults.
        val order = OrderModel()
        order.orderNo = orderNo
        order.goodsQuantity = goodsQuantity
        val intent = Intent()
        // The page is named by a string, so it is looked up at run time.
        intent.setClassName(activity, TIP_ACTIVITY)
        intent.putExtra("OrderModel", order)
        ActivityLauncher.startForResult(activity, intent, REQUEST_TIP)
    }

    fun release() {
        released = true
    }

    companion object {
        private const val TIP_ACTIVITY = "com.dradevio.activity.AdditionalFeeActivity"
        const val REQUEST_TIP = 120
    }
}
