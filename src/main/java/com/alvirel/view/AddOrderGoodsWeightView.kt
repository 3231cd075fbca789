/*
 * Displays the chosen goods weight and reports taps on the whole row to a listener. The text view
 * is looked up in onFinishInflate, so bindWeight has no effect until the view has been inflated
 * from XML. reset hides the row and clears the text.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.GoodWeightModel
import com.dradevio.uufreight.R

class AddOrderGoodsWeightView(
    context: Context, attrs: AttributeSet?
) : LinearLayout(
    context,
    attrs
), View.OnClickListener {
    /** 货物重量 */
    private var weightView: TextView? = null

    /** 点击重量的监听 */
    private var weightClickListener: OnGoodsWeightClickListener? = null


    /** 刷新页面 */
    fun reset() {
        setShown(false)
        bindWeight(null)
    }

    /** 是否显示重量 */
    fun setShown(isShow: Boolean) {
        visibility = if (isShow) VISIBLE else GONE
    }

    /** 绑定数据 */
    fun bindWeight(weight: GoodWeightModel?) {
        if (weightView != null) {
            // A null model clears the text; otherwise its displayText is shown.
            if (weight != null) weightView?.setText(weight.displayText) else weightView?.setText(
                ""
            )
        }
    }

    override fun onClick(v: View) {
        // Taps are ignored when no listener is set; the listener receives the weight text view,
        // which may be null.
        if (weightClickListener != null) weightClickListener?.onWeightClick(weightView)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Finds the weight text after inflation and makes the whole row, not just the text, the
        // click target.
        weightView = findViewById<View>(R.id.goodsWeightContentView) as TextView?
        this.setOnClickListener(this)
    }

    /** 点击重量的监听 */
    fun setOnGoodsWeightClickListener(listener: OnGoodsWeightClickListener?) {
        weightClickListener = listener
    }


    /**
     * 点击监听
     */
    interface OnGoodsWeightClickListener {
        fun onWeightClick(view: TextView?)
    }
}
