/*
 * Puts a text tip inside an arrowed bubble layout and shows it in a popup window above an anchor.
 * The constructor builds the bubble once. Each showTips call replaces the text, measures the
 * bubble, and either shows the window or moves the one already showing.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.alvirel.common.DensityUtil

/**
 * 下单页费用左侧的提示气泡：显示在锚点上方、左对齐，箭头朝下；点外面关闭。
 */
class TipsPopup(context: Context) : PopupWindow(context) {

    private val bubbleView = BubbletTipLinearLayout(context)
    private val tipsText = TextView(context)

    /** 箭头中心离气泡左边的距离 */
    private val arrowStart = DensityUtil.dip2px(context, 24f)

    init {
        val padding = DensityUtil.dip2px(context, 8f)
        val arrowHeight = DensityUtil.dip2px(context, 6f)
        tipsText.setTextColor(0xFF333333.toInt())
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // Caps the width so long tips wrap instead of widening the bubble past 240dp.
        tipsText.maxWidth = DensityUtil.dip2px(context, 240f)
        bubbleView.setPadding(padding, padding, padding, padding + arrowHeight)
        // A white bubble with a light edge; the bottom strip stays clear for the (white) arrow.
        val bubble = GradientDrawable().apply {
            setColor(Color.WHITE)
            setStroke(1, 0xFFE5E5E5.toInt())
            cornerRadius = DensityUtil.dip2px(context, 6f).toFloat()
        }
        bubbleView.background = InsetDrawable(bubble, 0, 0, 0, arrowHeight)
        bubbleView.setArrowOrientation(ArrowHelper.ORIENTATION_BOTTOM)
        // The arrow centre sits 24dp in from the bubble's left edge. Since showTips uses no
        // horizontal offset, it also points 24dp in from the anchor's left edge.
        bubbleView.setArrowOffset(arrowStart)
        bubbleView.addView(
            tipsText,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        contentView = bubbleView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = false
        setBackgroundDrawable(ColorDrawable(0))
    }

    /**
     * 在 [anchor] 上方显示 [tips]
     */
    fun showTips(anchor: View, tips: String?) {
        tipsText.text = tips
        if (anchor.windowToken == null) {
            return
        }
        // The bubble is measured at its natural size because the window has no layout yet on the
        // first show; its height feeds yOff.
        bubbleView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val yOff = -(anchor.height + bubbleView.measuredHeight)
        if (isShowing) {
            // Passing -1 for width and height keeps the current size while the window moves.
            update(anchor, 0, yOff, -1, -1)
        } else {
            showAsDropDown(anchor, 0, yOff)
        }
    }
}
