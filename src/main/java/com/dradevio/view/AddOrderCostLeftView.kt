/*
 * Drives the left-hand cost area of the order page through several display states: calculating,
 * result, plain message and result error, each also setting whether the view is enabled. The
 * detailed result panel sits in a ViewStub and is inflated when first needed, while a separate
 * tips text view carries progress and message text. Only showResult enables the view; every other
 * state disables it. A TipsPopup anchored to this view is created lazily for one-off hints.
 */
package com.dradevio.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import com.alvirel.view.CostResultView
import com.alvirel.view.TipsPopup
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.dradevio.uufreight.R

/**
 * 下单页，左侧费用展示
 */
class AddOrderCostLeftView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var tipsView: TextView? = null
    private var costResultView: CostResultView? = null
    private var tipsPopup: TipsPopup? = null

    init {
        initView()
    }

    private fun initView() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.addorder_cost_left_result_view, this)
        tipsView = findViewById(R.id.tipsView)
    }

    /**
     * A ViewStub can be inflated only once and leaves the layout afterwards, so the inflated view
     * is cached here; a second lookup of the stub would return null.
     */
    private fun getCostResultView(): CostResultView {
        if (costResultView == null) {
            val costResultViewStub = findViewById<ViewStub>(R.id.costResultViewStub)
            costResultView = costResultViewStub.inflate() as CostResultView
        }
        return costResultView!!
    }

    fun dismissPopup() {
        if (tipsPopup != null) {
            tipsPopup!!.dismiss()
        }
    }

    fun hideTips() {
        tipsView?.visibility = View.GONE
    }

    fun hideAll() {
        isEnabled = false
        isSelected = false
        // Hides the result panel only if it already exists, so hiding never forces the stub to
        // inflate; showCalculating does the same.
        if (costResultView != null) {
            costResultView!!.visibility = View.GONE
        }
        tipsView?.visibility = View.GONE
    }

    fun showCalculating(isDqCalc: Boolean) {
        isEnabled = false
        tipsView?.visibility = View.VISIBLE
        if (isDqCalc) {
            tipsView?.text = "正在计算费用中..."
        } else {
            tipsView?.text = "正在获取下单前信息..."
        }
        if (costResultView != null) {
            costResultView!!.visibility = View.GONE
        }
    }

    fun showResult(result: PreCalcCostResult) {
        isEnabled = true
        getCostResultView().showCostResult(result)
        tipsView?.visibility = View.GONE
    }

    fun showMessage(strMessage: String?) {
        isEnabled = false
        // Unlike hideAll, this goes through getCostResultView and inflates the stub if it has not
        // been inflated yet.
        getCostResultView().visibility = View.GONE
        tipsView?.visibility = View.VISIBLE
        tipsView?.text = strMessage
    }

    fun showResultError(strErrorMessage: String?) {
        isEnabled = false
        tipsView?.visibility = View.GONE
        getCostResultView().showMessage(strErrorMessage)
    }

    fun showPopup(strMessage: String?) {
        if (!TextUtils.isEmpty(strMessage)) {
            // Empty text is ignored, and a popup already on screen is left as is rather than shown
            // again with the new text.
            if (tipsPopup == null || !tipsPopup!!.isShowing) {
                if (tipsPopup == null) {
                    tipsPopup = TipsPopup(context)
                }
                tipsPopup!!.showTips(this, strMessage)
            }
        }
    }
}
