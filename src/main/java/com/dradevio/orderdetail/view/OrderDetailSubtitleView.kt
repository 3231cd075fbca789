/*
 * Displays a subtitle bar. It reads its title, starting alpha and arrow visibility from XML
 * attributes, then inflates its layout. A title tap is passed to orderTraceDetail only while the
 * bar is fully opaque. applyStateAlpha turns a state code, or a computed alpha for other states,
 * into an alpha of exactly 0 or 1. The tap gate therefore follows the last state applied.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dradevio.orderdetail.util.AdChannelUtils
import com.dradevio.orderlib.R

class OrderDetailSubtitleView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private var title: String? = ""
    private val titleView: TextView
    private val arrowView: View

    // 轨迹展示点击回调
    var orderTraceDetail: (() -> Unit)? = null

    init {
        // Defaults when no attribute set is given: the bar starts fully transparent and the arrow
        // is shown.
        var subtitleAlpha = 0f
        var showArrow = true
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.OrderDetailSubtitleView)
            title = a.getString(R.styleable.OrderDetailSubtitleView_title)
            subtitleAlpha = a.getFloat(R.styleable.OrderDetailSubtitleView_subtitleAlpha, 0f)
            showArrow = a.getBoolean(R.styleable.OrderDetailSubtitleView_showArrow, true)
            // The TypedArray must not be read after recycle, so every attribute is read above this
            // line.
            a.recycle()
        }
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_subtitle, this)
        titleView = findViewById(R.id.tv_order_subtitle)
        titleView.text = title
        arrowView = findViewById(R.id.v_order_subtitle_arrow)
        arrowView.visibility = if (showArrow) View.VISIBLE else View.GONE
        titleView.setOnClickListener {
            // Taps are ignored while the bar is hidden or partly faded, so an invisible bar never
            // fires the callback.
            if (alpha == 1f) {
                orderTraceDetail?.invoke() // 轨迹展示详情
            }
        }
        this.alpha = subtitleAlpha
    }

    /**
     * 设置State
     */
    fun applyStateAlpha(animatedFraction: Float, mValue: Float, state: Int) {
        // States 1 and 3 hide the bar and state 2 shows it. Any other state takes its value from
        // AdChannelUtils.computeAlpha.
        val alpha = when (state) {
            1 -> 0f
            2 -> 1f
            3 -> 0f
            else -> AdChannelUtils.computeAlpha(mValue, animatedFraction)
        }
        // The alpha snaps to 0 or 1: only exactly 1f stays opaque. A computed 0.99 becomes 0, so
        // no partial fade is ever shown.
        this.alpha = if (alpha == 1f) 1f else 0f
    }

    fun setState(state: Int) {
        // With zero fraction and value, states 1 to 3 give fixed results. Other states depend on
        // what computeAlpha returns for zeros.
        applyStateAlpha(0f, 0f, state)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }
}
