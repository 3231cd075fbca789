/*
 * Tip row that presents an on-time promise for an order. It starts hidden at runtime, and bindData
 * shows it only for order status 0 or 1 with a non-empty unit. In that case it fills the icon, a
 * status-specific title and the unit text styled by TextStyler; any other order hides it again.
 * setClickMethod wires an optional callback to clicks on the whole row.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.R
import com.dradevio.util.TextStyler

/**
 * 准时达提示
 */
class OrderDetailOnTimeTipView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private var iconView: View? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null

    init {
        initViews(context)
    }

    /**
     * 初始化所有视图
     */
    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_ontime_tip, this)
        iconView = findViewById(R.id.ontime_icon)
        titleView = findViewById(R.id.ontime_title)
        subtitleView = findViewById(R.id.ontime_subtitle)
        // isInEditMode is true only in the layout preview, so the tip is visible there, while at
        // runtime it stays hidden until bindData decides.
        if (isInEditMode) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

    /**
     * 是否有效
     */
    private fun hasValidTime(model: OrderModel) : Boolean {
        // A null or empty unit hides the tip even for status 0 or 1; for example, status 1 with
        // unit "" returns false.
        return (model.status == 0 || model.status == 1) && !model.unit.isNullOrEmpty()
    }

    /**
     * 设置数据
     */

    fun bindData(model: OrderModel) {

        if (hasValidTime(model)) {
            visibility = View.VISIBLE
            // Both branches use the same icon and subtitle styling and differ only in the title.
            // No else branch is needed because hasValidTime has already limited status to 0 or 1.
            when(model.status) {
                0 -> {
                    iconView?.setBackgroundResource(R.drawable.order_detail_icon_ontime)
                    titleView?.text = "准时达"
                    val subtitle = TextStyler.styleText(
                        context,
                        model.unit,
                        R.dimen.content_13sp,
                        R.color.text_Color_666666,
                        1
                    )
                    subtitleView?.text = subtitle
                }
                1 -> {
                    iconView?.setBackgroundResource(R.drawable.order_detail_icon_ontime)
                    titleView?.text = "慢必赔"
                    val subtitle = TextStyler.styleText(
                        context,
                        model.unit,
                        R.dimen.content_13sp,
                        R.color.text_Color_666666,
                        1
                    )
                    subtitleView?.text = subtitle
                }
            }
        } else {
            visibility = View.GONE
        }
    }


    private fun invokeClick(call: (() -> Unit)?, view: View) {
        call?.invoke()
    }

    /**
     * 设置点击回调
     */
    fun setClickMethod(call: (() -> Unit)?) {
        // Each call replaces the previous listener; passing null leaves the row clickable, but a
        // click then does nothing.
        setOnClickListener {
            invokeClick(call, it)
        }
    }
}
