/*
 * A compound view that inflates item_order_list_code into itself and shows one order code with its
 * label. bindCode passes the item to an OrderCodeProcess, then tests whether it is a service,
 * pickup or confirm code to pick the label and value. The divider line and the code block are then
 * shown or hidden from hideLine and from whether any value was found. Only the XML-style
 * two-argument constructor exists.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.req.OrderListItem
import com.dradevio.myorder.R

class OrderListInfoCode(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private lateinit var codeLayout : FrameLayout
    private lateinit var codeTextView : TextView
    private lateinit var codeTextViewName : TextView
    private lateinit var line : View
    /**
     * Assigned in initViews during construction, so the null check in bindCode passes for every
     * constructed instance.
     */
    private var codeProcess : OrderCodeProcess? =null
    init {
        initViews(context)
    }

    private fun initViews(mContext : Context){
        orientation = VERTICAL
        LayoutInflater.from(mContext).inflate(R.layout.item_order_list_code,this)
        codeLayout = findViewById(R.id.uu_code_layout)
        codeTextView = findViewById(R.id.uu_code_content)
        codeTextViewName = findViewById(R.id.uu_code_content_name)
        line = findViewById(R.id.order_list_line)
        codeProcess = OrderCodeProcess()
    }

     /**
      * Only hides the divider; the next bindCode call sets the line's visibility again.
      */
     fun hideLine() {
        line.visibility = View.GONE
    }

     fun bindCode(orderItem: OrderListItem, hideLine: Boolean) {
        val process = this.codeProcess
        if (process != null) {
            process.bindOrderItem(orderItem)
            var codeTip = ""
            var codeContent = ""
            // The checks run in order, so an item matching several gets the first label. If none
            // match, both strings stay empty and the code block is hidden.
            when {
                process.isServiceCode() -> {
                    codeTip = "UU服务码"
                    codeContent = orderItem.uuCode().toString()
                }
                process.isPickupCode() -> {
                    codeTip = "UU取货码"
                    codeContent = orderItem.uuCode().toString()
                }
                process.isConfirmCode() -> {
                    codeTip = "UU确认码"
                    codeContent = orderItem.confirmCode().toString()
                }
            }
            codeTextView.text = codeContent
            codeTextViewName.text = codeTip
            // With hideLine, the line is always gone and the code block shows only for non-empty
            // content. Without it, exactly one of the line and the block is visible: empty content
            // shows the line.
            if (hideLine) {
                line.visibility = View.GONE
                if (TextUtils.isEmpty(codeContent)) {
                    codeLayout.visibility = View.GONE
                } else {
                    codeLayout.visibility = View.VISIBLE
                }
            } else {
                if (TextUtils.isEmpty(codeContent)) {
                    line.visibility = View.VISIBLE
                    codeLayout.visibility = View.GONE
                } else {
                    line.visibility = View.GONE
                    codeLayout.visibility = View.VISIBLE
                }
            }
        }
    }

}
