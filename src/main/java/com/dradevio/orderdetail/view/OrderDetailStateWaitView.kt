/*
 * Shows the waiting-for-a-rider card, inflated from a layout into this vertical LinearLayout.
 * updateState fills the title, the description and the on-time tip from an order and rebuilds the
 * button row on every call. Button clicks go to the callback given to setButtonsClickMethod as an
 * area id from the companion object. Calls to updateState can come in any order with the two
 * setters, because they only pass callbacks to the child views.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.bean.BottomButtonItem
import com.dradevio.orderdetail.R

/**
 * 等待接单状态卡片：状态标题、提示、准时达说明和操作按钮（加小费、费用明细、订单信息）。
 * 按钮回调的序号即订单详情点击区域的序号。
 */
class OrderDetailStateWaitView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val titleView: TextView
    private val descView: TextView
    private val onTimeTipView: OrderDetailOnTimeTipView
    private val bottomButtons: OrderDetailBaseBottomButtons

    /**
     * The child views are looked up once after inflating, so the layout must contain all four ids
     * or the non-null fields fail here.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_state_wait, this)
        titleView = findViewById(R.id.tv_wait_state_title)
        descView = findViewById(R.id.tv_wait_state_desc)
        onTimeTipView = findViewById(R.id.view_wait_state_ontime)
        bottomButtons = findViewById(R.id.view_wait_state_buttons)
    }

    fun updateState(order: OrderModel) {
        // If the order has no status name, a fixed waiting title is shown.
        titleView.text = if (TextUtils.isEmpty(order.orderStatusName)) "等待跑男接单" else order.orderStatusName
        // statusTip wins over statusDesc, and the line is hidden when both are empty.
        val desc = if (TextUtils.isEmpty(order.statusTip)) order.statusDesc else order.statusTip
        descView.text = desc
        descView.visibility = if (TextUtils.isEmpty(desc)) View.GONE else View.VISIBLE
        onTimeTipView.bindData(order)
        // A new list is built on each update, so refreshButtons always gets the full set and never
        // adds to an old one.
        val buttons = ArrayList<BottomButtonItem>()
        buttons.add(BottomButtonItem(AREA_TIP, "加小费", 0, 0))
        buttons.add(BottomButtonItem(AREA_PRICE_DETAIL, "费用明细", 0, 0))
        buttons.add(BottomButtonItem(AREA_ORDER_INFO, "订单信息", 0, 0))
        // No rider has the order yet: it may still be cancelled.
        buttons.add(BottomButtonItem(AREA_CANCEL, "取消订单", 0, 0))
        bottomButtons.refreshButtons(buttons)
    }

    /**
     * The callback receives the button's area id, for example 4 for the price detail; null removes
     * it.
     */
    fun setButtonsClickMethod(method: ((Int) -> Unit)?) {
        bottomButtons.itemClickMethod = method
    }

    fun setClickOnTimeMethod(method: (() -> Unit)?) {
        onTimeTipView.setClickMethod(method)
    }

    /**
     * Ids 0, 4 and 19 have the same values as in OrderDetailButtonsProcess, so one click handler
     * can serve both.
     */
    companion object {
        private const val AREA_TIP = 0
        private const val AREA_PRICE_DETAIL = 4
        private const val AREA_ORDER_INFO = 19
        private const val AREA_CANCEL = 10
    }
}
