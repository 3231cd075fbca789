/*
 * Shows the name of the chosen transport tool in a one-line panel that callers can hide or show as
 * a whole.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.model.CustomerModel

/**
 * U任务 运输工具 Panel
 * */
class UStyleAddOrderTransportView : LinearLayout {
    private var transportToolView: TextView? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.uman_transport_tools_panel, this)
        transportToolView = findViewById(R.id.transport_tool_text)
    }

    /**
     * Returns the text view for callers that set its text directly.
     */
    fun getContentView(): TextView? {
        return transportToolView
    }

    fun setToolVisible(isVisible: Boolean) {
        // Uses GONE rather than INVISIBLE, so a hidden panel takes no space in the parent layout.
        visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setTransportTool(mTransportTool: CustomerModel?) {
        // A null tool clears the text. If the layout lacks the text id, nothing changes.
        transportToolView?.let {
            if (null != mTransportTool) {
                it.text = mTransportTool.getName()
            } else {
                it.text = ""
            }
        }
    }
}
