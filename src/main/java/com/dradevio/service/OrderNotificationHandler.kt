/*
 * Keeps one ongoing notification for the current order, posted through startForeground under a
 * fixed id. onCountdown starts a per-second countdown on the main looper, onStateChange rewrites
 * the text and ends the countdown once a runner has the order, and onCancel or the final states
 * remove the notification. The current order id is shared with OrderNotificationService and
 * filters which order's events count. After release, show and the countdown do nothing more.
 */
package com.dradevio.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.dradevio.orderdetail.util.OrderDetailIntents

/**
 * 订单状态栏通知：等待接单时倒计时，状态变化时更新文案，点击打开订单详情。
 * 通知以前台服务的方式显示，取消时移除。
 */
class OrderNotificationHandler(private val service: Service) {

    private val manager =
        service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Ticks are posted here, so the countdown runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var orderId: String? = null
    private var orderState: String? = null
    private var sendType = 0
    private var remainingSeconds = 0
    /**
     * Set only by release; from then on show and tick return at once.
     */
    private var released = false

    private val tick = object : Runnable {
        override fun run() {
            if (released) return
            // Example with 3 seconds: onCountdown shows 00:03 and ticks show 00:02 and 00:01. The
            // next tick reaches 0, and stateText then gives the plain waiting text, so 00:00 never
            // shows; the tick after that redraws once more and stops re-posting.
            if (remainingSeconds > 0) {
                remainingSeconds--
                show()
                handler.postDelayed(this, 1000)
            } else {
                show()
            }
        }
    }

    init {
        // Channels exist only from API 26; low importance keeps the updates every second silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "订单状态", NotificationManager.IMPORTANCE_LOW)
            )
        }
    }

    private fun stateText(): String {
        if (remainingSeconds > 0) {
            // Example: 125 seconds gives minutes 2 and seconds 5, shown as 02:05.
            val minutes = remainingSeconds / 60
            val seconds = remainingSeconds % 60
            return String.format("正在为您寻找跑男 %02d:%02d", minutes, seconds)
        }
        // States not listed, such as "2" or null, fall to the generic in-progress text.
        return when (orderState) {
            "0", "1" -> "正在为您寻找跑男"
            "3" -> "跑男已接单"
            "4" -> "跑男已到达"
            "5" -> "跑男已取件，正在配送"
            "6", "7", "8", "9" -> "订单配送中"
            "10" -> "订单已完成"
            "11" -> "订单已完成"
            "-1" -> "订单已取消"
            else -> "订单进行中"
        }
    }

    private fun show() {
        // Nothing is posted before an order is known.
        if (released || TextUtils.isEmpty(orderId)) return
        val detail = OrderDetailIntents.buildIntent(orderId, orderState)
        detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // With request code 0 and FLAG_UPDATE_CURRENT, each show replaces the extras of the same
        // pending intent, so a tap opens the latest order and state. Newer Android versions
        // require a mutability flag.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val contentIntent = PendingIntent.getActivity(service, 0, detail, flags)
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(service, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(service)
        }
        // Ongoing keeps it from being swiped away; alerting only once keeps the countdown updates
        // quiet.
        val notification = builder
            .setSmallIcon(service.applicationInfo.icon)
            .setContentTitle("订单 " + orderId)
            .setContentText(stateText())
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(contentIntent)
            .build()
        // Reusing NOTIFICATION_ID makes each call update the same notification.
        try {
            service.startForeground(NOTIFICATION_ID, notification)
        } catch (e: Exception) {
            // Foreground start may be refused; the notification still shows.
            manager.notify(NOTIFICATION_ID, notification)
        }
    }

    /**
     * 开始等待接单的倒计时
     */
    fun onCountdown(orderId: String?, sendType: Int, totalSeconds: Int) {
        if (TextUtils.isEmpty(orderId)) return
        this.orderId = orderId
        this.sendType = sendType
        // A countdown means the order waits to be taken, state "1".
        this.orderState = "1"
        OrderNotificationService.setCurrentOrderId(orderId)
        // Removing first keeps a repeated call from running two tick chains at double speed.
        handler.removeCallbacks(tick)
        // A negative total counts as 0: the plain state text is shown and no tick is posted.
        remainingSeconds = totalSeconds.coerceAtLeast(0)
        show()
        if (remainingSeconds > 0) handler.postDelayed(tick, 1000)
    }

    /**
     * 订单状态变化：只处理当前订单（没有当前订单时接受任一订单）
     */
    fun onStateChange(orderId: String?, state: String?) {
        if (TextUtils.isEmpty(orderId)) return
        val current = OrderNotificationService.getCurrentOrderId()
        // While another order is current, its events are dropped; with no current order, any id is
        // taken.
        if (!TextUtils.isEmpty(current) && !TextUtils.equals(current, orderId)) return
        this.orderId = orderId
        this.orderState = state
        // Once a runner has taken the order the countdown no longer applies.
        if (state != "0" && state != "1") {
            handler.removeCallbacks(tick)
            // Zero also makes stateText use the state's own text.
            remainingSeconds = 0
        }
        if (state == "10" || state == "11" || state == "-1") {
            // The final text is posted, then onCancel removes the notification under the same id.
            show()
            onCancel(orderId)
            return
        }
        show()
    }

    /**
     * 取消该订单的通知
     */
    fun onCancel(orderId: String?) {
        // With an order held, a cancel for a different or null id is ignored.
        if (!TextUtils.isEmpty(this.orderId) && !TextUtils.equals(this.orderId, orderId)) return
        handler.removeCallbacks(tick)
        remainingSeconds = 0
        manager.cancel(NOTIFICATION_ID)
        this.orderId = null
        OrderNotificationService.setCurrentOrderId(null)
        // true also removes the notification tied to the foreground state.
        service.stopForeground(true)
    }

    /**
     * 点击通知的第一个区域：打开订单详情
     */
    fun onFirstClick(clickArea: Int) {
        // Both areas open the same detail page.
        openDetail()
    }

    /**
     * 点击通知的第二个区域：打开订单详情
     */
    fun onSecondClick(clickArea: Int) {
        openDetail()
    }

    private fun openDetail() {
        if (TextUtils.isEmpty(orderId)) return
        val intent = OrderDetailIntents.buildIntent(orderId, orderState)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // A failed start is printed, not thrown.
            service.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun release() {
        // Set before removing callbacks, so a tick already running also stops. The foreground
        // state and the service's current order id are left unchanged.
        released = true
        handler.removeCallbacks(tick)
        manager.cancel(NOTIFICATION_ID)
    }

    companion object {
        private const val CHANNEL_ID = "order_state"
        private const val NOTIFICATION_ID = 0x0D0D
    }
}
