/*
 * Builds the largest widget's single layout and gives its three buttons pending intents from
 * WidgetActions with codes 0, 3 and 1, with no order data involved.
 */
package com.dradevio.widget.max

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews

import com.dradevio.widget.R
import com.dradevio.widget.WidgetActions

/**
 * 最大的一个小程序
 *
 */

class MaxOrderWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray?
    ) {
        val views = RemoteViews(context.packageName, R.layout.widget_max)
        views.setOnClickPendingIntent(R.id.button_send, WidgetActions.getPendingIntent(context, 0))
        views.setOnClickPendingIntent(R.id.button_get, WidgetActions.getPendingIntent(context, 3))
        views.setOnClickPendingIntent(R.id.button_buy, WidgetActions.getPendingIntent(context, 1))

        // The same RemoteViews goes to every instance id the host passes, so all instances look
        // identical.
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }
}
