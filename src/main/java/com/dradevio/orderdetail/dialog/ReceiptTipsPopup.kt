/*
 * A popup that shows a fixed receipt note in white text on translucent black. Because it is
 * focusable and outside-touchable, a tap outside closes it.
 */
package com.dradevio.orderdetail.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.dradevio.orderdetail.R

/**
 * 购物小票的说明气泡：点击外部关闭
 */
class ReceiptTipsPopup(context: Context) : PopupWindow(context) {

    init {
        val textView = TextView(context)
        // Converts 10dp to pixels. For example, density 3 gives 30px on each side.
        val padding = (10 * context.resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        textView.setTextColor(context.resources.getColor(R.color.alias_text_color_FFFFFF, null))
        // An alpha of 0xCC over black gives a mostly opaque dark background.
        textView.setBackgroundColor(0xCC000000.toInt())
        textView.text = "小票照片由跑男上传，实际金额以小票为准"
        contentView = textView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
        // A transparent drawable replaces the popup's own background, so only the TextView's color
        // shows.
        setBackgroundDrawable(ColorDrawable(0))
    }
}
