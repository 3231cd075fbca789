/*
 * Middle section of an order row, showing the sender's icon, title and phone and the receiver's
 * title and phone. The views are looked up once in init after inflating item_order_list_info into
 * this layout. bindOrder loads the item into a reused OrderCodeProcess and copies its derived
 * values onto the views. The receive title is read straight from the item.
 */
package com.alvirel.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.req.OrderListItem
import com.dradevio.myorder.R

/**
 * @ClassName: OrderListInfoView
 * @Description: app订单列表的中间布局信息
 */
class OrderListInfoView @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null) : LinearLayout(mContext, attrs) {
    private var sendAddressIcon: View
    private var sendAddressTitle: TextView
    private var senderPhone: TextView
    private var receiveAddressLayout: View
    private var receiveAddressTitle: TextView
    private var receiverPhone: TextView
    /**
     * Reused for every bind; bindOrderItem must run before its getters are read.
     */
    private var infoProcess: OrderCodeProcess

    init {
        LayoutInflater.from(mContext).inflate(R.layout.item_order_list_info, this)

        sendAddressIcon = findViewById(R.id.send_address_icon)
        sendAddressTitle = findViewById(R.id.send_address_title)
        senderPhone = findViewById(R.id.sender_phone)

        receiveAddressLayout = findViewById(R.id.receive_address_layout)

        receiveAddressTitle = findViewById(R.id.receive_address_title)
        receiverPhone = findViewById(R.id.receiver_phone)

        infoProcess = OrderCodeProcess()
    }

    @SuppressLint("SetTextI18n")
    fun bindOrder(orderItem: OrderListItem) {
        infoProcess.bindOrderItem(orderItem)
        sendAddressIcon.setBackgroundResource(infoProcess.sendAddressIconRes())
        sendAddressTitle.text = infoProcess.sendAddressTitle()
        val ph = infoProcess.senderPhone()
        // An empty sender phone is hidden rather than left blank. receiverPhone gets no such check
        // and keeps its inflated visibility.
        if (!TextUtils.isEmpty(ph)) {
            senderPhone.text = ph
            senderPhone.visibility = View.VISIBLE
        }else {
            senderPhone.visibility = View.GONE
        }
        // The process returns an Android visibility constant, which is applied as is.
        receiveAddressLayout.visibility = infoProcess.receiveAddressVisibility()
        receiveAddressTitle.text = orderItem.receiveAddressTitle()
        receiverPhone.text = infoProcess.receiverPhone()
    }


}
