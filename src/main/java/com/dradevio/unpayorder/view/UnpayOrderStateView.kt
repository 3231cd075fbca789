/*
 * Shows the payment countdown and the client-pay tip for an unpaid order. bindOrder stores the
 * order, sets the tip-offset flag, starts the countdown and hands the order to the bottom buttons.
 * updateCostInfo passes cost results to the buttons and shows or hides the tip. CountdownListener
 * rewrites the title from the seconds left on each update and, at zero, stops the timer and calls
 * showTimeCloseDialog. After normal layout, onLayout moves the tip just above the buttons, using
 * the flag that bindOrder set.
 */
package com.dradevio.unpayorder.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alvirel.common.DensityUtil
import com.alvirel.view.TimeCountTextView
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.customer.req.UnPayOrder
import com.milanix.paotui.lib.util.NumberFormatter
import com.dradevio.orderdetail.util.AdChannelUtils
import com.dradevio.unpayorder.R
import com.dradevio.util.TextStyler

class UnpayOrderStateView constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Called when the countdown runs out, either at bind time or from the listener; the default
     * does nothing until a caller replaces it.
     */
    var showTimeCloseDialog: () -> Unit = {}
    private lateinit var titleTextView: TimeCountTextView
    private lateinit var bottomButtons: UnpayOrderBottomButtons
    private lateinit var clientPayTipTextView: TextView
    private lateinit var clientPayTipCloseView: View
    private lateinit var clientPayTipLayout: View
    private var orderInfo: UnPayOrder? = null
    /**
     * Set in bindOrder from AdChannelUtils and read in onLayout to shift the tip to the right.
     */
    private var needsOffset = false

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.unpay_order_view_state, this)
        titleTextView = findViewById(R.id.tv_state_title)
        bottomButtons = findViewById(R.id.bottom_buttons)
        clientPayTipTextView = findViewById(R.id.original_price_title)
        clientPayTipCloseView = findViewById(R.id.original_price_close)

        // The lambda reads clientPayTipLayout only when the view is clicked, so assigning the
        // field on the next step still happens first.
        clientPayTipCloseView.setOnClickListener {
            clientPayTipLayout.visibility = View.GONE
        }
        clientPayTipLayout = findViewById(R.id.original_price_layout)
    }

    private fun startCountdown(order: UnPayOrder) {
        val remainingTime = order.getPayRemainSeconds()
        // A remaining time of zero or less skips the timer and goes straight to the expired title
        // and the close dialog.
        if (remainingTime > 0) {
            titleTextView.setOnTextUpdateListener(CountdownListener(remainingTime, this))
            titleTextView.start()
        } else {
            setFormattedTitle("请在{00:00}内完成支付，超时将自动取消订单")
            showTimeCloseDialog()
        }
    }

    fun setBottomButtonListeners(itemClickListener: ((Int) -> Unit)?,
                                 clientPayChangeListener: (Int) -> Unit) {
        bottomButtons.itemClickMethod = itemClickListener
        bottomButtons.changeClientpayState = clientPayChangeListener
    }

    /**
     * Holds the seconds left at bind time and subtracts whole elapsed seconds on each update. For
     * example, 300 seconds with 61 500 ms elapsed gives 300 - 61 = 239.
     */
    class CountdownListener(private val countdownSeconds: Int, private val stateView: UnpayOrderStateView) : TimeCountTextView.OnTextUpdateListener {

        override fun onTextUpdate(textView: TimeCountTextView, startTime: Long, endTime: Long) {
            val diff = countdownSeconds - ((endTime - startTime) / 1000).toInt()
            if (diff > 0) {
                stateView.setFormattedTitle("请在{" + NumberFormatter.formatSeconds(diff) + "}内完成支付，超时将自动取消订单")
            } else {
                stateView.titleTextView.stop()
                stateView.setFormattedTitle("请在{00:00}内完成支付，超时将自动取消订单")
                stateView.showTimeCloseDialog()
            }
        }
    }

    fun updateCostInfo(
            order: UnPayOrder?,
            calcCostResult: PreCalcCostResult
    ) {
        bottomButtons.bindCostResult(calcCostResult)
        // With a null order, only the buttons get the cost result, and the tip keeps its current
        // visibility.
        order?.let {
            // A money value that can't be parsed falls back to 0.0, which keeps the tip hidden.
            val clientPayFee = try {
                calcCostResult.getClientPayMoney()?.toDouble() ?: 0.0
            } catch (e: Exception) {
                e.printStackTrace()
                0.0
            }
            // The tip shows only when all four checks pass: client-pay state 1, support flag 1, a
            // positive fee and a non-empty tip text.
            if (it.getClientPayState() == 1 && calcCostResult.getSupportClientPay() == 1 && clientPayFee > 0 && !TextUtils.isEmpty(
                            it.getClientPayTip()
                    )
            ) {
                clientPayTipTextView.text = it.getClientPayTip()
                clientPayTipLayout.visibility = View.VISIBLE
            } else {
                clientPayTipLayout.visibility = View.GONE
            }
        }
    }

    fun bindOrder(orderInfo: UnPayOrder?) {
        // A null order is ignored, and the previous order, countdown and offset flag stay in
        // place.
        orderInfo?.let {
            needsOffset = AdChannelUtils.needTipOffset(it)
            this.orderInfo = it
            startCountdown(it)
            bottomButtons.setUnPayOrder(it)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Center the tip horizontally (optionally shifted) just above the bottom buttons
        val width = right - left
        // For example, a width of 1080 with the offset gives 1080/4/2 = 135 minus 4dp in pixels,
        // so a tip 400 wide starts at 340 plus that offset.
        val offset = if (needsOffset) (width / 4 / 2 - DensityUtil.dip2px(context, 4f)) else 0
        val tipLeft = (width - clientPayTipLayout.width) / 2 + offset
        // Puts the tip's bottom edge at the buttons' top plus their top padding, so the tip
        // overlaps that padding area.
        val tipBottom = bottomButtons.top - clientPayTipLayout.height + bottomButtons.paddingTop
        val tipTop = tipBottom
        clientPayTipLayout.layout(tipLeft, tipTop, tipLeft + clientPayTipLayout.width, tipTop + clientPayTipLayout.height)
    }

    /**
     * Every title update goes through here, passing the text with the content_18dp size and
     * text_Color_FF8B03 colour resources to TextStyler.
     */
    private fun setFormattedTitle(countdownText: String) {
        titleTextView.text = TextStyler.getStyledText(context, countdownText, R.dimen.content_18dp, R.color.text_Color_FF8B03, 1)
    }
}
