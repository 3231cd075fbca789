/*
 * Shows an order's sender, receiver, goods and note fields in an inflated layout, with the sender
 * icon and panel visibility picked by order type. updateView is the entry point: it sets icons
 * through updateIcon, copies non-empty text fields from the OrderBean, and for buy orders fetches
 * the buy address from the orders repository in a coroutine. bindToken counts updateView calls so
 * that a fetch finishing after a newer bind is discarded.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.OrderBean
import com.dradevio.system.app.AppInstance
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.ViewCoroutineScope
import com.dradevio.uufreight.R
import kotlinx.coroutines.launch

/**
 * 订单详情
 */
class ClientPayOrderInfoView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val sendAddressView: TextView
    private val sendInfoView: TextView
    private val takeAddressView: TextView
    private val takeInfoView: TextView
    private val goodsTypeView: TextView
    private val orderNoteView: TextView
    private val sendIconView: View
    private val receiveIconView: View
    private val receivePanelView: View
    /**
     * Incremented on each non-null updateView call; each call captures its value and the async
     * lookup compares against it.
     */
    private var bindToken = 0

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_clientpay_order_info, this)
        sendAddressView = view.findViewById(R.id.tv_send_address)
        sendInfoView = view.findViewById(R.id.tv_send_info)
        takeAddressView = view.findViewById(R.id.tv_take_address)
        takeInfoView = view.findViewById(R.id.tv_take_info)
        goodsTypeView = view.findViewById(R.id.goods_type)
        orderNoteView = view.findViewById(R.id.order_note)
        sendIconView = view.findViewById(R.id.sendIconView)
        receiveIconView = view.findViewById(R.id.receiveIconView)
        receivePanelView = view.findViewById(R.id.receivePanelView)
    }

    /**
     * 根据订单类型，显示不同图标
     */
    private fun updateIcon(orderBean: OrderBean) {
        val orderType = orderBean.orderType
        // The first matching check wins, so an order type that satisfies several predicates gets
        // the earliest branch's icon and visibility.
        sendInfoView.visibility = VISIBLE
        receivePanelView.visibility = VISIBLE
        // Help-buy orders hide the sender info line but keep the receive panel.
        if (OrderTypeUtil.isHelpBuy(orderType)) {
            sendInfoView.visibility = GONE
            sendIconView.setBackgroundResource(com.dradevio.ui.R.drawable.addorder_buy_round_icon)
        } else if (OrderTypeUtil.isBuyOrder(orderType)) {
            // 帮我购买
            sendIconView.setBackgroundResource(com.dradevio.ui.R.drawable.addorder_buy_round_icon)
        } else if (OrderTypeUtil.isQueue(orderType)) {
            // 排队代取
            sendIconView.setBackgroundResource(com.dradevio.ui.R.drawable.addorder_queue_round_icon)
            // Queue and help orders hide the receive panel; updateIcon sets it, and
            // sendInfoView, back to VISIBLE for other orders.
            receivePanelView.visibility = GONE
        } else if (OrderTypeUtil.isHelp(orderType)) {
            sendIconView.setBackgroundResource(com.dradevio.ui.R.drawable.uu_help_round_icon)
            receivePanelView.visibility = GONE
        } else if (OrderTypeUtil.isPickupType(orderType)) {
            // 需要取
            sendIconView.setBackgroundResource(com.dradevio.ui.R.drawable.addorder_get_round_icon)
        } else {
            // 需要送
            sendIconView.setBackgroundResource(com.dradevio.ui.R.drawable.addorder_send_round_icon)
        }
    }

    fun updateView(bean: OrderBean?) {
        // 判空
        if (bean == null) {
            // A null bean leaves whatever the previous bind showed.
            return
        }
        updateIcon(bean)
        // Taken after updateIcon and before the launch, so the coroutine can tell whether a newer
        // bind has happened by the time its fetch returns.
        val token = ++bindToken
        // 寄件人地址
        if (!TextUtils.isEmpty(bean.sendAddress)) {
            // Empty fields are skipped rather than cleared, so on a rebind any field the new bean
            // leaves empty keeps the previous order's text.
            sendAddressView.text = bean.sendAddress
        }
        // 寄件人信息
        if (OrderTypeUtil.isBuyOrder(bean.orderType)) {
            // 帮我购
            ViewCoroutineScope.scopeOf(this).launch {
                val ordersRepository = AppInstance.getInstance().ordersRepository
                val ordersBean = ordersRepository.queryOrderDetail(bean.orderId, "")
                // For example, bind A takes token 1 and starts a fetch; bind B raises bindToken to
                // 2 before A's fetch returns, so A's result is dropped and cannot overwrite B's.
                if (token != bindToken) {
                    return@launch
                }
                if (!TextUtils.isEmpty(ordersBean.buyAddress)) {
                    sendInfoView.text = ordersBean.buyAddress
                } else {
                    // Without a buy address a fixed string resource is shown instead.
                    sendInfoView.text = resources.getString(com.dradevio.ui.R.string.near_buy_tips)
                }
            }
        } else {
            if (!TextUtils.isEmpty(bean.sendInfo)) {
                sendInfoView.text = bean.sendInfo
            }
        }
        // 收件人地址
        if (!TextUtils.isEmpty(bean.takeAddress)) {
            takeAddressView.text = bean.takeAddress
        }
        // 收件人信息
        if (!TextUtils.isEmpty(bean.takeInfo)) {
            takeInfoView.text = bean.takeInfo
        }
        // 物品信息
        if (!TextUtils.isEmpty(bean.goodsType)) {
            goodsTypeView.text = bean.goodsType
        }
        // 订单备注
        if (!TextUtils.isEmpty(bean.orderNote)) {
            orderNoteView.text = bean.orderNote
        } else {
            // The note is the one field given a placeholder when empty, so it never keeps an
            // earlier order's text.
            orderNoteView.text = "无~"
        }
    }
}
