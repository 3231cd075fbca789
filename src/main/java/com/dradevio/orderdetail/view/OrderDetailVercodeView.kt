/*
 * Shows a code card filled from an OrderModel. The card stays hidden until bind decides whether to
 * show it. A pickup code (non-blank orderTypeText while orderStatus is 3 or 4) takes precedence
 * over the confirmation code from serviceIcon. Each branch sets its own title, content and
 * subtitle. The share button's click goes to the callback supplied through setClickMethod.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.R

class OrderDetailVercodeView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var contentView: TextView? = null
    private var shareView: View? = null

    private fun initView(context: Context?) {
        context?.let {
            // Minimum height and vertical centring are applied only when a context is present.
            minimumHeight = context.resources.getDimensionPixelSize(R.dimen.content_40dp)
            gravity = Gravity.CENTER_VERTICAL
        }
        setBackgroundResource(R.drawable.rect_f6f6f6_6dp)
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_code, this)
        contentView = findViewById(R.id.vercode_content)
        titleView = findViewById(R.id.vercode_title)
        subTitleView = findViewById(R.id.vercode_subTitle)
        shareView = findViewById(R.id.vercode_share)
        shareView?.setOnClickListener {
            clickCallback?.invoke()
        }
        // In layout preview the card is forced visible. At runtime it stays hidden until bind
        // runs.
        visibility = if (isInEditMode) {
            // 测试时强制显示
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * True only when orderTypeText is non-blank after trimming and orderStatus is in [3, 5). For
     * example, status 4 with text "1234" is true, while status 5 with the same text is false.
     */
    private fun isPickupCode(orderModel: OrderModel): Boolean {
        val orderTypeText = orderModel.orderTypeText
        return orderTypeText != null &&
                !TextUtils.isEmpty(orderTypeText.trim()) &&
                (orderModel.orderStatus >= 3
                        && orderModel.orderStatus < 5)
    }

    /**
     * The click lambda reads this field at tap time, so setClickMethod can be called any time
     * after construction. A null value makes taps do nothing.
     */
    private var clickCallback: (() -> Unit)? = null

    init {
        initView(context)
    }

    fun bind(orderModel: OrderModel) {
        // Visible for a pickup code, or when serviceIcon is non-empty. For example, status 2 with
        // an empty serviceIcon gives GONE.
        this.visibility = when {
            isPickupCode(orderModel) -> {
                View.VISIBLE
            }
            TextUtils.isEmpty(orderModel.serviceIcon) -> {
                View.GONE
            }
            else -> {
                View.VISIBLE
            }
        }
        // When neither case applies, the confirmation branch still fills the fields, even though
        // the card is hidden.
        if (isPickupCode(orderModel)) {
            titleView?.text = "UU取货码"
            contentView?.text = orderModel.orderTypeText
            subTitleView?.visibility = View.VISIBLE
            subTitleView?.text = "请在跑男到达时提供哦~"
            shareView?.visibility = View.GONE
        } else {
            titleView?.text = "UU确认码"
            contentView?.text = orderModel.serviceIcon
            subTitleView?.visibility = View.VISIBLE
            subTitleView?.text = "请在跑男送达时提供哦~"
            shareView?.visibility = View.GONE
        }
    }

    fun setClickMethod(clickMethod: (() -> Unit)?) {
        clickCallback = clickMethod
    }
}
