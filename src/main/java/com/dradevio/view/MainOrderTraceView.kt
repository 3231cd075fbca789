/*
 * Shows a one-row entry for the user's unpaid and running orders and passes taps on to a callback.
 * setOrders merges both lists and hides the row when they are empty. Otherwise it picks either a
 * summary with the total count or the type title and status line of a single order. Each display
 * stores in the view's tag what a tap handler may need: an OrderTag for the summary, or the
 * OrderInfo itself for a single order. The display listener is told the new visibility on every
 * setOrders call.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.common.OrderTag
import com.milanix.paotui.customer.req.OrderInfo
import com.dradevio.home.main.R
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.TextStyler

/**
 * 跑服务订单跟踪入口，展示当前待付款或进行中的订单信息。
 */
class MainOrderTraceView : LinearLayout, View.OnClickListener {
    /**
     * 订单入口点击回调
     */
    interface OnOrderFunctionCallback {
        fun onFunctionClick(view: View?)
        fun onFunctionHidden()
    }
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var orderCount = 0
    /**
     * Holds only the orders from the last setOrders call, with unpaid orders first.
     */
    private val orderList by lazy { mutableListOf<OrderInfo>() }

    constructor(context: Context) : super(context) { initView(context) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initView(context) }
    private var viewDisplayListener: OnViewDisplayListener? = null
    var mOnOrderFunctionCallback: OnOrderFunctionCallback? = null

    fun setOnOrderCallback(callback: OnOrderFunctionCallback?){
        this.mOnOrderFunctionCallback = callback
    }

    fun setOnViewDisplayListener(listener: OnViewDisplayListener?) {
        this.viewDisplayListener = listener
    }

    /**
     * 根据订单种类判断提示语是家政或者跑腿
     */
    private fun getOrderTypeLabel(orderType: Int) = if (OrderTypeUtil.isHomeService(orderType)) "家政" else "跑腿"

    /**
     * Home-service orders get one text whatever their status; other orders pick a text by status,
     * and any status not listed (2, for example) falls to the generic running text. The {1} in
     * these templates matches the single order that showSingleOrder displays.
     */
    private fun getOrderStatusText(orderInfo: OrderInfo): String {
        return if (OrderTypeUtil.isHomeService(orderInfo.serviceType)) {
            "您有{1}笔【家政】进行中订单"
        } else when (orderInfo.status) {
            0 -> "您有{1}笔待支付订单"
            1 -> "正在为您呼叫跑男"
            3 -> "跑男正在前往取货地"
            4 -> "跑男上门取货中"
            5 -> "跑男正在前往收货地"
            6 -> "跑男上门送货中"
            else -> "您有{1}笔进行中订单"
        }
    }
    /**
     * 判断是否所有订单状态都小于3
     */
    private fun allOrdersBelowStage3(orderList: List<OrderInfo>): Boolean{
         // Returns true for an empty list; here it is only called with two or more orders.
         var isNotStart = true
        for (index in orderList.indices) {
            val item = orderList[index]
            if (item.status >= 3) {
                isNotStart = false
                break
            }
        }
        return isNotStart
    }
    /**
     * 是否以及存在待支付
     */
    private fun hasPendingOrder(orderList: List<OrderInfo>):Boolean{
        // True as soon as one order has status 0, which getOrderStatusText shows as awaiting
        // payment.
        var res = false
       for (i in orderList.indices){
           if (orderList[i].status == 0){
               res = true
               break
           }
       }
        return res
    }
    private fun initView(context: Context) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(
            resources.getDimensionPixelSize(R.dimen.content_16dp),
            resources.getDimensionPixelSize(R.dimen.content_16dp),
            resources.getDimensionPixelSize(R.dimen.content_16dp),
            resources.getDimensionPixelSize(R.dimen.content_16dp)
        )
        inflate(context, R.layout.view_home_going_order_item, this)
        titleView = findViewById(R.id.going_order_title)
        contentView = findViewById(R.id.going_order_content)
        setOnClickListener(this)
        // The layout editor preview gets one running order (status 1) and one unpaid order (status
        // 0), so it shows the summary with a count of 2.
        if (isInEditMode) {
            setOrders(
                mutableListOf<OrderInfo>().apply {
                    add(OrderInfo().apply {
                        serviceType = 0
                        status = 1
                    })
                },
                mutableListOf<OrderInfo>().apply {
                    add(OrderInfo().apply {
                        status = 0
                    })
                })
        }
    }

    /**
     * 展示多笔订单的汇总入口。
     */
    private fun showMultipleOrders() {
        // The checks run in this order: any unpaid order gives OrderTag(0, 1), even when every
        // order is below status 3; all orders below 3 give OrderTag(0, 2); anything else gives
        // OrderTag(0, 0).
        tag = if (hasPendingOrder(orderList)) { // 有待支付订单
            val orderTag = OrderTag(0, 1)
            orderTag
        } else if (allOrdersBelowStage3(orderList)) { // 订单状态都小于3
            val orderTag = OrderTag(0, 2)
            orderTag
        } else { // 有其他进行中
            OrderTag(0, 0)
        }
        titleView?.visibility = View.GONE
        // The braces stay in the text as written, so 3 orders give 您有{3}笔进行中订单, in the same brace
        // form as the single-order templates.
        val template = "您有{$orderCount}笔进行中订单"
        contentView?.text = TextStyler.style(
            context,
            template,
            R.dimen.content_14dp,
            R.color.text_Color_FF6900,
            0
        )
    }
    /**
     * 显示单笔订单的标题和状态文案。
     */
    private fun showSingleOrder(order: OrderInfo) {
        tag = order
        // A home-service order gets the title #家政# followed by a space; any other order gets #跑腿#
        // and a space.
        val titleText = buildString {
            append('#')
            append(getOrderTypeLabel(order.serviceType))
            append('#')
            append(' ')
        }
        titleView?.visibility = View.VISIBLE
        titleView?.text = titleText
        val contentTemplate = getOrderStatusText(order)
        contentView?.text = TextStyler.style(
            context,
            contentTemplate,
            R.dimen.content_14dp,
            R.color.text_Color_FF6900,
            0
        )
    }

    /**
     * The view itself is passed, so the callback can read the tag set by the last display.
     */
    override fun onClick(view: View) {
        mOnOrderFunctionCallback?.onFunctionClick(view)
    }

    fun setOrders(runOrders: List<OrderInfo>?, payingOrders: List<OrderInfo>?) {
        orderList.clear()
        // Unpaid orders are added before running ones, and either list may be null.
        payingOrders?.let { orderList.addAll(it) }
        runOrders?.let { orderList.addAll(it) }
        orderCount = orderList.size
        // With no orders the row is hidden, and the texts and tag from the last display stay as
        // they were.
        visibility = if (orderCount > 0) VISIBLE else GONE
        viewDisplayListener?.onViewDisplay(this,visibility)
        when {
            orderCount > 1 -> showMultipleOrders()
            orderCount == 1 -> showSingleOrder(orderList.first())
        }
    }

    fun clearState(){

    }
}
