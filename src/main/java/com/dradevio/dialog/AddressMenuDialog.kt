package com.dradevio.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * 长按历史地址弹出的菜单：“删除”与“取消”。先 [show] 建好菜单内容，再用 showAtLocation /
 * showAsDropDown 摆到条目旁边；点任一项菜单关闭并回调 [OnMenuClickListener]。
 */
open class AddressMenuDialog(private val context: Context) : PopupWindow(context) {

    interface OnMenuClickListener {
        fun onDelete()

        fun onCancel()
    }

    private var listener: OnMenuClickListener? = null

    fun setOnMenuClickListener(listener: OnMenuClickListener?) {
        this.listener = listener
    }

    /** 建好菜单内容；重复调用不会重建 */
    fun show() {
        if (contentView != null) return
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = dp(8f).toFloat()
            setStroke(1, Color.parseColor("#E5E5E5"))
        }
        root.addView(item("删除", Color.parseColor("#FF3B30")) {
            dismiss()
            listener?.onDelete()
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48f)))
        root.addView(item("取消", Color.parseColor("#333333")) {
            dismiss()
            listener?.onCancel()
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48f)))
        contentView = root
        width = dp(160f)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(GradientDrawable().apply { setColor(Color.TRANSPARENT) })
    }

    private fun item(text: String, color: Int, onClick: () -> Unit): TextView = TextView(context).apply {
        gravity = Gravity.CENTER
        this.text = text
        setTextColor(color)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setOnClickListener { onClick() }
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()
}
