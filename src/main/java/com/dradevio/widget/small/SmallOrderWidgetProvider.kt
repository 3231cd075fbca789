/*
 * Drives the small order widget in the same way as the medium one. onUpdate only calls
 * WidgetActions.requestUpdate. A later broadcast with the order-update action is handled in
 * onReceive, which unpacks WidgetExtraData from the "WidgetData" extra. It shows the order layout
 * when the user is logged in and has order JSON, and otherwise the "none" layout. Unlike the
 * medium widget, the order layout here has no state icon, but the parsed state still goes into the
 * order button's intent.
 */
package com.dradevio.widget.small

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.RemoteViews

import com.dradevio.widget.R
import com.dradevio.widget.WidgetActions
import com.dradevio.widget.WidgetExtraData

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/**
 * 小的一个小程序
 *
 */

class SmallOrderWidgetProvider : AppWidgetProvider() {
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (TextUtils.equals("com.dradevio.widget.order.update", intent.action)) {
            var extraData: WidgetExtraData? = null
            try {
                // A failure while reading the extra is logged and leaves extraData null, which
                // leads to the login prompt.
                extraData = intent.getParcelableExtra("WidgetData")
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            val widgetManager = AppWidgetManager.getInstance(context)
            val componentName = getComponentName(context)
            // Null data or a false flag shows the login prompt. Logged in with empty JSON shows
            // the add-order prompt.
            if (extraData != null && extraData.loggedIn) {//已登陆
                if (!TextUtils.isEmpty(extraData.orderJson)) {//有订单
                    widgetManager.updateAppWidget(
                        componentName,
                        buildOrderViews(context, extraData.orderJson)
                    )
                } else {//无订单
                    widgetManager.updateAppWidget(
                        componentName,
                        buildNoneViews(context, extraData.loggedIn)
                    )
                }
            } else {//未登陆
                widgetManager.updateAppWidget(componentName, buildNoneViews(context, false))
            }
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray?
    ) {
        // No views are built here, so what appears depends on the order-update broadcast reaching
        // onReceive.
        WidgetActions.requestUpdate(context)
    }

    /**
     * The flag switches both the title and the button label between login and add-order wording,
     * while the button's intent code stays 4.
     */
    private fun buildNoneViews(context: Context, loggedIn: Boolean): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_small_none)

        val title = context.resources
            .getString(if (loggedIn) R.string.widget_tip_addorder else R.string.widget_tip_login)
        views.setTextViewText(R.id.tv_title, title)

        val buttonText = context.resources
            .getString(if (loggedIn) R.string.widget_button_addorder else R.string.widget_button_login)
        views.setTextViewText(R.id.button_one, buttonText)

        views.setOnClickPendingIntent(
            R.id.button_one,
            WidgetActions.getPendingIntent(context, 4)
        )

        return views
    }

    /**
     * Blank JSON leaves the text fields at their layout defaults and state at 0. A JSONObject
     * parse error is caught, and the buttons are still wired afterwards.
     */
    private fun buildOrderViews(context: Context, orderJson: String?): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_small_order)
        var state = 0
        try {
            if (!orderJson.isNullOrBlank()) {
                val jsonOrder = JSONObject(orderJson)
                views.setTextViewText(R.id.state, jsonOrder.optString("stateName"))
                // A missing "state" gives 0 from optInt, the same value used when parsing fails.
                state = jsonOrder.optInt("state")
                views.setTextViewText(R.id.send_type, jsonOrder.optString("sendTypeName"))
                views.setTextViewText(R.id.content, jsonOrder.optString("message"))
                // The timestamp is the device clock at build time, formatted HH:mm:ss, not a time
                // from the order.
                val date = SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(Date(System.currentTimeMillis()))
                views.setTextViewText(R.id.time,  "上次更新 %s".format(date))

            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        views.setOnClickPendingIntent(
            R.id.send_order,
            WidgetActions.getPendingIntent(context, 4)
        )
        views.setOnClickPendingIntent(
            R.id.my_order,
            WidgetActions.getOrderPendingIntent(context, 5,state)
        )

        return views
    }

    private fun getComponentName(context: Context): ComponentName {
        return ComponentName(context, SmallOrderWidgetProvider::class.java)
    }
}
