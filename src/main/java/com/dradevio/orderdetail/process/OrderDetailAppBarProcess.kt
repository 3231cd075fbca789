/*
 * Drives the order detail header. The title follows the order's status name, scrolling sets the
 * header's opacity and when it is shown, and the back button closes the activity. setOrderModel
 * only stores the order; refresh applies it with the header fully opaque. The last scroll ratio
 * and the stage are both kept, so a change to either one can reapply the two together.
 */
package com.dradevio.orderdetail.process

import android.text.TextUtils
import android.view.View
import finals.head.AppBar
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.view.OrderDetailAppBar

/**
 * 订单详情页头部：标题跟随订单状态，滑动时切换两个头部的透明度，点击返回关闭页面
 */
class OrderDetailAppBarProcess(
    private val activity: BaseActivity,
    private val appBar: OrderDetailAppBar?
) {
    private var orderModel: OrderModel? = null

    /**
     * 页面阶段，由各状态页面设置；3 为浅色背景的头部
     */
    private var stage = 0

    /**
     * Ratio from the last onScroll. It is not clamped, so it can exceed 1.
     */
    private var lastPercent = 0f

    init {
        appBar?.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, v: View?) {
                // Type 0 is the back button; the other buttons are hidden on this page.
                if (type == AppBar.TYPE_BACK) {
                    activity.onBackPressed()
                }
            }
        })
        appBar?.setShowRightIcon(false)
    }

    fun setOrderModel(model: OrderModel) {
        orderModel = model
    }

    /**
     * 标题取订单状态名，没有时为"订单详情"
     */
    fun refreshBar(model: OrderModel?) {
        val title = model?.orderStatusName
        // An empty or null status name falls back to the fixed title.
        appBar?.setTitle(if (TextUtils.isEmpty(title)) "订单详情" else title!!)
    }

    /**
     * 没有订单（如加载失败）时头部完全显示
     */
    fun refresh() {
        refreshBar(orderModel)
        appBar?.applyScrollState(1f, stage)
        appBar?.show()
    }

    fun onStageChange(value: Int) {
        // Reapplies the last scroll ratio so the header changes its look without waiting for a
        // scroll.
        stage = value
        appBar?.applyScrollState(lastPercent, stage)
    }

    /**
     * 滑动距离 offsetY 相对临界高度 offsetX 的比例决定头部透明度；过了临界高度显示标题
     */
    fun onScroll(view: View?, views: Array<View>?, offsetX: Float, offsetY: Float, state: Int) {
        // E.g. a threshold of 300 and an offset of 150 give 0.5. With no positive threshold, any
        // positive offset gives 1 and anything else gives 0.
        val percent = if (offsetX > 0f) offsetY / offsetX else if (offsetY > 0f) 1f else 0f
        val wasShown = lastPercent >= 1f
        lastPercent = percent
        appBar?.applyScrollState(percent, stage)
        // show and hide run only when the ratio crosses 1 in either direction, not on every scroll
        // step.
        if (percent >= 1f && !wasShown) {
            appBar?.show()
        } else if (percent < 1f && wasShown) {
            appBar?.hide()
        }
    }
}
