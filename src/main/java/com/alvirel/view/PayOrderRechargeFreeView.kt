/*
 * Shows a recharge offer: a title built from the request's amounts, an optional subtitle and
 * activity labels. Every constructor inflates the layout and caches the three child views.
 * bindData fills the title and subtitle; setActivityLabels is called separately and shows labels
 * only when there is no subtitle. The title depends on the view's selected state at bind time, so
 * bindData must run again after isSelected changes.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.alvirel.bean.PayMoneyReq
import com.dradevio.pay.R
import com.dradevio.util.PriceFormatter

class PayOrderRechargeFreeView : FrameLayout {

    private var titleView: TextView? = null

    private var subtitleView: TextView? = null

    private var activityInfoLabelView: ActivityInfoLabelView? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Lets children draw outside this frame's bounds.
        clipChildren = false
        LayoutInflater.from(context).inflate(R.layout.pay_order_recharge_free_layout, this)
        titleView = findViewById<TextView>(R.id.rechargeViewTitle)
        subtitleView = findViewById<TextView>(R.id.rechargeViewSubTitle)
        activityInfoLabelView = findViewById<ActivityInfoLabelView>(R.id.activityInfoLabelView)
    }

    private fun setSubtitle(subtitle: String?) {
        // A null or empty subtitle hides the subtitle view.
        if (subtitle == null || subtitle.isEmpty()) {
            subtitleView?.visibility = GONE
        } else {
            subtitleView?.visibility = VISIBLE
            subtitleView?.text = subtitle
        }
    }

    fun setActivityLabels(activityLabels: List<String>?, subTitle: String?) {
        // Labels appear only when the subtitle is null or empty and at least one label exists.
        // Example: subtitle "" with one label shows the labels, while any non-empty subtitle hides
        // them.
        if ((subTitle == null || subTitle.isEmpty()) && !activityLabels.isNullOrEmpty()) {
            activityInfoLabelView?.visibility = VISIBLE
            activityInfoLabelView?.setLabels(activityLabels)
        } else {
            activityInfoLabelView?.visibility = GONE
        }
    }

    fun bindData(needPayMoneyBean: PayMoneyReq?) {
        if (needPayMoneyBean == null) {
            return
        }
        val builder = StringBuilder()
        builder.append("充值")
        // payTypeId supplies the recharge amount. newOrderSubject and 元 are inserted before 跑腿费
        // only while the view is selected; otherwise the title ends 免掉本单跑腿费.
        builder.append(PriceFormatter.format(needPayMoneyBean.payTypeId))
        builder.append("元，免掉本单")
        if (isSelected) {
            builder.append(PriceFormatter.format(needPayMoneyBean.newOrderSubject))
            builder.append("元")
        }
        builder.append("跑腿费")

        titleView?.text = builder.toString()
        setSubtitle(needPayMoneyBean.payTypeDesc)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

}
