/*
 * Renders the header row of an order list item: the order name, a secondary label, the state text
 * and, in the tagged style, a row of small tag chips. The line_style attribute is read once during
 * construction and decides both which layout is inflated and whether the tag row is used. Callers
 * pass each order to bindOrder, which fills the name and label through bindStatus, sets the state
 * text and then rebuilds the tags. Each call overwrites the previous order's content, so one view
 * can be rebound to different orders.
 */
package com.alvirel.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.milanix.paotui.customer.req.OrderListItem
import com.milanix.paotui.lib.util.UrlUtils
import com.dradevio.bean.OrderTag
import com.dradevio.myorder.R
import com.dradevio.util.OrderStateUtil
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.TextStyler

class OrderListTitleView(
    mContext: Context,
    set: AttributeSet?
) : LinearLayout(mContext, set) {

    private var nameView: TextView? = null
    private var typeView: TextView? = null
    private var stateView: TextView? = null
    /**
     * Any other value, including the default 0, selects the plain layout without tags.
     */
    private var lineStyle = 0 // 1：使用带标签的标题布局
    /**
     * Looked up only when lineStyle is 1 and left null otherwise, in which case bindTags does
     * nothing.
     */
    private var activeLayout: LinearLayout? = null

    private val context: Context = mContext

    init {
        // lineStyle must be read before inflating, because resourceId depends on it.
        if (set != null) {
            val typedArray = getContext().obtainStyledAttributes(set, R.styleable.OrderListTitleView)
            lineStyle = typedArray.getInt(R.styleable.OrderListTitleView_line_style, 0)
            typedArray.recycle()
        }

        val view =
            LayoutInflater.from(mContext).inflate(
                resourceId, this
            )
        nameView = view.findViewById(R.id.tv_ordername)
        typeView = view.findViewById(R.id.tv_ordertype)
        stateView = view.findViewById(R.id.tv_order_state)
        // The tag container exists only in the tagged layout, so the lookup is skipped for other
        // styles.
        if (lineStyle == 1) {
            try {
                activeLayout = findViewById(R.id.active_ll)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 生成子view
     */
    private fun createItemView(tag: OrderTag): TextView {
        // Time tags are drawn as plain lighter text. Every other tag type becomes a chip with a
        // background and 4dp side padding, 0 top and 1dp bottom.
        val textView = TextView(context)
        textView.text = tag.text
        textView.textSize = 12f
        if (tag.type == OrderTag.TagType.ORDER_TIME) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_Color_999999))
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_Color_666666))
            textView.setBackgroundResource(R.drawable.rect_item_fff_transparent)
            textView.setPadding(
                resources.getDimensionPixelSize(R.dimen.content_4dp),
                0,
                resources.getDimensionPixelSize(R.dimen.content_4dp),
                resources.getDimensionPixelSize(R.dimen.content_1dp)
            )
        }
        return textView
    }

    private fun buildItems(orderItem: OrderListItem): List<OrderTag> {
        val items = ArrayList<OrderTag>()
        // Tags come out in a fixed order: return trip, then appointment, then the time, which is
        // always added. A round-trip appointment order gives three tags; a plain order gives only
        // the time.
        if (OrderTypeUtil.isRoundTrip(orderItem.orderType)) {
            items.add(OrderTag("返程", OrderTag.TagType.ROUND_TYPE, ""))
        }
        if ("1" == orderItem.appointmentType) {
            items.add(OrderTag("预约单", OrderTag.TagType.APPOINTMENT_TYPE, ""))
        }
        // orderTime must be non-null here, or the !! throws while the tags are built.
        items.add(
            OrderTag(
                UrlUtils.formatOrderTime(orderItem.orderTime!!),
                OrderTag.TagType.ORDER_TIME,
                ""
            )
        )
        return items
    }

    /**
     * With lineStyle 1 this is include_order_item_title; with 0 or any other value it is
     * feedback_order_item_view.
     */
    private val resourceId: Int
        get() = if (lineStyle == 1) {
            R.layout.include_order_item_title
        } else {
            R.layout.feedback_order_item_view
        }

    /**
     * The state text comes from OrderStateUtil. Only the awaiting-payment text in the tagged style
     * is restyled, to 13sp in an accent colour; every other case returns the plain text.
     */
    private fun formatStatus(orderType: Int, state: Int): CharSequence {
        val text = OrderStateUtil.getStateText(state, orderType)
        if ("待支付" == text && lineStyle == 1) {
            return TextStyler.getStyledText(
                context,
                text,
                R.dimen.content_13sp,
                R.color.text_Color_FF8B03,
                0
            )
        }
        return text
    }

    @SuppressLint("SetTextI18n")
    private fun bindSourceText2(item: OrderListItem, view: TextView?) {
        if (view == null) {
            return
        }

        // Visibility is set on every branch, so a reused view never keeps an earlier order's
        // label. The label shows only when a source order number exists and sourceType is 1 to 4,
        // with that source's name placed before the number.
        if (TextUtils.isEmpty(item.sourceOrderNo)) {
            view.visibility = GONE
        } else {
            when (item.sourceType) {
                1 -> {
                    view.visibility = VISIBLE
                    view.text = "有赞 # ${item.sourceOrderNo}"
                }
                2 -> {
                    view.visibility = VISIBLE
                    view.text = "百度 # ${item.sourceOrderNo}"
                }
                3 -> {
                    view.visibility = VISIBLE
                    view.text = "饿了么 # ${item.sourceOrderNo}"
                }
                4 -> {
                    view.visibility = VISIBLE
                    view.text = "美团 # ${item.sourceOrderNo}"
                }
                else -> {
                    view.visibility = GONE
                }
            }
        }
    }

    /**
     * 设置状态显示
     */
    private fun bindAmount(item: OrderListItem) {
        // bindStatus fills the name and label first; the state text is set separately afterwards.
        bindStatus(item)
        stateView!!.text = formatStatus(item.orderType, item.state)
    }


    private fun bindStatus(item: OrderListItem) {
        val text = OrderTypeUtil.getOrderName(item.orderType, item.orderSubType, item.orderExtraType)
        nameView!!.text = text

        // agentModel picks the label. For 1, the paid-by-someone-else note shows only when
        // otherPay is 1 and state is not 0; otherwise the source-order label is shown. For 2, a
        // fixed tag is shown. Other values hide the label.
        val t = item.agentModel
        when (t) {
            1 -> {
                if (item.otherPay == 1 && item.state != 0) {
                    typeView!!.visibility = VISIBLE
                    typeView!!.text = "(他人代付)"
                } else {
                    bindSourceText2(item, typeView)
                }
            }
            2 -> {
                typeView!!.visibility = VISIBLE
                typeView!!.text = "(收)"
            }
            else -> {
                typeView!!.visibility = GONE
            }
        }

        // This runs last, so a non-empty typeLabel overrides whatever the agentModel branch set;
        // for example, agentModel 2 with typeLabel "X" shows "X".
        if (!TextUtils.isEmpty(item.typeLabel)) {
            typeView!!.visibility = VISIBLE
            typeView!!.text = item.typeLabel
        }
    }

    /**
     * 设置标签显示
     */
    private fun bindTags(item: OrderListItem) {
        // Old tags are removed first so that rebinding does not stack chips from earlier orders.
        // Each chip gets a 6dp left margin.
        if (lineStyle == 1 && activeLayout != null) {
            activeLayout!!.removeAllViews()
            val items = buildItems(item)
            val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.leftMargin = resources.getDimensionPixelSize(R.dimen.content_6dp)
            for (i in items.indices) {
                activeLayout!!.addView(createItemView(items[i]), params)
            }
        }
    }

    /**
     * 绑定布局
     */
    fun bindOrder(orderItem: OrderListItem?) {
        // A null order leaves the previous content untouched.
        if (orderItem != null) {
            bindAmount(orderItem)
            bindTags(orderItem)
        }
    }
}
