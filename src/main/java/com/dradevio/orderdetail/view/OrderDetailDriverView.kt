/*
 * Shows the courier card on the order detail page: avatar, name, VIP mark, order count, a chat
 * entry with an unread badge, and a call button. updateView stores the order and fills the views,
 * starting coroutines in the view's scope for chat-entry visibility and the badge. onClick then
 * uses that stored order for tracking, dialing, opening chat or opening pictures. initViews
 * inflates the layout and binds the lateinit views from init, so every other method relies on it
 * having run.
 */
package com.dradevio.orderdetail.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.util.PictureLauncher
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.lib.util.NumberFormatter
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.intentmodel.ChatIntent
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.orderdetail.R
import com.dradevio.orderdetail.util.AdChannelUtils
import com.dradevio.orderdetail.util.OrderDetailTracker
import com.dradevio.orderdetail.viewmode.CallRunningNumProcess
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ViewCoroutineScope
import kotlinx.coroutines.launch

class OrderDetailDriverView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), View.OnClickListener {

    private lateinit var ivManHead: ImageView

    private lateinit var manNameTextView: TextView

    private lateinit var vipManView: View

    private lateinit var driverOrderNumTextView: TextView

    private lateinit var runningManIM: View

    private lateinit var runningManIMRedTips: TextView

    private lateinit var runningManPhone: View

    /**
     * Set only by updateView with a non-null model; read later by clicks, tracking and the badge
     * refresh.
     */
    private var orderModel: OrderModel? = null

    init {
        initViews(context)
    }

    private var callRunningNumProcess: CallRunningNumProcess? = null
    private fun updateRunningNum(orderModel: OrderModel) {
        if (callRunningNumProcess == null) {
            callRunningNumProcess = CallRunningNumProcess(context)
        }
        callRunningNumProcess?.requestCall(orderModel)
    }

    /**
     * Maps priority to a count label. Below 50 it gives the fixed fewer-than-50 text. Above 10000
     * it divides by 10000.0 and formats with the ten-thousand suffix, so 25000 becomes 2.5 before
     * formatting. From 50 through 10000 inclusive it prints the plain number, so 10000 shows as
     * 10000 followed by the order suffix.
     */
    private fun formatOrderCount(orderModel: OrderModel): String {
        return if (orderModel.priority < 50) {
            "小于50单"
        } else {
            when {
                orderModel.priority > 10000 -> {
                    val returnCount = orderModel.priority / 10000.0
                    NumberFormatter.formatDecimal(returnCount) + "万单"
                }
                else -> orderModel.priority.toString() + "单"
            }
        }
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_driver, this)

        ivManHead = findViewById(R.id.iv_running_man_head)
        ivManHead.setOnClickListener(this)
        manNameTextView = findViewById(R.id.tv_running_man_name)
        vipManView = findViewById(R.id.view_running_man_vip)
        driverOrderNumTextView = findViewById(R.id.tv_running_man_order_num)

        // 联系跑男
        runningManIM = findViewById(R.id.running_msg_enter)
        runningManIM.setOnClickListener(this)

        runningManIMRedTips = findViewById(R.id.tv_dot_red)

        runningManPhone = findViewById(R.id.driver_mobile)
        runningManPhone.setOnClickListener(this)
    }

    /**
     * orderModel may still be null if no order has been shown yet; it is passed through as is.
     */
    private fun trackEvent(eventId: String, extras: Map<String, Any?>? = null) {
        OrderDetailTracker.track(context, eventId, orderModel, extras)
    }

    /**
     * Reads the stored orderModel, so it can only show a badge after updateView, which also calls
     * it. With no order or no unread messages the badge is hidden; otherwise it shows the count
     * from getRunningOrderCount.
     */
    fun updateChatEnter() {
        ViewCoroutineScope.scopeOf(this).launch {
            // 刷新聊天入口的消息数
            val hasUnreadMessage = if (orderModel == null) {
                false
            } else {
                AdChannelUtils.hasUnreadMessage(context, orderModel!!)
            }
            if (!hasUnreadMessage) {
                runningManIMRedTips.visibility = View.GONE
            } else {
                runningManIMRedTips.visibility = View.VISIBLE
                runningManIMRedTips.text = AdChannelUtils.getRunningOrderCount(orderModel!!).toString()
            }
        }
    }

    fun updateView(mainInfoModel: OrderModel?) {
        // A null model hides the whole card and keeps the previously stored order.
        if (mainInfoModel != null) {
            orderModel = mainInfoModel
            // 跑男信息
            visibility = if (AdChannelUtils.isPhoneAvailable(mainInfoModel.senderPhone)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            manNameTextView.text = mainInfoModel.startTime
            manNameTextView.isSelected = AdChannelUtils.isVip(mainInfoModel)
            vipManView.visibility = if (AdChannelUtils.isVip(mainInfoModel)) View.VISIBLE else View.GONE
            driverOrderNumTextView.text = formatOrderCount(mainInfoModel)
            // Chat entry visibility is decided asynchronously, so it may update after the other
            // fields.
            ViewCoroutineScope.scopeOf(this).launch {
                val chatEntryVisible = AdChannelUtils.isRunningManImVisible(context, mainInfoModel)
                runningManIM.visibility = if (chatEntryVisible) View.VISIBLE else View.GONE
            }
            updateChatEnter()
            // The default head drawable is used both while loading and when loading fails.
            val options = ImageOptions()
            options.setLoadingImage(R.drawable.order_detail_icon_man_head)
            options.setErrorImage(R.drawable.order_detail_icon_man_head)
            ImageLoader.getInstance(context)
                .display(ivManHead, mainInfoModel.serviceName2, options)

        } else {
            this.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by identity against the three views given this listener in
        // initViews.
        when (v) {
            runningManPhone -> {
                trackEvent("order_details_page_contact_master_click", mapOf("contact_manner" to "拨打电话"))
                orderModel?.let {
                    ToastUtils.dial(context, it.senderPhone)
                }
            }

            runningManIM -> {
                trackEvent("order_details_page_contact_master_click", mapOf("contact_manner" to "IM"))
                orderModel?.let { mainInfo ->
                    if (context is Activity) {
                        val goodsInfo = "${mainInfo.startTime} ${mainInfo.endTime}"
                        val chatIntent = ChatIntent(mainInfo.riderCompany, "跑男", goodsInfo).apply {
                            setOrderStatus(mainInfo.orderStatus)
                            goodsQuantity = mainInfo.goodsQuantity
                        }
                        AppInstance.instance()
                                .chatLauncher
                                .launchChat(context as Activity, chatIntent)
                    }
                }
            }

            ivManHead -> {
                // Tracking happens only when an order is present, unlike the two contact buttons,
                // which track before checking.
                orderModel?.let {
                    trackEvent("order_details_page_head_picture_click")
                    PictureLauncher.openPictures(context, it.reviewLevel, it.tag, it.orderId)
                }
            }
        }
    }

}
