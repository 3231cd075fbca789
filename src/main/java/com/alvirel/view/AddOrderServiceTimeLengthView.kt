/*
 * Shows the service duration as a clickable row. A click anywhere on it hands the content TextView
 * to ServiceTimeLengthClickListener. Unlike the queue-duration row, clear also hides this view.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.uufreight.R

/**
 * 服务时长
 */
class AddOrderServiceTimeLengthView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs), View.OnClickListener {

    private var contentView: TextView? = null

    private var serviceTimeLengthListener: ServiceTimeLengthClickListener? = null

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_help_timelength_panel, this)
        // The content id comes from com.dradevio.address.R, so the inflated layout must use that id.
        contentView = findViewById(com.dradevio.address.R.id.contentView)
        // The whole row is clickable, not just the text.
        setOnClickListener(this)
    }

    /**
     * 重置
     */
    fun clear() {
        setContent("")
        // Nothing in this class makes the row visible again, so whoever shows it again must reset
        // its visibility.
        this.visibility = GONE
    }

    fun setContent(content: String?) {
        contentView?.text = content
    }

    /**
     * Returns the same TextView that is passed to the listener on click.
     */
    fun getContentView(): TextView? {
        return contentView
    }

    /**
     * With no listener registered, the click does nothing.
     */
    override fun onClick(v: View) {
        serviceTimeLengthListener?.onServiceTimeLengthClick(contentView)
    }

    fun setOnServiceTimeLengthClickListener(listener: ServiceTimeLengthClickListener?) {
        serviceTimeLengthListener = listener
    }

    interface ServiceTimeLengthClickListener {
        fun onServiceTimeLengthClick(contentView: TextView?)
    }
}
