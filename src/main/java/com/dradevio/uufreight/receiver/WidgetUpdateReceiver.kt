/*
 * Answers the order-widget request broadcast by pushing fresh content to the order widget through
 * WidgetUtil. With no order source in the account config, the widget gets false and empty text.
 * Otherwise it gets true, plus either the latest cached order formatted by WidgetOrderFormatter or
 * empty text when the cache has no order.
 */
package com.dradevio.uufreight.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.milanix.paotui.customer.service.WidgetOrderFormatter
import com.milanix.paotui.lib.util.WidgetUtil
import com.dradevio.system.app.AppInstance

class WidgetUpdateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or intent, or any other action, is ignored.
        if (null == context || null == intent || !TextUtils.equals("com.dradevio.widget.order.request", intent.action)) {
            return
        }
        val appInstance = AppInstance.getInstance()
        if (TextUtils.isEmpty(appInstance.getAccountConfig().orderSource)) {
            WidgetUtil.updateOrderWidget(appInstance.getAppContext(), false, "")
        } else {
            val orderModel = appInstance.getOrderCache().getLatestOrder()
            if (null != orderModel) {
                WidgetUtil.updateOrderWidget(appInstance.getAppContext(), true,
                        WidgetOrderFormatter.format(orderModel.getOrderState(), orderModel.getOrderId(), orderModel.getOrderCode()))
            } else {
                WidgetUtil.updateOrderWidget(appInstance.getAppContext(), true, "")
            }
        }
    }
}
