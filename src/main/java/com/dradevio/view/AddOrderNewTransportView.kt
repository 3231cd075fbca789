/*
 * Row showing the chosen transport tool, with an optional tag. Child views are looked up in
 * onFinishInflate, so the row must come from XML with those ids; before that, bind and reset
 * change only visibility. A tap anywhere on the row goes to OnTransportClickListener.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.common.view.ClickListener
import com.milanix.paotui.customer.model.CustomerModel
import com.dradevio.uufreight.R

class AddOrderNewTransportView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var tagView: TextView? = null

    private var transportClickListener: OnTransportClickListener? = null

    fun hideView() {
        this.visibility = View.GONE
    }

    /**
     * Hides the row and restores the default title and subtitle; the tag view keeps whatever
     * visibility and text it had.
     */
    fun reset() {
        this.visibility = View.GONE
        titleView?.text = "配送工具"
        subtitleView?.text = "不限"
    }

    /**
     * Always shows the row. A null tool sets the default subtitle and leaves the tag view as it
     * was.
     */
    fun bind(transportTool: CustomerModel?) {
        this.visibility = View.VISIBLE
        transportTool?.let { item ->
            subtitleView?.text = item.name
            // A null or empty tag hides the tag view, so no blank badge is shown.
            if (item.tag.isNullOrEmpty()) {
                tagView?.visibility = View.GONE
            } else {
                tagView?.visibility = View.VISIBLE
                tagView?.text = item.tag
            }
        } ?: run {
            subtitleView?.text = "不限"
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val listener = object : ClickListener() {
            override fun onViewClick(view: View) {
                transportClickListener?.onTransportClick()
            }
        }
        titleView = findViewById(R.id.transport_title)
        subtitleView = findViewById(R.id.transport_subtitle)
        tagView = findViewById(R.id.transport_tag)
        setOnClickListener(listener)
    }

    fun setOnTransportClickListener(listener: OnTransportClickListener?) {
        this.transportClickListener = listener
    }

    interface OnTransportClickListener {
        fun onTransportClick()
    }
}
