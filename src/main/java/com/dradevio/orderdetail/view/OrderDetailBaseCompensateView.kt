/*
 * Shows the compensation card for an order, reading every text, the card visibility and the flag
 * kind from an OrderDetailCompensateProcess supplied by the subclass. Nothing copies process
 * values into the views except refresh, so it must be called whenever the process data changes.
 * Tapping the state text opens a web page for the order id, but only when the process allows
 * navigation.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alvirel.util.FinalsDialogHelper
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.orderdetail.util.OrderDetailTracker
import com.dradevio.orderdetail.view.process.OrderDetailCompensateProcess
import com.dradevio.orderlib.R
import com.dradevio.util.ActivityLauncher

abstract class OrderDetailBaseCompensateView(context: Context, attrs: AttributeSet?) : FrameLayout(
    context, attrs
), View.OnClickListener {

    // 上下文
    var mContext: Context? = null

    // 标题
    private var titleView: TextView? = null

    // 状态
    private var stateView: TextView? = null

    // 内容
    private var contentView: TextView? = null
    private var flagView: ImageView? = null

    /**
     * 获取订单数据，这里处理之外的所有事
     */
    abstract val orderInfoProcess: OrderDetailCompensateProcess

    /**
     * initViews does not touch orderInfoProcess; subclass property initializers run only after
     * this block finishes.
     */
    init {
        initViews(context)
    }

    /**
     * 初始化UI
     */
    private fun initViews(context: Context) {
        mContext = context
        val view = LayoutInflater.from(context).inflate(R.layout.order_detail_view_compensate, this)
        // A failed lookup is only printed, and the fields assigned after it stay null; the ?.
        // calls in refresh then skip those views.
        try {
            titleView = view.findViewById(R.id.tv_compensate_title)
            stateView = view.findViewById(R.id.tv_compensate_state)
            stateView?.setOnClickListener(this)
            contentView = view.findViewById(R.id.tv_compensate_content)
            flagView = view.findViewById(R.id.iv_compensate_flag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun reportStatistic(actionId: String, map: Map<String, Any>? = null) {
        OrderDetailTracker.track(
            context,
            actionId,
            orderInfoProcess.statisticOrderType,
            orderInfoProcess.statisticOrderStatus,
            map
        )
    }

    fun refresh() {
        titleView?.text = orderInfoProcess.title
        contentView?.text = orderInfoProcess.content
        stateView?.text = orderInfoProcess.stateText
        // The whole card hides when isVisible is false, although the texts above are still set.
        visibility = if ((orderInfoProcess.isVisible)) View.VISIBLE else View.GONE
        val flagType = orderInfoProcess.flagType
        // flagType 0 and 1 each load a fixed remote image into the flag and show it; any other
        // value hides the flag.
        when (flagType) {
            0 -> {
                ImageLoader.with(context)
                    .display(
                        flagView,
                        "https://images.example/PicLib/bombTool/images/compensation-tag0_1713871323158.png"
                    )
                flagView?.visibility = View.VISIBLE
            }
            1 -> {
                ImageLoader.with(context)
                    .display(
                        flagView,
                        "https://images.example/PicLib/bombTool/images/compensation-tag1_1713871323203.png"
                    )
                flagView?.visibility = View.VISIBLE
            }
            else -> flagView?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // The navigate flag must be true and the tap must come from the state text; every other
        // tap is ignored.
        if (orderInfoProcess.isCanNavigate && v === stateView) {
            val map = mapOf(
                "{\$orderId}" to orderInfoProcess.orderId,
            )
            // The helper is given a fixed page identifier, and the map fills that page's order id
            // placeholder.
            val intent = FinalsDialogHelper.createWebPageIntent(context, "","4",map)
            ActivityLauncher.startActivity(context,intent)
        }
    }
}
