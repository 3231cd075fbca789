/*
 * Owns the detail page's dialogs and a few actions around them. Every dialog goes through
 * replaceDialog, so at most one is held at a time and a new one first dismisses the old one.
 * Action outcomes go to the ActionListener set by setActionListener. The last chosen coupon and
 * the last scroll position are kept for callers to read. release dismisses the current dialog and
 * drops the listener, so later messages reach no one.
 */
package com.dradevio.orderdetail.process

import android.app.AlertDialog
import android.app.Dialog
import android.text.TextUtils
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.customer.view.AdjustView
import com.milanix.paotui.customer.view.PriceDialog
import com.dradevio.dialog.GoodsPriceDialog
import com.dradevio.orderdetail.activity.OrderDetailActivity
import com.dradevio.orderdetail.util.OrderDetailTracker

/**
 * 订单详情页的弹窗与操作：价格结果弹窗、调价、商品费、订单信息，以及操作结果的回调。
 * 同一时间只持有一个弹窗，新的弹窗出现前旧的会被关闭；release 时关闭。
 */
class OrderDetailDialogProcess(private val activity: BaseActivity) {

    /**
     * Receives the outcome of the adjust-price check and the coupon selection prompt.
     */
    interface ActionListener {
        /**
         * 操作结束，success 为是否成功，msg 为提示
         */
        fun onResult(success: Boolean, msg: String?)

        /**
         * 操作过程中的提示文字
         */
        fun onMessage(msg: String?)
    }

    private var actionListener: ActionListener? = null

    private var dialog: Dialog? = null

    /**
     * 最近一次选择的优惠券，支付时使用
     */
    var couponId: String? = null
        private set

    /**
     * 最近一次滚动到的位置
     */
    var scrollPosition = 0
        private set

    fun setActionListener(listener: ActionListener?) {
        actionListener = listener
    }

    /**
     * The new dialog is stored even when the activity is finishing, only not shown, so a later
     * dismissDialog or release still clears it.
     */
    private fun replaceDialog(newDialog: Dialog?) {
        dismissDialog()
        dialog = newDialog
        if (!activity.isFinishing) {
            newDialog?.show()
        }
    }

    private fun dismissDialog() {
        dialog?.let {
            // Only a showing dialog is dismissed; the field is cleared either way.
            if (it.isShowing) it.dismiss()
        }
        dialog = null
    }

    /**
     * 支付、加价等页面返回后显示结果弹窗；点击查看明细时回调 listener
     */
    fun showPriceDialog(type: Int, listener: PriceDialog.Listener?) {
        replaceDialog(PriceDialog(activity, type, listener))
    }

    /**
     * 选择优惠券后记录下来，并提示
     */
    fun applyCoupon(couponId: String) {
        this.couponId = couponId
        // Sent through the listener, so nothing appears if none is set.
        actionListener?.onMessage("已选择优惠券")
    }

    /**
     * 重新获取订单详情
     */
    fun reloadData() {
        // From any other activity this does nothing.
        if (activity is OrderDetailActivity) {
            activity.requestOrderDetail(true)
        }
    }

    fun onClose(orderModel: OrderModel) {
        dismissDialog()
        OrderDetailTracker.trackEvent(activity, "order_details_page_popup_close_click", orderModel)
    }

    fun onScrollPosition(orderModel: OrderModel, position: Int) {
        // Stored before the event is sent; the position is sent as a string.
        scrollPosition = position
        OrderDetailTracker.trackEventWithParams(
            activity,
            "order_details_page_slide",
            orderModel,
            mapOf("position" to position.toString())
        )
    }

    /**
     * 调整价格：弹出调价输入，确认后回调输入的金额
     */
    fun showAdjustDialog(orderModel: OrderModel, listener: AdjustView.Listener) {
        val adjustView = AdjustView(activity)
        adjustView.setOrder(orderModel)
        val dialog = AlertDialog.Builder(activity)
            .setTitle("调整价格")
            .setView(adjustView)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                val price = adjustView.getPrice()
                // A price of zero or less is not passed on; the listener hears a failure with a
                // message instead. The dialog closes either way, as it does for any positive
                // button.
                if (price > 0) {
                    listener.onConfirm(price)
                } else {
                    actionListener?.onResult(false, "请输入正确的金额")
                }
            }
            .create()
        replaceDialog(dialog)
    }

    /**
     * 支付商品费：弹出商品费确认
     */
    fun showGoodsPriceDialog(orderModel: OrderModel, listener: GoodsPriceDialog.Listener) {
        replaceDialog(GoodsPriceDialog(activity, orderModel, listener))
    }

    /**
     * 订单信息弹窗
     */
    fun showOrderDialog(orderModel: OrderModel) {
        // Only non-empty fields get a line, so an order with none of them gives an empty message.
        val lines = ArrayList<String>()
        if (!TextUtils.isEmpty(orderModel.orderNo)) lines.add("订单编号：" + orderModel.orderNo)
        if (!TextUtils.isEmpty(orderModel.orderCreateTime)) lines.add("下单时间：" + orderModel.orderCreateTime)
        if (!TextUtils.isEmpty(orderModel.orderStatusName)) lines.add("订单状态：" + orderModel.orderStatusName)
        if (!TextUtils.isEmpty(orderModel.goodsName)) lines.add("物品：" + orderModel.goodsName)
        val dialog = AlertDialog.Builder(activity)
            .setTitle("订单信息")
            .setMessage(lines.joinToString("\n"))
            .setPositiveButton("知道了", null)
            .create()
        replaceDialog(dialog)
    }

    fun release() {
        dismissDialog()
        actionListener = null
    }
}
