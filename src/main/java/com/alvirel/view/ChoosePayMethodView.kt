/*
 * Builds a vertical list of payment-method rows from integer type codes and reports taps back
 * through a listener. parseMethods turns a comma-separated string into the type list that
 * showMethods takes, keeping only 0 and 8 and never returning an empty list. showMethods inflates
 * one row per entry, stores the type in the row's tag and marks the row equal to currentType as
 * selected. onClick reads that tag back and forwards it to the listener set with
 * setOnChoosePayMethodListener.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.pay.R
import com.dradevio.util.PriceFormatter
import com.dradevio.utils.RegexHelper
import java.util.ArrayList

/**
 * 选择支付方式自定义view
 */
class ChoosePayMethodView : LinearLayout, View.OnClickListener {
    /**
     * 设置选择项的监听
     */
    private var listener: OnMethodSelectedListener? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr) {
        setVerticalLayout()
    }

    /**
     * 设置竖直方向显示
     */
    private fun setVerticalLayout() {
        orientation = VERTICAL
    }

    /**
     * 填充支付方式
     */
    fun showMethods(
        methods: List<Int>?,
        balance: String?,
        currentType: Int,
    ) {
        // Clears rows from any earlier call, so each call rebuilds the list rather than appending
        // to it; a null methods list leaves the view empty.
        removeAllViews()
        if (methods != null) {
            val count = methods.size
            for (i in 0 until count) {
                val methodView = LayoutInflater.from(context)
                    .inflate(R.layout.order_confirm_method_item, null)
                val ivMethodImg = methodView.findViewById<View>(com.dradevio.pay.R.id.pay_img_icon)
                val tvMethodTitle =
                    methodView.findViewById<TextView>(com.dradevio.pay.R.id.pay_title_tv)
                val tvMethodSummary =
                    methodView.findViewById<TextView>(com.dradevio.pay.R.id.pay_subtitle_tv)
                val type = methods[i]
                // Only 0 and 8 fill in the icon and texts; any other code still adds a row with
                // the layout's default content, clickable and tagged with that code.
                when (type) {
                    0 -> {
                        ivMethodImg.setBackgroundResource(com.dradevio.pay.R.drawable.pay_balance_icon)
                        tvMethodTitle.text = "账户支付"
                        // 添加账户余额
                        val sb = StringBuilder()
                        sb.append("账户余额: ￥").append(PriceFormatter.format(balance))
                        tvMethodSummary.text = sb.toString()
                    }
                    8 -> {
                        ivMethodImg.setBackgroundResource(com.dradevio.pay.R.drawable.pay_bussiness_icon)
                        tvMethodTitle.text = "企业账户支付"
                        tvMethodSummary.text = "请选择企业允许的业务类型进行发单"
                    }
                    else -> {}
                }
                // Selection is only ever set, never cleared, so a row loses it only when
                // showMethods rebuilds the list.
                if (currentType == type) {
                    methodView.isSelected = true
                }
                methodView.setOnClickListener(this)
                // The type travels to onClick through the tag.
                methodView.tag = type
                addView(methodView)
            }
        }
    }

    /**
     * 选中支付方式
     */
    override fun onClick(v: View) {
        // 回调点击的类型,选择区域
        var type: Int = -1
        // A tag that is not an Int makes the cast throw, leaving type at -1, so no callback fires.
        try {
            type = v.tag as Int
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (type != -1) {
            listener?.onMethodSelected(type)
        }
    }

    /**
     * 设置选择项的监听
     */
    fun setOnChoosePayMethodListener(listener: OnMethodSelectedListener?) {
        this.listener = listener
    }

    interface OnMethodSelectedListener {
        fun onMethodSelected(type: Int)
    }

    companion object PayMethodParser {
        /**
         * 支付类型
         */
        @JvmStatic
        fun parseMethods(methods: String?): List<Int> {
            val enableMethodList: MutableList<Int> =
                ArrayList()
            // A non-numeric entry throws out of the loop, so parsing stops there but the types
            // already collected are kept.
            if (!TextUtils.isEmpty(methods)) {
                try {
                    val enableMethods =
                        RegexHelper.split(methods!!, ",")
                    for (enableMethodStr in enableMethods) {
                        val enableMethod = enableMethodStr.toInt()
                        when (enableMethod) {
                            // Keeps 0 and 8 once each in first-seen order; if the split yields 8,
                            // 3, 0, 8 the result is [8, 0].
                            8, 0 -> if (!enableMethodList.contains(enableMethod)) {
                                enableMethodList.add(enableMethod)
                            }
                            else -> {}
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Null, empty or fully rejected input falls back to [0], so callers always get at
            // least one method.
            if (enableMethodList.size == 0) {
                enableMethodList.add(0)
            }
            return enableMethodList
        }
    }
}
