/*
 * Runs order-notification work in a background service. The companion's start methods send
 * explicit intents, and onStartCommand dispatches each one by its Type extra to an
 * OrderNotificationHandler created on the first start. A local broadcast receiver registered in
 * onCreate forwards order state changes to the same handler. The companion also holds a
 * process-wide current order id, decides whether an order counts as current, and turns
 * notification clicks into service intents or analytics events. onDestroy unregisters the receiver
 * before releasing the handler.
 */
package com.dradevio.service

import android.content.BroadcastReceiver
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils

import com.alvirel.service.BaseService
import com.milanix.paotui.lib.util.AnalyticsTracker
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.system.app.AppInstance
import com.dradevio.util.AppConstants
import com.dradevio.util.ErrorReporter
import com.dradevio.util.OrderTypeUtil

/**
 * 订单状态栏通知后台服务
 */
class OrderNotificationService : BaseService() {

    /**
     * This is null until the first onStartCommand, and the receiver and dispatch use safe calls,
     * so events arriving earlier are dropped.
     */
    private var notificationHandler: OrderNotificationHandler? = null

    /**
     * 广播
     */
    private val callbackReceiver by lazy {
        // Lazy, so one instance is built at registration and the same object is later passed to
        // unregister, which needs the registered instance.
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The order id comes from the OrderID extra here, while onStartCommand reads
                // OrderId.
                if (intent != null && context != null && "push_order_state_change_action" == intent.action) {
                    val orderId = intent.getStringExtra("OrderID")
                    val state = intent.getStringExtra("OrderState")
                    notificationHandler?.onStateChange(orderId, state)
                }
            }
        }
    }


    private fun ensureHandler() {
        if (notificationHandler == null) {
            notificationHandler = OrderNotificationHandler(this)
        }
    }

    private fun registerCallbackReceiver() {
        val filter = IntentFilter()
        filter.addAction("push_order_state_change_action")
        // 广播接收订单状态变化
        ToastUtils.registerLocalReceiver(this, callbackReceiver, filter)
    }

    private fun unregisterCallbackReceiver() {
        ToastUtils.unregisterLocalReceiver(this, callbackReceiver)
    }


    override fun onCreate() {
        super.onCreate()
        registerCallbackReceiver()
    }

    override fun onDestroy() {
        // Unregister first so no broadcast reaches the handler after release; stopForeground(true)
        // also removes any foreground notification.
        unregisterCallbackReceiver()
        notificationHandler?.release()
        stopForeground(true)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent does nothing beyond the base call. A missing Type defaults to
        // TYPE_STATE_CHANGE, unknown values also go to onStateChange, and missing numeric extras
        // become 0.
        if (null != intent) {
            val type = intent.getIntExtra("Type", TYPE_STATE_CHANGE)
            val orderId = intent.getStringExtra("OrderId")
            val state = intent.getStringExtra("OrderState")
            val sendType = intent.getIntExtra("SendType", 0)
            val nCountDownTotalTime = intent.getIntExtra("CountDownTotalTime", 0)
            val nClickArea = intent.getIntExtra("ClickArea", 0)
            ensureHandler()
            when (type) {
                TYPE_COUNTDOWN -> notificationHandler?.onCountdown(orderId, sendType, nCountDownTotalTime)
                TYPE_CANCEL -> notificationHandler?.onCancel(orderId)
                TYPE_CLICK_FIRST -> notificationHandler?.onFirstClick(nClickArea)
                TYPE_CLICK_SECOND -> notificationHandler?.onSecondClick(nClickArea)
                TYPE_STATE_CHANGE -> notificationHandler?.onStateChange(orderId, state)
                else -> notificationHandler?.onStateChange(orderId, state)
            }
        }
        // Returns the base class's start mode unchanged.
        return super.onStartCommand(intent, flags, startId)
    }

    companion object Launcher {
        /**
         * 开始倒计时
         */
        const val TYPE_COUNTDOWN = 0

        /**
         * 订单状态改变
         */
        const val TYPE_STATE_CHANGE = 1

        /**
         * 取消倒计时通知
         */
        const val TYPE_CANCEL = -1

        /**
         * 第二个按钮
         */
        const val TYPE_CLICK_SECOND = -2

        /**
         * 第一个按钮
         */
        const val TYPE_CLICK_FIRST = -3


        /**
         * Stored in the companion, so it is shared by every caller in the process; null or empty
         * means there is no current order.
         */
        private var currentOrderId: String? = null
        /**
         * 状态栏点击事件
         * 直接使用Intent
         * @param nClickArea 点击区域
         */
        private fun sendClickAreaIntent(context: Context, nClickArea: Int) {
            // Always tagged TYPE_CLICK_FIRST, so the service routes these clicks to onFirstClick
            // with the given area.
            val clickIntent = Intent(context, OrderNotificationService::class.java)
            clickIntent.putExtra("Type", TYPE_CLICK_FIRST)
            clickIntent.putExtra("ClickArea", nClickArea)
            try {
                context.startService(clickIntent)
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorReporter.reportException(context, e)
            }
        }

        /**
         * 上报通知订单操作事件
         */
        private fun postNormalOrderAction(mBundle: Bundle) {
            // A missing order_state becomes an empty string and a missing SendType becomes 0,
            // while order_id may be null.
            val params = hashMapOf<String, Any?>("order_id" to mBundle.getString("order_id"),
                    "order_state" to mBundle.getString("order_state",""),
                    "send_type" to mBundle.getInt("SendType", 0))
            AppInstance.getInstance().onEvent("notification_order_normal_action", params)
        }
        /**
         * 是否为当前订单
         */
        fun isCurrentOrder(strOrderID: String?, nState: Int): Boolean {
            // True only when the service is ready, the id is non-empty and the state qualifies.
            // With no stored current id, any such order counts; otherwise the ids must match. For
            // example, stored A and query B gives false.
            var isCurrentOrder = isServiceReady()
            if (isCurrentOrder && !TextUtils.isEmpty(strOrderID) && OrderTypeUtil.isNotificationState(nState)) {
                // 没有当前订单时视为当前订单
                if (!TextUtils.isEmpty(getCurrentOrderId())) {
                    isCurrentOrder = TextUtils.equals(getCurrentOrderId(), strOrderID)
                }
            } else {
                isCurrentOrder = false
            }
            return isCurrentOrder
        }

        fun getCurrentOrderId(): String? {
            return currentOrderId
        }

        /**
         * 服务是否为登录可用状态
         */
        fun isServiceReady(): Boolean {
            // All four must hold: a positive user id, successful push binding, and a tracker that
            // is both initialised and registered.
            val isAvilied = AppInstance.getInstance().getAccountInfo().getUserId() > 0
            val bindSuccess = AppInstance.getInstance().getPushConfig().isBindSuccess()
            val initSuccess = AnalyticsTracker.isInitSuccess()
            val registerSuccess = AnalyticsTracker.isRegistered("order_UUClient")
            return isAvilied && bindSuccess && initSuccess && registerSuccess
        }

        /**
         * 处理通知点击事件
         *
         * @return 是否为订单通知
         */
        fun handleNotificationClick(mBundle: Bundle, context: Context): Boolean {
            var isOrderState = false
            val nClickArea = mBundle.getInt("NotificationClickArea", 0)
            val nNotificationType = mBundle.getInt("NotificationType", 0)
            val strOrderId = mBundle.getString("order_id")
            // Only types 1 (state change) and -1 (cancel) count as order notifications. A missing
            // NotificationType defaults to 0, TYPE_COUNTDOWN, which does nothing and returns
            // false.
            isOrderState =
                    nNotificationType == TYPE_STATE_CHANGE || nNotificationType == TYPE_CANCEL
            when (nNotificationType) {
                // 订单状态变化
                TYPE_STATE_CHANGE -> {
                    sendClickAreaIntent(context, nClickArea)
                    // When the clicking context's simple class name equals
                    // AppConstants.targetActivityName, a cancel intent for the order follows the
                    // click intent.
                    if (TextUtils.equals(AppConstants.targetActivityName,
                                    context::class.java.simpleName)) {
                        cancelOrder(context, strOrderId)
                    }
                }
                // 上报普通订单操作结果
                TYPE_CANCEL -> postNormalOrderAction(mBundle)
            }
            return isOrderState
        }

        /**
         * 处理页面启动意图中带来的通知点击信息（见 [handleNotificationClick]）
         *
         * @return 是否为订单通知
         */
        fun handleExtras(mBundle: Bundle, activity: Activity): Boolean {
            return handleNotificationClick(mBundle, activity)
        }

        fun setCurrentOrderId(strCurrentOrderId: String?) {
            currentOrderId = strCurrentOrderId
        }

        /**
         * 根据订单ID 开始倒计时
         *
         */
        fun startCountdown(context: Context,orderId: String?, sendType: Int, countdownTime: Int) {
            // Each start helper builds an explicit intent for this service. Exceptions from
            // startService are caught, printed and reported, so callers never receive them.
            val intent = Intent(context, OrderNotificationService::class.java)
            intent.putExtra("Type", TYPE_COUNTDOWN)
            intent.putExtra("OrderId", orderId)
            intent.putExtra("SendType", sendType)
            intent.putExtra("CountDownTotalTime", countdownTime)
            try {
                context.startService(intent)
            } catch (e: Exception) {
                ErrorReporter.reportException(context, e)
                e.printStackTrace()
            }
        }
        /**
         * 根据订单ID 取消倒计时通知
         *
         */
        fun cancelOrder(context: Context, orderId: String?) {
            val intent = Intent(context, OrderNotificationService::class.java)
            // This reaches onCancel in the service through the TYPE_CANCEL value -1.
            intent.putExtra("Type", TYPE_CANCEL)
            intent.putExtra("OrderId", orderId)
            try {
                context.startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorReporter.reportException(context, e)
            }

        }

        /**
         * 启动服务，做订单状态改变的
         */
        fun startStateChange(context: Context, orderId: String?, state: String?) {
            val intent = Intent(context, OrderNotificationService::class.java)
            // Same handler call as a broadcast state change, but it goes through onStartCommand,
            // which also creates the handler if needed.
            intent.putExtra("Type", TYPE_STATE_CHANGE)
            intent.putExtra("OrderId", orderId)
            intent.putExtra("OrderState", state)
            try {
                context.startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorReporter.reportException(context, e)
            }

        }
    }

}
