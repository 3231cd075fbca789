/*
 * Renders a horizontal row of share buttons for an order and reports taps by button type.
 * updateButtons launches a coroutine in the view's own scope to load the buttons from
 * ShareButtonProcess, then rebuilds the row; fewer than two buttons hide the whole view. Each
 * button is inflated from one layout, labeled and tagged with its type, and the click handler
 * passes that tag to the callback set through setClickMethod.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.bean.BottomButtonItem
import com.dradevio.orderdetail.R
import com.dradevio.orderdetail.view.process.ShareButtonProcess
import com.dradevio.util.ViewCoroutineScope

import kotlinx.coroutines.launch

/**
 * 订单详情-按钮列表
**/
class OrderDetailShareButtons(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    View.OnClickListener {

    /**
     * Left null in the layout editor, which makes updateButtons do nothing there.
     */
    var buttonProcess: ShareButtonProcess? = null

    private var clickListener: ((type: Int) -> Unit)? = null // 点击按钮的回调

    init {
        if (!isInEditMode) {
            buttonProcess = ShareButtonProcess(context)
        }
    }

    private fun addButton(parent: LinearLayout, item: BottomButtonItem, resId: Int) {
        val buttonView = LayoutInflater.from(context).inflate(resId, parent, false)
        parent.addView(buttonView)
        val iconView = buttonView.findViewById<ImageView>(R.id.button_icon)
        val titleView = buttonView.findViewById<TextView>(R.id.button_title)
        // An icon of 0 keeps whatever image the inflated layout defines.
        if (item.getIcon() != 0) {
            iconView.setImageResource(item.getIcon())
        }
        titleView.text = item.getTitle()
        // The type stored as the tag is what onClick forwards; views whose tag is not an Int are
        // ignored there.
        buttonView.tag = item.getType()
        buttonView.setOnClickListener(this)
    }

    private fun renderButtons(buttons: ArrayList<BottomButtonItem>) {
        // The old row is removed before each render, so repeated updates do not stack rows.
        removeAllViews()
        // Zero or one button hides the whole view, so a row is shown only when it has at least two
        // buttons.
        if (buttons.size < 2) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        val rootView = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            val dp9 = resources.getDimensionPixelSize(R.dimen.content_9dp)
            val dp17 = resources.getDimensionPixelSize(R.dimen.content_17dp)
            val dp14 = resources.getDimensionPixelSize(R.dimen.content_14dp)
            // Padding is 14dp on both sides, 9dp on top and 17dp at the bottom.
            setPadding(dp14, dp9, dp14, dp17)
        }
        addView(rootView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        for (item in buttons) {
            addButton(rootView, item, R.layout.order_detail_item_share)
        }

    }

    /**
     * 更新按钮
     */
    fun updateButtons(orderModel: OrderModel?) {
        orderModel ?: return
        buttonProcess?.also {
            // renderButtons runs in the same coroutine, only after loadButtons has returned the
            // list.
            ViewCoroutineScope.from(this).launch {
                val actions = it.loadButtons(orderModel)
                renderButtons(actions)
            }
        }
    }

    fun setClickMethod(method: ((type: Int) -> Unit)?) {
        clickListener = method
    }

    override fun onClick(v: View?) {
        v ?: return
        val tag = v.tag
        if (tag is Int) {
            // With no callback set, taps are dropped.
            clickListener?.invoke(tag)
        }
    }

}
