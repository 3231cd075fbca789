/*
 * A horizontal row of two equal-width text buttons that reports presses through one listener as
 * CANCEL or SURE. The buttons are built when the fields are initialised, and their texts can be
 * replaced later.
 */
package com.alvirel.comdialog.v2

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The two buttons at the foot of a dialog: cancel on the left, sure on the right. A press tells
 * the listener which: [CANCEL] or [SURE].
 */
class SureCancelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun interface OnSureCancelListener {
        fun onClick(which: Int)
    }

    /**
     * These field initialisers run before init, so both views exist when init adds them. The hex
     * literal is a Long and toInt keeps its ARGB bits.
     */
    private val cancelView = button("取消", 0xFF666666.toInt())
    private val sureView = button("确定", 0xFFFF8B03.toInt())
    private var listener: OnSureCancelListener? = null

    init {
        orientation = HORIZONTAL
        // Width 0 with weight 1 gives each button half of the row.
        addView(cancelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(sureView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        cancelView.setOnClickListener { listener?.onClick(CANCEL) }
        sureView.setOnClickListener { listener?.onClick(SURE) }
    }

    private fun button(text: String, color: Int) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        textSize = 16f
        setTextColor(color)
        // 12dp turned into pixels, for example 36px at density 3.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    fun setCancelText(text: CharSequence?) {
        cancelView.text = text
    }

    fun setSureText(text: CharSequence?) {
        sureView.text = text
    }

    fun setOnSureCancelListener(listener: OnSureCancelListener?) {
        this.listener = listener
    }

    companion object {
        const val CANCEL = 0
        const val SURE = 1
    }
}
