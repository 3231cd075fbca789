/*
 * Stateless checks and calculations for the order detail page. They cover order-id validity, the
 * scroll-to-opacity ratio, ad page matching and image list comparison. They also decide when
 * chatting with the runner and its unread count apply. instance returns the object itself for
 * callers that use it as an instance.
 */
package com.dradevio.orderdetail.util

import android.content.Context
import android.text.TextUtils
import com.milanix.paotui.customer.bean.OrderImgBean
import com.milanix.paotui.customer.bean.TimeNoteInfo
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.customer.req.UnPayOrder
import com.dradevio.util.OrderTypeUtil

/**
 * 订单详情页的判断与计算：订单号校验、滑动透明度、广告位匹配、跑男信息显示
 */
object AdChannelUtils {

    /**
     * 供以实例方式调用的地方使用
     */
    @JvmStatic
    val instance: AdChannelUtils
        get() = this

    /**
     * 订单在某个位置的超时提醒文本，没有时为空
     */
    fun getTimeNote(model: OrderModel, position: TimeNoteInfo.NotePosition): String? {
        // The first note whose state equals the position's value wins; a null note list or no
        // match gives null.
        return model.timeNotes?.firstOrNull { it.noteState == position.getValue() }?.noteText
    }

    /**
     * 订单号有效：非空且不为"0"
     */
    @JvmStatic
    fun isValidOrderId(orderId: String?): Boolean {
        // The value is trimmed before comparing, so " 0 " is invalid, and a blank string fails
        // isNotBlank.
        return !TextUtils.isEmpty(orderId) && orderId!!.trim() != "0" && orderId.isNotBlank()
    }

    /**
     * 滑动距离占临界高度的比例，限定在 0..1。例如临界 300、滑动 150 得 0.5；临界不大于 0 时
     * 只要滑动过就是 1
     */
    @JvmStatic
    fun calculateAlpha(scrollY: Float, topCeiling: Float): Float {
        if (topCeiling <= 0f) return if (scrollY > 0f) 1f else 0f
        // Out-of-range ratios are clamped, e.g. 450 over 300 gives 1, and a negative scroll gives
        // 0.
        return (scrollY / topCeiling).coerceIn(0f, 1f)
    }

    /**
     * 同 calculateAlpha：mValue 为滑动距离，animatedFraction 为临界高度
     */
    @JvmStatic
    fun computeAlpha(mValue: Float, animatedFraction: Float): Float {
        return calculateAlpha(mValue, animatedFraction)
    }

    /**
     * 等待接单时，带排队或提示信息的发件订单使用发件专用的等待视图
     */
    @JvmStatic
    fun useSendHoldView(order: OrderModel): Boolean {
        // Either a non-empty time note list or a non-empty status tip is enough.
        return !order.timeNotes.isNullOrEmpty() || !TextUtils.isEmpty(order.statusTip)
    }

    /**
     * 广告所属页面与广告位一致
     */
    @JvmStatic
    fun isSamePage(pageId: Int?, adPageId: Int?): Boolean {
        // Two nulls do not match.
        return pageId != null && adPageId != null && pageId == adPageId
    }

    /**
     * 两组图片的地址与说明逐一相同（都为空也算相同）
     */
    @JvmStatic
    fun isSameImageList(first: List<OrderImgBean>?, second: List<OrderImgBean>?): Boolean {
        val a = first ?: emptyList()
        val b = second ?: emptyList()
        // Items are compared by position, so the same images in another order count as different.
        if (a.size != b.size) return false
        for (i in a.indices) {
            if (!TextUtils.equals(a[i].imageUrl, b[i].imageUrl)) return false
            if (!TextUtils.equals(a[i].imageDesc, b[i].imageDesc)) return false
        }
        return true
    }

    /**
     * 该订单与跑男的会话有未读消息
     */
    @JvmStatic
    fun hasUnreadMessage(context: Context, orderModel: OrderModel): Boolean {
        // Needs both a positive unread count and chat being available.
        return getRunningOrderCount(orderModel) > 0 && isRunningManImVisible(context, orderModel)
    }

    /**
     * 跑男会话的未读消息数
     */
    @JvmStatic
    fun getRunningOrderCount(orderModel: OrderModel): Int {
        // Negative counts read as 0.
        return orderModel.riderCount.coerceAtLeast(0)
    }

    @JvmStatic
    fun isPhoneAvailable(phone: String?): Boolean {
        return !phone.isNullOrBlank()
    }

    /**
     * 接单的是骑士（等级 3）
     */
    @JvmStatic
    fun isVip(orderModel: OrderModel): Boolean {
        return orderModel.level == 3
    }

    /**
     * 跑男已接单且订单未结束时可以和跑男聊天
     */
    @JvmStatic
    fun isRunningManImVisible(context: Context, orderModel: OrderModel): Boolean {
        val status = orderModel.orderStatus
        // Needs a sender phone that is not blank and a status of 3 or above other than 10 and 11.
        return isPhoneAvailable(orderModel.senderPhone) && status >= 3 && status != 10 && status != 11 && status != -1
    }

    /**
     * 未支付订单的第四个按钮（订单跟踪）：订单在进行中（已有跑男接单、未结束）时显示
     */
    @JvmStatic
    fun showContactButton(order: UnPayOrder): Boolean {
        return OrderTypeUtil.isNotificationState(order.getOrderState())
    }

    /**
     * 未支付订单的“自己付”提示是否右移：四个按钮都显示时，支付按钮在中线右侧八分之一宽处
     */
    @JvmStatic
    fun needTipOffset(order: UnPayOrder): Boolean {
        // Also needs cancelState to equal 1.
        return showContactButton(order) && order.cancelState() == 1
    }
}
