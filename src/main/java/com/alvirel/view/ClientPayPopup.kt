/*
 * Hosts a ClientPayPopView in a popup window and places it so that its downward arrow lands on the
 * anchor's middle. The constructor styles the view and routes its close button first to dismiss
 * the window, then to the listener from setCloseListener. An offset set by setArrowOffset takes
 * effect from the next showAt. showAt measures the view, works out both offsets, and either shows
 * the window or moves the one already showing.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.alvirel.common.DensityUtil

/**
 * 收件人付款按钮上方的气泡提示：内容是 [ClientPayPopView]，显示在按钮上方，箭头朝下指向按钮中间。
 * 点外面不关闭，只有气泡上的关闭按钮或调用 [dismiss] 才关闭。
 */
class ClientPayPopup(context: Context) : PopupWindow(context) {

    private val popView = ClientPayPopView(context)

    /** 箭头相对按钮中间的水平偏移 */
    private var arrowOffset = 0

    /** 箭头中心离气泡左边的距离 */
    private val arrowStart = DensityUtil.dip2px(context, 16f)

    private var closeListener: ClientPayPopView.ClosePopListener? = null

    init {
        val padding = DensityUtil.dip2px(context, 8f)
        val arrowHeight = DensityUtil.dip2px(context, 6f)
        // Bottom padding grows by the arrow height so the content stays off the arrow strip.
        popView.setPadding(padding, padding, padding, padding + arrowHeight)
        // A white bubble with a light edge; the bottom strip stays clear for the (white) arrow.
        val bubble = GradientDrawable().apply {
            setColor(Color.WHITE)
            setStroke(1, 0xFFE5E5E5.toInt())
            cornerRadius = DensityUtil.dip2px(context, 6f).toFloat()
        }
        popView.background = InsetDrawable(bubble, 0, 0, 0, arrowHeight)
        popView.setArrowOrientation(ArrowHelper.ORIENTATION_BOTTOM)
        // The arrow sits arrowStart from the bubble's left edge (see ClientPayPopView.onDraw).
        popView.setSize(arrowStart, 0)
        popView.setClientPayPopViewListener(object : ClientPayPopView.ClosePopListener {
            override fun onClose() {
                dismiss()
                closeListener?.onClose()
            }
        })
        contentView = popView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = false
        isFocusable = false
        setBackgroundDrawable(ColorDrawable(0))
    }

    /**
     * 气泡关闭按钮的监听，气泡先关闭再通知
     */
    fun setCloseListener(listener: ClientPayPopView.ClosePopListener?) {
        closeListener = listener
    }

    fun setArrowOffset(offset: Int) {
        arrowOffset = offset
    }

    /**
     * 在 [anchor] 上方显示 [tip]
     */
    fun showAt(anchor: View, tip: String?) {
        popView.setTextView(tip)
        // With a detached anchor the text is kept for a later call, but nothing shows.
        if (anchor.windowToken == null) {
            return
        }
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // For a 200px anchor, with arrowStart 32px and no offset, xOff is 68, which puts the arrow
        // centre at 68 + 32 = 100, the anchor's middle.
        val xOff = anchor.width / 2 - arrowStart + arrowOffset
        // Rising by both heights from the anchor's bottom puts the bubble's bottom on the anchor's
        // top.
        val yOff = -(anchor.height + popView.measuredHeight)
        if (isShowing) {
            update(anchor, xOff, yOff, -1, -1)
        } else {
            showAsDropDown(anchor, xOff, yOff)
        }
    }
}
