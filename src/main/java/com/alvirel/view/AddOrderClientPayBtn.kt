/*
 * A LinearLayout that holds the client pay button and a progress spinner, and toggles them from
 * cost results and loading state. Both child views and the button's click wiring come from
 * onFinishInflate, so they stay null until the layout has been inflated. bindCost shows a bubble
 * popup carrying the caller's tip, but only when the cost result has no payTip of its own. The
 * popup is built once and then reused. Its close callback and the button tap both send integer
 * codes to the same CostActionListener.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.dradevio.uufreight.R

class AddOrderClientPayBtn @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), View.OnClickListener {

    private var payButton: TextView? = null
    private var progressBar: ProgressBar? = null
    private var clientPayListener: AddorderCostViewNew.CostActionListener? = null
    /**
     * Built on the first non-empty tip and reused until release clears it.
     */
    private var payPopup: ClientPayPopup? = null

    /**
     * 带气泡提示展示支付按钮
     */
    private fun showPayPopup(tip: String?, arrowOffset: Int) {
        if (!TextUtils.isEmpty(tip)) {
            val current = payPopup
            // Skips an already visible popup, so repeated bindCost calls do not show it a second
            // time.
            if (current == null || !current.isShowing) {
                if (payPopup == null) {
                    payPopup = ClientPayPopup(context).apply {
                        setCloseListener(object : ClientPayPopView.ClosePopListener {
                            override fun onClose() {
                                // Reads the listener through the getter when the popup closes, so
                                // a listener set after the popup was built still receives code 8.
                                getMOnClientPayClickListener()?.onClick(8)
                            }
                        })
                    }
                }
                // When called from bindCost, this offset is result.payTipType.
                payPopup?.setArrowOffset(arrowOffset)
                payPopup?.showAt(this, tip)
            }
        }
    }

    fun dismissPopup() {
        payPopup?.dismiss()
    }

    /**
     * 隐藏进度条
     */
    fun hideProgress() {
        progressBar?.visibility = View.GONE
    }

    /**
     * 隐藏主视图
     */
    fun hide() {
        visibility = View.GONE
    }

    /**
     * 释放 Popup 资源
     */
    fun release() {
        dismissPopup()
        // Dropping the reference makes the next showPayPopup build a new popup with a fresh close
        // listener.
        payPopup = null
    }

    /**
     * 设置loading状态显示
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            payButton?.visibility = View.GONE
            progressBar?.visibility = View.VISIBLE
        } else {
            // Ending loading hides the whole view instead of bringing the button back. A later
            // bindCost with found true makes the view and the button visible again.
            dismissPopup()
            visibility = View.GONE
        }
    }

    fun bindCost(found: Boolean, payTips: String?, result: PreCalcCostResult) {
        if (found) {
            visibility = View.VISIBLE
            payButton?.visibility = View.VISIBLE
            // For example, payTip empty and payTips "x" shows the popup with "x", while a
            // non-empty payTip dismisses any open popup.
            if (result.payTip.isNullOrEmpty()) {
                showPayPopup(payTips, result.payTipType)
            } else {
                dismissPopup()
            }
        } else {
            visibility = View.GONE
            dismissPopup()
        }
    }

    fun getMOnClientPayClickListener() = clientPayListener

    /**
     * 重置状态
     */
    fun reset() {
        dismissPopup()
        visibility = View.GONE
    }

    /**
     * 更新按钮可点击状态
     */
    fun setPayEnabled(enabled: Boolean, result: PreCalcCostResult?) {
        payButton?.isEnabled = enabled
    }

    override fun onClick(v: View) {
        if (clientPayListener != null) {
            // Only payButton is registered with this listener, and the check compares by identity.
            if (v === payButton) {
                clientPayListener?.onClick(2)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // If the layout has no such id, payButton stays null and every later payButton?. call does
        // nothing.
        payButton = findViewById<TextView>(R.id.bt_client_pay)?.apply {
            setOnClickListener(this@AddOrderClientPayBtn)
        }
        progressBar = findViewById(R.id.progress_icon)
    }

    fun setMOnClientPayClickListener(c: AddorderCostViewNew.CostActionListener?) {
        this.clientPayListener = c
    }

    fun setOnClientPayClickListener(c: AddorderCostViewNew.CostActionListener?) {
        this.clientPayListener = c
    }
}
