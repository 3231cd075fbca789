/*
 * Shows the queue duration as a clickable row. A click anywhere on the row hands the content
 * TextView to the registered QueueTimeLengthClickListener, which can fill it directly or through
 * setContent. clear empties the text.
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
 * 排队时长
 */
class AddOrderQueueTimeLengthView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), View.OnClickListener {

    private var contentView: TextView? = null

    private var queueTimeLengthListener: QueueTimeLengthClickListener? = null

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_queue_timelength_panel, this)
        contentView = findViewById(R.id.queueTimeLengthContentView)
        // The click listener sits on the whole row, not on the text view, so taps anywhere on the
        // panel are reported.
        setOnClickListener(this)
    }

    /**
     * 重置
     */
    fun clear() {
        setContent("")
    }

    fun setContent(content: String?) {
        contentView?.text = content
    }

    /**
     * Returns the same TextView that clicks hand to the listener.
     */
    fun getContentView(): TextView? {
        return contentView
    }

    /**
     * With no listener registered, the click does nothing.
     */
    override fun onClick(v: View) {
        queueTimeLengthListener?.onQueueTimeLengthClick(contentView)
    }

    fun setOnQueueTimeLengthClickListener(listener: QueueTimeLengthClickListener?) {
        queueTimeLengthListener = listener
    }

    interface QueueTimeLengthClickListener {

        fun onQueueTimeLengthClick(contentView: TextView?)
    }
}
