/*
 * A tappable row that shows the text of a CustomerModel and reports taps together with its text
 * view. The text view is looked up in onFinishInflate, so it exists only when the view is inflated
 * from XML that contains transportContentView. Until then setContentText does nothing and a tap
 * passes null to the listener. reset hides the row and clears its text.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.CustomerModel
import com.dradevio.uufreight.R

class AddOrderTransportView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs), View.OnClickListener {
    /**
     * 运输按钮的点击监听器
     */
    interface OnTransportClickListener {
        fun onTransportClick(tv: TextView?)
    }

    /**
     * 内容文本View
     */
    private var contentView: TextView? = null

    fun reset() {
        setContentVisible(false)
        setContentText(null)
    }

    /**
     * 设置是否可见
     */
    fun setContentVisible(isVisable: Boolean) {
        // GONE, not INVISIBLE, so the hidden row gives up its space in the parent.
        setVisibility(if (isVisable) View.VISIBLE else View.GONE)
    }

    /**
     * 设置文案
     */
    fun setContentText(customerModel: CustomerModel?) {
        val view = contentView
        if (view != null) {
            if (customerModel != null) {
                view.setText(customerModel.text)
            } else {
                // A null model clears the old text rather than leaving it in place.
                view.setText("")
            }
        }
    }

    /**
     * 点击监听器
     */
    private var transportClickListener: OnTransportClickListener? = null

    /**
     * 设置点击监听器
     */
    fun setOnTransportClickListener(listener: OnTransportClickListener?) {
        transportClickListener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        contentView = findViewById<View>(R.id.transportContentView) as TextView?
        setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Taps are ignored until setOnTransportClickListener has been given a listener.
        if (transportClickListener != null) {
            transportClickListener!!.onTransportClick(contentView)
        }
    }
}
