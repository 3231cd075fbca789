/*
 * Drives the medium order widget. onUpdate draws nothing and only calls
 * WidgetActions.requestUpdate. The layouts are set when a broadcast with the order-update action
 * reaches onReceive. That handler reads a WidgetExtraData from the "WidgetData" extra and picks
 * one of two layouts: the order layout when the user is logged in and has order JSON, otherwise
 * the "none" layout with login or add-order wording. Each update targets this provider's
 * ComponentName, so every placed instance gets the same views.
 */
package com.dradevio.widget.middle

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
 * 中等的一个小程序
 *
 */

class MiddleOrderWidgetProvider : AppWidgetProvider() {

    /**
     * Targets the provider class rather than single ids, so an update replaces the views of every
     * instance at once.
     */
    private fun getComponentName(context: Context): ComponentName {
        return ComponentName(context, MiddleOrderWidgetProvider::class.java)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (TextUtils.equals("com.dradevio.widget.order.update", intent.action)) {
            var extraData: WidgetExtraData? = null
            try {
                // If reading the extra throws, extraData stays null and the code falls through to
                // the logged-out view.
                extraData = intent.getParcelableExtra("WidgetData")
            }catch (e:java.lang.Exception){
                e.printStackTrace()
            }
            val widgetManager = AppWidgetManager.getInstance(context)
            val componentName = getComponentName(context)

            // A missing extra and a false flag are treated alike: both show the login prompt.
            if (extraData != null && extraData.loggedIn) {//已登陆
                if (!TextUtils.isEmpty(extraData.orderJson)) {//有订单
                    widgetManager?.updateAppWidget(
                        componentName,
                        buildOrderViews(context, extraData.orderJson)
                    )
                } else {//无订单
                    // Logged in with empty or null JSON shows the add-order prompt, since loggedIn
                    // is true here.
                    widgetManager?.updateAppWidget(
                        componentName,
                        buildNoneViews(context, extraData.loggedIn)
                    )
                }
            } else {//未登陆
                widgetManager?.updateAppWidget(componentName, buildNoneViews(context, false))
            }
        }
    }

    /**
     * Layouts are only drawn by onReceive, so a host-driven update shows stale or default views
     * until the order-update broadcast arrives.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray?
    ) {
        WidgetActions.requestUpdate(context)
    }


    /**
     * Fills the order layout from the JSON fields stateName, sendTypeName, message and state.
     * Blank JSON skips all text, leaving the layout's defaults, and state stays 0. A parse error
     * in JSONObject is caught and logged, so the buttons below are still wired.
     */
    private fun buildOrderViews(context: Context, orderJson: String?): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_middle_order)
        var state = 0
        try {
            if (!orderJson.isNullOrBlank()) {
                val jsonOrder = JSONObject(orderJson)
                views.setTextViewText(R.id.state, jsonOrder.optString("stateName"))
                views.setTextViewText(R.id.send_type, jsonOrder.optString("sendTypeName"))
                views.setTextViewText(R.id.content, jsonOrder.optString("message"))

                // The time shown is when this view was built on the device, not a value from the
                // JSON.
                val date = SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(Date(System.currentTimeMillis()))
                views.setTextViewText(R.id.time,  "上次更新 %s".format(date))

                // optInt returns 0 for a missing or non-numeric "state", which selects the waiting
                // icon. For example, state 2 shows the driver icon.
                state = jsonOrder.optInt("state")
                if(state == 0 || state ==1){
                    views.setInt(R.id.state_icon, "setImageResource",R.drawable.widget_middle_icon_waitting_order)
                }else{
                    views.setInt(R.id.state_icon, "setImageResource",R.drawable.widget_middle_icon_driver)
                }

            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // Wired after the try block so both buttons work even when the JSON is blank or
        // unparsable.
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

    /**
     * The loggedIn flag picks both the title and the button wording. The button's pending intent
     * uses code 4 in either case.
     */
    private fun buildNoneViews(context: Context, loggedIn: Boolean): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_middle_none)

        val title = context.resources
            .getString(if (loggedIn) R.string.widget_tip_addorder else R.string.widget_tip_login)
        views.setTextViewText(R.id.tv_title, title)

        val buttonText = context.resources
            .getString(if (loggedIn) R.string.widget_button_addorder else R.string.widget_button_login)
        views.setTextViewText(R.id.middle_login, buttonText)

        views.setOnClickPendingIntent(
            R.id.middle_login,
            WidgetActions.getPendingIntent(context, 4)
        )

        return views
    }
}
