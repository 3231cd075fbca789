/*
 * Shows a vertical list of one-line text notes, each inflated from item_display_my_coupon_info and
 * coloured by the caller. setStyle picks a smaller text size that only takes effect when
 * setInfoItems next builds the rows, so it has to be called first.
 */
package com.alvirel.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.system.R

class CouponNewListViewItemInfo : LinearLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (isInEditMode) {
            val lists = ArrayList<String>()
            lists.add("有效期至:2020-11-11")
            lists.add("使用地域:郑州市")
            lists.add("使用限制:不含商品费")
            setInfoItems(lists, ResourceUtils.getColor(context, R.color.text_Color_999999))
        }
    }

    /**
     * Read only inside setInfoItems: 1 means small text, and any other value keeps the layout's
     * own size.
     */
    private var style = 0

    @SuppressLint("InflateParams")
    fun setInfoItems(datas: List<String>?, color: Int) {
        removeAllViews()
        // With null data the view ends up empty after the clear above.
        if (datas != null) {
            val size = datas.size
            for (i in 0 until size) {
                val displayInfo = datas[i]
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_display_my_coupon_info, null)
                val itemView = view.findViewById<TextView>(R.id.item)
                itemView.setTextColor(color)
                itemView.text = displayInfo
                if (style == 1) {
                    // Sets the size as 10 scaled pixels (sp).
                    itemView.textSize = 10f
                }
                addView(view)
            }
        }
    }

    /**
     * 设置 自定义信息item样式
     * @param style 0 : 原始样式
     * @param style 1 : 小样式
     */
    fun setStyle(style: Int) {
        this.style = style
    }
}
