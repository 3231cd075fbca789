/*
 * Builds the intents for pages around order detail and starts a few of them through
 * ActivityLauncher. The detail page is addressed by package and class name strings rather than a
 * class reference. The track intent and the change-address intent each start from a base intent
 * and add their own extras. Extra key names differ from page to page (order_id, OrderId, orderNo),
 * so each builder keeps its own.
 */
package com.dradevio.orderdetail.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dradevio.activity.ChangeOrderInfoActivity
import com.dradevio.cancelorder.activity.FreightCancelOrderActivity
import com.dradevio.intentmodel.IntentModel
import com.milanix.paotui.customer.activity.CommentRewardActivity
import com.milanix.paotui.customer.activity.MyOrderActivity
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.intentmodel.OrderTrackParams
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentUtils

/**
 * 订单详情相关页面的意图
 */
object OrderDetailIntents {

    private const val APP_PACKAGE = "com.milanix.paotui.customer"
    private const val ORDER_DETAIL_ACTIVITY = "com.dradevio.orderdetail.activity.OrderDetailActivity"

    /**
     * 打开订单详情；订单号与状态放在 order_id、order_state 中
     */
    @JvmStatic
    fun buildIntent(orderId: String?, orderState: String?): Intent {
        val intent = Intent()
        // The component is named by strings, so the intent resolves only if that class exists in
        // that package.
        intent.setClassName(APP_PACKAGE, ORDER_DETAIL_ACTIVITY)
        intent.putExtra("order_id", orderId)
        intent.putExtra("order_state", orderState)
        return intent
    }

    @JvmStatic
    fun createIntent(orderId: String?, orderState: String?): Intent = buildIntent(orderId, orderState)

    /**
     * 订单轨迹：打开订单详情页，按订单状态显示其轨迹；城市编码放在 CityCode 中
     */
    @JvmStatic
    fun createTrackIntent(context: Context?, params: OrderTrackParams): Intent {
        // The status is passed in its text form, e.g. 3 becomes "3".
        val intent = buildIntent(params.orderId, params.orderStatus.toString())
        intent.putExtra("CityCode", params.cityCode)
        return intent
    }

    /**
     * 打开链接，无法打开的链接不做处理
     */
    @JvmStatic
    fun open(activity: Activity, url: String?) {
        // When no link intent is produced, nothing is started.
        IntentUtils.getLinkIntent(activity, url)?.let {
            ActivityLauncher.startActivity(activity, it)
        }
    }

    /**
     * 打开我的订单列表
     */
    @JvmStatic
    fun openOrderList(activity: Activity) {
        val intent = Intent(activity, MyOrderActivity::class.java)
        ActivityLauncher.startActivity(activity, intent)
    }

    /**
     * 修改地址页面
     */
    @JvmStatic
    fun getChangeAddressIntent(context: Context?, model: IntentModel): Intent {
        // Starts from the remark intent, so the page receives OrderId from getOrderId plus
        // OrderCode.
        val intent = createRemarkIntent(context, model.getOrderId())
        intent.putExtra("OrderCode", model.getOrderCode())
        return intent
    }

    /**
     * 修改订单信息（备注、收件人）页面
     */
    @JvmStatic
    fun createRemarkIntent(context: Context?, orderId: String?): Intent {
        // Also addressed by package name and class name, taking the class's name from its
        // reference.
        val intent = Intent().setClassName(APP_PACKAGE, ChangeOrderInfoActivity::class.java.name)
        intent.putExtra("OrderId", orderId)
        return intent
    }

    /**
     * 评价（type 0）或打赏（type 1）页面；整个订单放在 orderNo 中
     */
    @JvmStatic
    fun createCommentIntent(context: Context, order: OrderModel, type: Int): Intent {
        return Intent(context, CommentRewardActivity::class.java)
            .putExtra("orderNo", order)
            .putExtra("Type", type)
    }

    /**
     * 取消订单页面；订单号与状态放在 OrderId、OrderState 中
     */
    @JvmStatic
    fun createCancelIntent(context: Context, order: OrderModel): Intent {
        val intent = Intent(context, FreightCancelOrderActivity::class.java)
        intent.putExtra("OrderId", order.orderId)
        // The status goes in as an Int, unlike buildIntent, which takes a string.
        intent.putExtra("OrderState", order.orderStatus)
        return intent
    }
}
