/*
 * Shows the amount to pay, a payment countdown, coupon-limit, award and discount notes from an
 * OrderBean, and a share button. bind starts or zeroes the countdown through TimeCountLinearLayout
 * and shows or hides each note by whether its text is empty, while setNeedPayMoney styles the
 * amount separately. Both the countdown's end and share taps go through the single
 * ClientPayListener, which must be set before bind, because a non-positive countdown fires
 * onCountdownEnd during bind itself.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.OrderBean
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.util.TextStyler
import com.dradevio.uufreight.R

/**
 * 确认代付费的view
 */
class ClientPayView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null
) : LinearLayout(mContext, attrs) {

    /**
     * 需要支付的金额
     */
    private val moneyView: TextView
    private val countdownView: TimeCountLinearLayout
    private val awardNoteLayout: LinearLayout
    private val awardNoteText: TextView
    private val couponLimitText: TextView
    private val discountView: BubbletTipTextView
    /**
     * One listener receives both share taps and the countdown end; while it is null both are
     * dropped.
     */
    private var listener: ClientPayListener? = null


    init {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.view_client_pay, this)
        moneyView = view.findViewById(R.id.tv_money)
        countdownView = view.findViewById(R.id.timeCountLinearLayout)
        val btnShare: TextView = view.findViewById(R.id.tv_share)
        awardNoteLayout = view.findViewById(R.id.ll_award_note)
        awardNoteText = view.findViewById(R.id.tv_award_note)
        couponLimitText = view.findViewById(R.id.tv_couponLimit_Note)
        discountView = view.findViewById(R.id.discountView)
        // The share button is only kept by this click handler.
        btnShare.setOnClickListener { v: View? ->
            if (listener != null) {
                listener!!.onShare()
            }
        }
    }

    /**
     * 更新优惠信息
     */
    private fun updateDiscount(discount: String?) {
        if (TextUtils.isEmpty(discount)) {
            discountView.visibility = GONE
        } else {
            discountView.visibility = VISIBLE
            discountView.text = TextStyler.styleBracedText(
                    mContext,
                    discount,
                    com.dradevio.ui.R.dimen.content_12sp,
                    com.dradevio.ui.R.color.color_ff8b03,
                    0
                )
        }
    }

    fun bind(orderBean: OrderBean?) {
        // 判空
        if (orderBean == null) {
            return
        }
        val countdown = orderBean.payCountdown
        if (countdown > 0) {
            countdownView.setOnTextUpdateListener(object : TimeCountLinearLayout.OnTimeUpdateListener {
                override fun onTimeUpdate(startTime: Long, endTime: Long) {
                    // Elapsed time is divided by 1000 with truncation, so a countdown of 90 and a
                    // difference of 2500 shows 90 - 2 = 88.
                    val second = countdown - ((endTime - startTime) / 1000).toInt()
                    if (second > 0) {
                        // 倒计时中
                        countdownView.setTime(second)
                    } else {
                        //倒计时结束
                        countdownView.stop()
                        // On reaching zero the timer is stopped, the display pinned at 0 and the
                        // end reported.
                        countdownView.setTime(0)
                        if (listener != null) {
                            listener?.onCountdownEnd()
                        }
                    }
                }
            })
            countdownView.start()
        } else {
            // A zero or negative countdown shows 0 and reports the end at once, without starting
            // the timer.
            countdownView.setTime(0)
            if (listener != null) {
                listener!!.onCountdownEnd()
            }
        }
        // 优惠券限制
        val couponLimit = orderBean.couponLimitNote
        // Each note is hidden when empty, so a rebind without a note removes the previous one.
        if (!TextUtils.isEmpty(couponLimit)) {
            couponLimitText.visibility = VISIBLE
            couponLimitText.text = couponLimit
        } else {
            couponLimitText.visibility = GONE
        }
        // 获取奖励说明
        val awardNote = orderBean.awardNote
        if (!TextUtils.isEmpty(awardNote)) {
            awardNoteLayout.visibility = VISIBLE
            awardNoteText.text = awardNote
        } else {
            awardNoteLayout.visibility = GONE
        }
        // 优惠详情
        updateDiscount(orderBean.discountNote)
    }

    /**
     * 设置用户要支付的金额,不需要带¥符号
     *
     * @param needPayMoney 用户需要支付的钱
     */
    fun setNeedPayMoney(needPayMoney: String?) {
        if (TextUtils.isEmpty(needPayMoney)) {
            return
        }
        val sb = StringBuffer()
        // The currency sign is wrapped in braces for styleBracedText and the amount is appended as
        // given, so callers pass the bare number; "12.50" becomes "{¥}12.50".
        sb.append("{¥}")
        sb.append(needPayMoney)
        // The base text size is 24sp, while the 16sp dimen is passed to styleBracedText along with
        // the same colour resource.
        moneyView.textSize = 24f
        moneyView.setTextColor(ResourceUtils.getColor(mContext, com.dradevio.net.R.color.text_Color_333333))
        moneyView.text = TextStyler.styleBracedText(
                mContext,
                sb.toString(),
                com.dradevio.ui.R.dimen.content_16sp,
                com.dradevio.net.R.color.text_Color_333333,
                0
            )
    }

    fun setPayClickListener(payClickListener: ClientPayListener) {
        listener = payClickListener
    }

    interface ClientPayListener {
        fun onCountdownEnd()
        fun onShare()
    }
}
