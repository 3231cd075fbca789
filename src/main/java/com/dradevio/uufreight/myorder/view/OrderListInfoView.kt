/*
 * Shows the send and receive address block of one order list item. The view inflates its layout
 * into itself and caches the child views once. On each bind it hands the item to an
 * OrderListInfoHelper, whose answers set the icon, titles, phone lines and whether the receive
 * block is shown.
 */
package com.dradevio.uufreight.myorder.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.uufreight.bean.common.OrderItem
import com.dradevio.uufreight.myorder.R

class OrderListInfoView @JvmOverloads constructor(mContext: Context, set: AttributeSet? = null) :
    LinearLayout(mContext, set) {

    private var sendAddressIcon: View
    private var sendAddressTitle: TextView
    private var senderPhone: TextView
    private var receiveAddressLayout: View
    private var receiveAddressTitle: TextView
    private var receiverPhone: TextView

    private var infoHelper: OrderListInfoHelper

    init {
        // Inflating with this view as root attaches the layout's children to it, which must happen
        // before the findViewById lookups below.
        LayoutInflater.from(mContext).inflate(R.layout.freight_item_order_list_info, this)
        sendAddressIcon = findViewById(R.id.send_address_icon)
        sendAddressTitle = (findViewById(R.id.send_address_title) as TextView)
        senderPhone = (findViewById(R.id.sender_phone) as TextView)
        receiveAddressLayout = findViewById(R.id.receive_address_layout)
        receiveAddressTitle = (findViewById(R.id.receive_address_title) as TextView)
        receiverPhone = (findViewById(R.id.receiver_phone) as TextView)

        infoHelper = OrderListInfoHelper()
    }


    @SuppressLint("SetTextI18n")
    fun bind(orderItem: OrderItem) {
        // This must run first, because the helper's getters below take no item argument.
        infoHelper.bindOrderItem(orderItem)
        sendAddressIcon.setBackgroundResource(infoHelper.sendAddressIconRes())
        sendAddressTitle.text = infoHelper.sendAddressTitle()
        val order = infoHelper.senderPhone()
        // An empty phone hides its line. The explicit VISIBLE in the other branch restores a line
        // that an earlier bind hid when the view is reused.
        if (!TextUtils.isEmpty(order)) {
            senderPhone.text = order
            senderPhone.visibility = View.VISIBLE
        } else {
            senderPhone.visibility = View.GONE
        }

        receiveAddressLayout.visibility = infoHelper.receiveAddressVisibility()
        // The receive title is read from the item itself, not from the helper.
        receiveAddressTitle.text = orderItem.receiveAddressTitle()
        val waybill = infoHelper.receiverPhone()
        if (!TextUtils.isEmpty(waybill)) {
            receiverPhone.text = waybill
            receiverPhone.visibility = View.VISIBLE
        } else {
            receiverPhone.visibility = View.GONE
        }
    }

}
