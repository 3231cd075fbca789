/*
 * A bubble tip with a text line and a close button whose arrow offset and right margin are
 * recomputed on every draw from maxWidth, marginOffset and the current width. Sizes come from
 * styled attributes or setSize, and arrowOffset is kept equal to maxWidth minus marginOffset. The
 * close button forwards to the ClosePopListener.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.Canvas
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alvirel.common.DensityUtil
import com.milanix.paotui.customer.R

class ClientPayPopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BubbletTipLinearLayout(context, attrs) {
    private var arrowOffset = 0
    private var maxWidth = 0

    private var marginOffset = 0

    private var tipText: TextView? = null
    private var listener: ClosePopListener? = null
    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClientPayPopView)
            // The 138dp and 47dp defaults apply only when attrs is given but lacks the attribute;
            // with null attrs both stay 0, so arrowOffset starts at 0.
            maxWidth = typedArray.getDimensionPixelSize(1, DensityUtil.dip2px(context, 138f))
            marginOffset = typedArray.getDimensionPixelOffset(0, DensityUtil.dip2px(context, 47f))
            typedArray.recycle()
        }
        initView(context)
        arrowOffset = maxWidth - marginOffset
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context)
            .inflate(com.dradevio.uufreight.R.layout.view_client_pay_pop, this)
        tipText = findViewById(com.dradevio.uufreight.R.id.tip_text)
        findViewById<View>(com.dradevio.login.R.id.btn_close)
            .setOnClickListener { view: View? ->
                if (listener != null) {
                    listener!!.onClose()
                }
            }
    }

    fun setSize(maxWidth: Int, marginOffset: Int) {
        this.maxWidth = maxWidth
        this.marginOffset = marginOffset
        arrowOffset = maxWidth - marginOffset
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val width = width
        // If half the width does not exceed arrowOffset, the arrow moves to offset 0 and the
        // margin widens instead: maxWidth 138 and marginOffset 47 give arrowOffset 91, so width
        // 150 (half 75) yields rightMargin 138 - 75 = 63, while width 200 (half 100) keeps
        // arrowOffset 91 and rightMargin 47.
        if (width / 2 <= arrowOffset) {
            setArrowOffset(0)
            val rightMargin = maxWidth - width / 2
            val layoutParams = layoutParams as MarginLayoutParams
            layoutParams.rightMargin = rightMargin
            setLayoutParams(layoutParams)
        } else {
            setArrowOffset(arrowOffset)
            val layoutParams = layoutParams as MarginLayoutParams
            layoutParams.rightMargin = marginOffset
            setLayoutParams(layoutParams)
        }
        super.onDraw(canvas)
    }

    fun setClientPayPopViewListener(listener: ClosePopListener?) {
        this.listener = listener
    }

    /**
     * 设置显示的文字
     */
    fun setTextView(tip: String?) {
        // Null or empty text leaves the previous tip in place.
        if (!TextUtils.isEmpty(tip) && tipText != null) {
            tipText!!.text = tip
        }
    }

    interface ClosePopListener {
        fun onClose()
    }
}
