/*
 * Shows the driver card on an order detail screen: name, VIP mark, formatted order count and head
 * image, plus entries to call or message the driver with an unread badge. updateView stores the
 * order and fills the card. The click handler, tracking and updateChatEnter then read that stored
 * order. onClick dispatches taps on the head, phone and message views by identity comparison. Each
 * click path checks the stored order for null, because taps can arrive before updateView has
 * supplied one. Two visibility updates run inside coroutines launched from the view's scope.
 */
package com.dradevio.uufreight.orderdetail.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.util.PictureLauncher
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.orderdetail.util.AdChannelUtils
import com.dradevio.orderdetail.util.OrderDetailTracker
import com.dradevio.uufreight.bean.intentmodel.ChatIntent
import com.dradevio.uufreight.bean.model.OrderModel
import com.dradevio.uufreight.orderdetail.R
import com.dradevio.uufreight.orderdetail.viewmode.CallRunningNumProcess
import com.dradevio.uufreight.system.app.AppContext
import com.dradevio.uufreight.system.chat.IUUChatProxy
import com.dradevio.uufreight.system.util.ViewCoroutineScope
import com.dradevio.uufreight.util.lib.ContactUtil
import com.milanix.paotui.lib.util.NumberFormatter
import kotlinx.coroutines.launch

class OrderDetailDriverView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    View.OnClickListener {

    private lateinit var ivManHead: ImageView
    private lateinit var manNameTextView: TextView
    private lateinit var vipManView: View
    private lateinit var driverOrderNumTextView: TextView
    private lateinit var runningManIM: View

    private lateinit var runningManPhone: View

    /**
     * This is null until updateView receives a non-null order. A later null order hides the card
     * but leaves the previous value in place.
     */
    private var orderModel: OrderModel? = null

    private lateinit var runningManIMRedTips: TextView

    private var callProcess: CallRunningNumProcess? = null


    init {
        initViews(context)
    }


    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.freight_order_detail_view_driver, this)
        ivManHead = findViewById(R.id.iv_running_man_head)
        ivManHead.setOnClickListener(this)
        manNameTextView = findViewById(R.id.tv_running_man_name)
        vipManView = findViewById(R.id.view_running_man_vip)
        driverOrderNumTextView = findViewById(R.id.tv_running_man_order_num)
        runningManIM = findViewById(R.id.running_msg_enter)
        runningManIM.setOnClickListener(this)
        runningManIMRedTips = findViewById(R.id.tv_dot_red)


        runningManPhone = findViewById(R.id.driver_mobile)
        runningManPhone.setOnClickListener(this)

    }

    private fun trackEvent(eventId: String, data: Map<String, Any?>?) {
        // This passes the stored order, which is still null if updateView has not yet run with an
        // order.
        OrderDetailTracker.track(context, eventId, orderModel, data)
    }

    fun updateView(orderModel: OrderModel?) {
        if (orderModel != null) {
            this.orderModel = orderModel
            // A non-null order can still hide the whole view when it has no rider's phone.
            visibility = if (AdChannelUtils.isPhoneAvailable(orderModel.senderPhone)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            manNameTextView.text = orderModel.startTime
            // The same VIP check drives both the name's selected state and the VIP mark below.
            manNameTextView.isSelected = AdChannelUtils.isVip(orderModel)
            vipManView.visibility = if (AdChannelUtils.isVip(orderModel)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            driverOrderNumTextView.text = formatOrderCount(orderModel)
            // The IM entry's visibility is set inside a launched coroutine, so it may be applied
            // after updateView returns. Until then the entry keeps its previous visibility.
            ViewCoroutineScope.scopeOf(this).launch {
                runningManIM.visibility = if (AdChannelUtils.isRunningManImVisible(context, orderModel)) View.VISIBLE else View.GONE
            }
            // Refreshes the unread badge for the order just stored.
            updateChatEnter()
            // The default head drawable is used both while the image loads and when loading fails.
            val builder = ImageOptions()
            builder.setPlaceholder(R.drawable.freight_order_detail_icon_man_head)
            builder.setErrorImage(R.drawable.freight_order_detail_icon_man_head)
            val manger: ImageLoader = ImageLoader.with(context)
            manger.display(
                ivManHead,
                orderModel.serviceName2,
                builder
            )
        } else {
            visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        if (v === runningManPhone) {
            // The event is sent before the null check, so a tap with no order is still tracked but
            // dials nothing.
            trackEvent("order_details_page_contact_master_click", mapOf("contact_manner" to "拨打电话"))
            val orderModel = orderModel
            if (orderModel != null) {
                ContactUtil.dial(context, orderModel.senderPhone)
            }
        } else if (v === runningManIM) {
            trackEvent("order_details_page_contact_master_click", mapOf("contact_manner" to "IM"))
            val model = orderModel
            // The chat screen opens only from an Activity context; otherwise only the tracking
            // event is sent.
            if (model != null && context is Activity) {
                val riderDes = model.startTime + " " + model.endTime
                val intent =
                    ChatIntent(model.riderCompany, "司机", riderDes)
                // The chat target's id and type come from the order's tag and reviewLevel fields.
                intent.targetId = model.tag
                intent.targetType = model.reviewLevel
                val chatManager: IUUChatProxy =
                    AppContext.getInstance().chatLauncher
                chatManager.openChat(context as Activity, intent)
            }
        } else if (v === ivManHead) {
            val model = orderModel
            if (model != null) {
                // Unlike the other two paths, tracking here happens only when an order is present.
                trackEvent("order_details_page_head_picture_click", null)
                PictureLauncher.openPictures(context, model.reviewLevel, model.tag, model.orderId)
            }
        }
    }


    /**
     * The call process is created on first use and reused for later requests.
     */
    private fun bindCallProcess(orderModel: OrderModel) {
        if (callProcess == null) {
            callProcess = CallRunningNumProcess(context)

        }
        callProcess?.requestCall(orderModel)
    }

    private fun formatOrderCount(orderModel: OrderModel): String {
        // For example, priority 30 gives the fixed under-50 label, and 500 gives "500" plus the
        // order suffix. 25000 gives formatDecimal of 2.5 plus the ten-thousand suffix. Exactly 50
        // and exactly 10000 both fall through to the plain count branch.
        return if (orderModel.priority < 50) {
            "小于50单"
        } else if (orderModel.priority > 10000) {
            "" + NumberFormatter.formatDecimal(orderModel.priority / 10000.0) + "万单"
        } else {
            "" + orderModel.priority + "单"
        }
    }

    fun updateChatEnter() {
        ViewCoroutineScope.scopeOf(this).launch {
            // With no stored order the badge is hidden.
            val first = if (orderModel == null) {
                false
            } else {
                AdChannelUtils.hasUnreadMessage(context, orderModel!!)
            }

            if (!first) {
                runningManIMRedTips.visibility = View.GONE
            } else {
                runningManIMRedTips.visibility = View.VISIBLE
                // The badge text is the order's running order count, not a count of unread
                // messages.
                runningManIMRedTips.text = AdChannelUtils.getRunningOrderCount(orderModel!!).toString()
            }
        }
    }

}
