/*
 * Shows one line of tip text, inflated from its own layout, that the caller sets through
 * setTipText.
 */
package com.dradevio.myorder.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.dradevio.myorder.R

class OrderListTopEntranceView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    private val tipText: TextView
    init {
        LayoutInflater.from(context).inflate(R.layout.view_order_list_top_entrance, this)
        // Looked up right after inflation, so the non-null tipText is ready before any setter
        // runs.
        tipText = findViewById<TextView>(R.id.tipText)
    }

    /**
     * 设置文案
     */
    fun setTipText(text: CharSequence?) {
        tipText.text = text
    }
}
