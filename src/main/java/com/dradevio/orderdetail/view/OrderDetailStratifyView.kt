/*
 * Lists notice lines stacked vertically, one inflated TextView per string. The view stays hidden
 * until update gives it at least one line. A tap on a line hands that line's text to the action
 * set with setClickNoticeAction.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.orderdetail.R

/**
 * 订单进行中顶部的分层提示：每条提示一行，点击某行回调该行文字
 */
class OrderDetailStratifyView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Read at tap time, so setting it after update still reaches existing rows.
     */
    private var noticeAction: ((String) -> Unit)? = null
    /**
     * The list last drawn, used to skip rebuilding on identical updates.
     */
    private var lastItems: List<String> = emptyList()

    init {
        orientation = VERTICAL
        visibility = View.GONE
    }

    fun setClickNoticeAction(action: ((String) -> Unit)?) {
        noticeAction = action
    }

    fun update(items: List<String>?) {
        val list = items ?: emptyList()
        // An equal list with rows already in place is not inflated again; null counts as an empty
        // list.
        if (list == lastItems && childCount > 0) return
        lastItems = list
        removeAllViews()
        for (text in list) {
            val line = LayoutInflater.from(context)
                .inflate(R.layout.order_detail_item_stratify, this, false) as TextView
            line.text = text
            // Each listener keeps its own row's text.
            line.setOnClickListener { noticeAction?.invoke(text) }
            addView(line)
        }
        visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    }
}
