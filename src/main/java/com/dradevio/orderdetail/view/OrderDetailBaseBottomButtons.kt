package com.dradevio.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.bean.BottomButtonItem
import com.dradevio.orderlib.R

/**
 * Row of buttons rebuilt from a list. A tap reports the tapped item's buttonId through
 * itemClickMethod.
 */
open class OrderDetailBaseBottomButtons(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener {

    init {
        orientation = HORIZONTAL
    }

    // 按钮点击事件
    var itemClickMethod:((buttonType:Int)->Unit)? =null

    private fun addButton(item: BottomButtonItem,layout:Int) {
        // Inflated without attaching, then added, so the returned view is the button root that
        // gets the tag and listener.
        val view = LayoutInflater.from(context).inflate(layout, this, false)
        addView(view)
        val iconView: View = view.findViewById(R.id.button_icon)
        val titleTextView = view.findViewById<TextView>(R.id.button_title)
        if (item.iconRes!=0) {
            iconView.setBackgroundResource(item.iconRes)
        }
        titleTextView.text = item.title
        // onClick passes the tag on only when it is an Int.
        view.tag = item.buttonId
        view.setOnClickListener(this)
    }

    /**
     * 刷新列表
     */
    fun refreshButtons(list:ArrayList<BottomButtonItem>) {
        // Old buttons are removed first, so an empty list clears the row.
        removeAllViews()
        list?.let {
            for( item in list ) {
                // A viewType other than 0 or 1 adds no button.
                when(item.viewType) {
                    0->{
                        addButton(item, R.layout.order_detail_item_button0)
                    }
                    1->{
                        addButton(item, R.layout.order_detail_item_button1)
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        v?.let {
            val btnTag = v.tag
            if (btnTag != null && btnTag is Int) {
                itemClickMethod?.invoke(btnTag)
            }
        }
    }
}
