/*
 * Entry bar with a prompt text and an order button, each forwarding taps to a single
 * OnActionListener. The prompt wording is chosen once, at construction, from the style attribute.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alvirel.common.view.ClickListener
import com.dradevio.uufreight.R

class BuyQuickEditView : FrameLayout {
    private var editView: TextView? = null
    private var orderView: View? = null
    private var listener: OnActionListener? = null

    constructor(context: Context) : this(context, null as AttributeSet?)

    /**
     * Reads the style and mode attributes at styleable indexes 0 and 1. Both stay 0 when no
     * attributes are given, as with the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        var style = 0
        var mode = 0
        if (attrs != null) {
            val array =
                context.obtainStyledAttributes(attrs, com.milanix.paotui.customer.R.styleable.BuyQuickEditView)
            style = array.getInt(0, 0)
            mode = array.getInt(1, 0)
            array.recycle()
        }
        initView(style, mode)
    }

    private fun initView(style: Int, mode: Int) {
        // One click listener serves both views and tells them apart by identity. Taps are dropped
        // while no OnActionListener is set.
        val listener = object : ClickListener() {
            override fun onClick(view: View) {
                if (view == editView) {
                    if (this@BuyQuickEditView.listener != null) {
                        this@BuyQuickEditView.listener?.onEditClick()
                    }
                } else if (view == orderView) {
                    if (this@BuyQuickEditView.listener != null) {
                        this@BuyQuickEditView.listener?.onOrderClick()
                    }
                }
            }
        }
        LayoutInflater.from(context).inflate(R.layout.view_buy_quick_edit, this)
        editView = findViewById(R.id.edit_view)
        editView?.setOnClickListener(listener)
        orderView = findViewById(R.id.orderView)
        orderView?.setOnClickListener(listener)
        // Styles 1 and 4 pick specific prompts. Any other value, including the default 0, uses the
        // general prompt.
        when (style) {
            1 -> editView?.text = "需要帮你买什么..."
            4 -> editView?.text = "需要去哪里排队..."
            else -> editView?.text = "需要小橙帮你做什么..."
        }
    }

    fun setOnItemClickListener(listener: OnActionListener?) {
        this.listener = listener
    }

    interface OnActionListener {
        fun onOrderClick()
        fun onEditClick()
    }
}
