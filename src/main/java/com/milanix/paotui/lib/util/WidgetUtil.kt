package com.milanix.paotui.lib.util

import android.content.Context
import android.content.Intent
import com.dradevio.widget.WidgetExtraData
import com.dradevio.widget.middle.MiddleOrderWidgetProvider
import com.dradevio.widget.small.SmallOrderWidgetProvider

/**
 * 刷新桌面上的订单小组件
 */
object WidgetUtil {

    /**
     * Hands [loggedIn] and the order JSON ("" when there is no order) to the order widgets
     * (middle and small) as "com.dradevio.widget.order.update" with "WidgetData".
     */
    @JvmStatic
    fun updateOrderWidget(context: Context?, loggedIn: Boolean, orderJson: String?) {
        val ctx = context ?: return
        listOf(MiddleOrderWidgetProvider::class.java, SmallOrderWidgetProvider::class.java).forEach {
            val intent = Intent(ACTION_UPDATE).setClass(ctx, it)
                .putExtra("WidgetData", WidgetExtraData(loggedIn, orderJson))
            ctx.sendBroadcast(intent)
        }
    }

    private const val ACTION_UPDATE = "com.dradevio.widget.order.update"
}
