/*
 * A LinearLayout that draws the bottom strip of one order-list row, holding action buttons, an
 * unpaid-fee tip or a payment countdown. refreshBottomView is the only public bind entry. Unless
 * hasLivery is set, it resets the views, asks a fresh OrderButtonProcess for a button list chosen
 * by processType, and inflates one TextView per entry into buttonLayout. It then sets the tip or
 * countdown from payTipState. Button clicks and countdown expiry go to the OrderOperateListener.
 * The child views are found in onFinishInflate, so the layout must be inflated before any bind.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.req.OrderListItem
import com.milanix.paotui.lib.util.NumberFormatter
import com.dradevio.myorder.R
import com.dradevio.myorder.bean.OperateStatus
import com.dradevio.myorder.bean.OrderDetailBean
import com.dradevio.util.TextStyler

class OrderListBottomView @JvmOverloads constructor(
        mContext: Context,
        attrs: AttributeSet? = null
) : LinearLayout(mContext, attrs), View.OnClickListener {

    /**
     * Shown only while payTipState is 0 and payCountdownSeconds is positive; PayCountdownListener
     * writes its text through this field.
     */
    private var countDownView: TimeCountTextView? = null
    private var bottomPanel: View? = null
    private var payTipView: TextView? = null
    private var buttonLayout: LinearLayout? = null
    /**
     * resetViews replaces this with a new OrderButtonProcess, so a value assigned from outside
     * lasts only until the next bind that does not set hasLivery.
     */
    var orderListBottomProcess: OrderButtonProcess? = null
    private var mOrderOperateListener: OrderOperateListener? = null
    /**
     * Holds the list built for the last bound item; addOrderButtons reads it, so it must be
     * assigned before that call.
     */
    var orderButtonList: List<OrderDetailBean>? = null
    /**
     * 添加按钮
     */
    private fun addOrderButtons(item: OrderListItem) {
        // Rows are recycled, so buttons from the previously bound item are removed first.
        buttonLayout!!.removeAllViews()
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // These params are shared by every button after the first. The first button gets plain
        // params with no margin, so three buttons give margins of 0, content_10dp and
        // content_10dp.
        layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.content_10dp)
        //需要显示应付款提示时不显示按钮
        if (orderListBottomProcess!!.isShowPayTips(item)) {
            val tipView = LayoutInflater.from(context).inflate(R.layout.view_client_pay_tips, null)
            tipView.visibility = View.VISIBLE
            buttonLayout!!.addView(tipView, layoutParams)
            return
        }
        for (i in orderButtonList!!.indices) {
            val detailBean = orderButtonList!![i]
            var item1: TextView? = null
            // The test depends only on the item, so every button in one row uses the same layout.
            if (orderListBottomProcess!!.isNoPayButton(item)) {
                item1 = LayoutInflater.from(context).inflate(R.layout.item_order_list_nopay_button, null) as TextView
            } else {
                item1 = LayoutInflater.from(context).inflate(R.layout.item_order_list_button, null) as TextView
            }
            item1!!.text = detailBean.buttonText()
            item1.setOnClickListener(this@OrderListBottomView)
            item1.minHeight = resources.getDimensionPixelOffset(R.dimen.content_32dp)

            // Each view is freshly inflated. Operate_Select marks the button selected and keeps
            // the inflated enabled state, Operate_Unenable disables it, and any other status
            // enables it.
            when {
                detailBean.operateStatus() == OperateStatus.Operate_Select -> item1.isSelected = true
                detailBean.operateStatus() == OperateStatus.Operate_Unenable -> item1.isEnabled = false
                else -> item1.isEnabled = true
            }
            // The bean rides on the view, so the click listener can tell which action was pressed
            // from v.tag.
            item1.tag = detailBean
            if (i == 0) {
                buttonLayout!!.addView(item1, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            } else {
                buttonLayout!!.addView(item1, layoutParams)
            }
        }
    }

    /**
     * Restores the hidden defaults before each bind. Stopping the countdown keeps a listener
     * attached for a previous item from updating this recycled row.
     */
    private fun resetViews() {
        payTipView!!.visibility = View.INVISIBLE
        bottomPanel!!.visibility = View.GONE
        countDownView!!.stop()
        countDownView!!.visibility = View.GONE
        orderButtonList = ArrayList()
        orderListBottomProcess = OrderButtonProcess(context)
    }

    private fun showCountDown(item: OrderListItem, position: Int) {
        val payCount = item.payCountdownSeconds()
        if (payCount > 0) {
            countDownView!!.setOnTextUpdateListener(PayCountdownListener(payCount, this, position))
            countDownView!!.start()
            countDownView!!.visibility = View.VISIBLE
            payTipView!!.visibility = View.GONE
        } else {
            countDownView!!.visibility = View.GONE
            // INVISIBLE keeps the tip's space while GONE removes the countdown's space.
            payTipView!!.visibility = View.INVISIBLE
        }
    }


    /**
     * 显示支付提示
     */
    private fun showPayTips(item: OrderListItem, position: Int) {
        // States -1 and 1 hide both views and 0 runs the countdown. Any other value shows the fee
        // tip only for orderState 2 with payState 0.
        when (item.payTipState()) {
            -1 -> {
                payTipView!!.visibility = View.INVISIBLE
                countDownView!!.visibility = View.GONE
            }
            0 -> {
                //需要显示倒计时信息
                showCountDown(item, position)
            }
            1 -> {
                payTipView!!.visibility = View.INVISIBLE
                countDownView!!.visibility = View.GONE
            }
            else -> {
                if (item.orderState() == 2 && item.payState() == 0) {
                    //未支付
                    payTipView!!.visibility = View.VISIBLE
                    val buffer = StringBuffer()
                    // The fee is wrapped in braces before the string goes to
                    // TextStyler.formatBraceText with a size and a colour resource. An errandFee
                    // of 8.5 gives 订单跑腿费：{8.5}元未支付，请尽快支付.
                    buffer.append("订单跑腿费：").append("{").append(item.errandFee()).append("}").append("元未支付，请尽快支付")
                    payTipView!!.text = TextStyler.formatBraceText(context, buffer.toString(), R.dimen.content_12sp, R.color.text_Color_FF8B03, 1)
                }
                //倒计时视图不显示
                countDownView!!.visibility = View.GONE
            }
        }
    }

    /**
     * processType 为 2 时的操作按钮处理流程
     */
    private fun bindOrderWithProcess(item: OrderListItem, position: Int) {
        // After resetViews this is never null, so the branch always runs when reached from
        // refreshBottomView.
        if (orderListBottomProcess != null) {
            orderButtonList = orderListBottomProcess!!.getButtonList(item, position)
            addOrderButtons(item)
        }
        // Here the tip and countdown are handled only when there are buttons. Otherwise they stay
        // as resetViews left them.
        if (orderButtonList?.isNotEmpty() == true) {
            bottomPanel!!.visibility = View.VISIBLE
            showPayTips(item, position)
        }
    }

    /**
     * 其他情况下的操作按钮处理流程
     */
    private fun bindOrderWithOtherProcess(item: OrderListItem, position: Int) {
        if (orderListBottomProcess != null) {
            orderButtonList = orderListBottomProcess!!.getOtherButtonList(item, position, context)
            addOrderButtons(item)
        }
        if (orderButtonList?.isNotEmpty() == true) {
            bottomPanel!!.visibility = View.VISIBLE
        }
        // Unlike the processType 2 path, the tip logic runs even when the button list is empty.
        showPayTips(item,position)
    }

    /**
     * Returns true only when the panel ends up VISIBLE. With hasLivery set, the old buttons and
     * orderButtonList are kept and only hidden.
     */
    fun refreshBottomView(item: OrderListItem, position: Int, hasLivery: Boolean): Boolean {
        if (hasLivery) {
            countDownView!!.stop()
            bottomPanel!!.visibility = View.GONE
        } else {
            resetViews()
            if (item.processType() == 2) {
                bindOrderWithProcess(item, position)
            } else {
                bindOrderWithOtherProcess(item, position)
            }
        }
        return bottomPanel!!.visibility == View.VISIBLE
    }

    /**
     * Every inflated button routes here; clicks are dropped while no listener is set.
     */
    override fun onClick(v: View?) {
        if (v != null && mOrderOperateListener != null) {
            mOrderOperateListener!!.onButtonClicked(v)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bottomPanel = findViewById(R.id.bottom_panel)
        payTipView = findViewById(R.id.txt_arrive_pay)
        countDownView = findViewById(R.id.order_count_down)
        buttonLayout = findViewById(R.id.button_layout)
    }

    fun setOnOrderOperateListener(listener: OrderOperateListener?) {
        mOrderOperateListener = listener
    }

    /***
     * @ClassName: OrderOperateListener
     * @Description: 操作按钮监听
     */
    interface OrderOperateListener {
        fun onButtonClicked(v: View)
        fun onPayTimeout(position: Int)
    }

    /**
     * 支付倒计时更新监听
     */
    class PayCountdownListener(
            private val payCount: Int,
            private val bottomView: OrderListBottomView,
            private val itemPosition: Int) : TimeCountTextView.OnTextUpdateListener {

        override fun onTextUpdate(textView: TimeCountTextView, time: Long, rate: Long) {
            // `.toInt()` applies before the integer division, which truncates. For payCount 120
            // and rate − time = 30500, this gives 120 − 30 = 90.
            val seconds = payCount - (rate - time).toInt() / 1000
            if (seconds > 0) {
                val strBuffer = StringBuilder()
                strBuffer.append("剩余支付时间 {")
                strBuffer.append(NumberFormatter.formatSeconds(seconds))
                strBuffer.append("}")
                // Writes to the outer view's countDownView rather than the textView argument.
                bottomView.countDownView!!.text = TextStyler.formatBraceText(bottomView.context, strBuffer.toString(), R.dimen.content_15dp,
                        R.color.text_Color_FF8B03, 0)
            } else {
                // At zero or below, the countdown stops and hides, then reports the position
                // captured when the listener was created.
                textView.stop()
                textView.visibility = View.GONE
                //倒计时结束后通知监听者
                if (bottomView.mOrderOperateListener != null) {
                    bottomView.mOrderOperateListener!!.onPayTimeout(itemPosition)
                }
            }
        }
    }
}
