/*
 * Shows a title and a content line for an order's time choice, picking their text from an integer
 * type. Types 13 and 14 have their own title and default content. updateContentHint also gives
 * every other type a default content.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.R

/**
 * U任务 时间 Panel
 * */
class UStyleAddOrderTimeView : LinearLayout {
    private var timeTitleView: TextView? = null
    private var timeContentView: TextView? = null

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
        LayoutInflater.from(context).inflate(R.layout.uman_appointment_time_panel, this)
        // If the layout lacks these ids, both fields stay null and every setter below does
        // nothing.
        timeTitleView = findViewById(R.id.make_a_appointment_name)
        timeContentView = findViewById(R.id.make_a_appointment_text)
    }

    /**
     * Exposes the content line so callers can write the chosen time into it themselves.
     */
    fun getTimeContentView(): TextView? {
        return timeContentView
    }

    /**
     * 更新信息时，判断是否需要更新内容
     */
    fun updateContentHint(type: Int, sendTime: Int) {
        // Always overwrites the content. For example, type 14 gets the pickup-now text and type 7
        // falls to the go-now text.
        when (type) {
            13 -> {
                timeContentView?.text = "立即发货"
            }
            14 -> {
                timeContentView?.text = "立即取货"
            }
            else -> {
                timeContentView?.text = "立即前往"
            }
        }

    }

    fun setTimeType(type: Int, hasFastTime: Boolean) {
        // Only types 13 and 14 change anything; any other type leaves both title and content as
        // they were.
        when (type) {
            13 -> {
                timeTitleView?.text = "发货时间"
                // When a fast time exists, the current content is kept and only the title changes.
                if (!hasFastTime) {
                    timeContentView?.text = "立即发货"
                }
            }
            14 -> {
                timeTitleView?.text = "取货时间"
                if (!hasFastTime) {
                    timeContentView?.text = "立即取货"
                }
            }
        }
    }
}
