/*
 * Shows the receiving side of an order placed for someone else: address name, district line, phone
 * and an estimated arrival line. The layout is inflated once in init, and its child views are
 * looked up by id. One click handler sends taps on the address block and on the common-address
 * entry to the ReceiveAddrListener. Callers push data in through setAddrInfo, setReceivePhone and
 * setArriveTime, and register for taps with setOnReceiveAddrOperateListener.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alvirel.bean.FeeCalculator
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.system.app.AppInstance
import com.dradevio.util.TextStyler
import com.dradevio.uufreight.R
import finals.CornerLinearLayout

/**
 * 代下单，收货地址View
 */
class WebAddOrderAddrView(context: Context, attrs: AttributeSet?) : CornerLinearLayout(context, attrs) {

    /**
     * This instance is passed to FeeCalculator whenever the arrival time is formatted.
     */
    private val appConfig = AppInstance.getInstance()
    private var receiveAddrLayout: View? = null
    private var receiveAddrView: TextView? = null
    private var receiveNoteAddrView: TextView? = null
    private var receivePhoneView: TextView? = null
    private var receiveCommonView: View? = null
    private var arriveTimeView: TextView? = null


    /**
     * When this is null, taps on either entry are ignored.
     */
    private var operateListener: ReceiveAddrListener? = null

    init {
        initView()
    }

    /**
     * 初始化 ui
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.web_addorder_addr_view, this)
        // The handler matches the tapped view by identity, so only the two views registered below
        // trigger a callback.
        val clickListener = OnClickListener { v ->
            if (v == receiveAddrLayout) {
                operateListener?.onReceiveAddrClick()
            } else if (v == receiveCommonView) {
                operateListener?.onReceiveCommonClick()
            }
        }

        receiveAddrLayout = findViewById(com.dradevio.addorder.R.id.receive_addr_layout)
        receiveAddrLayout?.setOnClickListener(clickListener)

        receiveAddrView = findViewById(com.dradevio.addorder.R.id.receive_addr)
        receiveNoteAddrView = findViewById(com.dradevio.addorder.R.id.receive_note_addr)
        receivePhoneView = findViewById(com.dradevio.addorder.R.id.receive_phone_view)

        receiveCommonView = findViewById(com.dradevio.addorder.R.id.receive_common_view)
        receiveCommonView?.setOnClickListener(clickListener)
        arriveTimeView = findViewById(R.id.arriveTimeView)
    }

    /**
     * 设置 phone
     */
    fun setReceivePhone(receivePhone: String?) {
        receivePhoneView?.text = receivePhone
    }

    /**
     * 设置收货地址
     */
    fun setAddrInfo(addr: SearchResultItem) {
        receiveAddrView?.text = addr.name
        receiveNoteAddrView?.text = addr.district
        // The phone line is filled from the item's uid field.
        setReceivePhone(addr.uid)
    }

    fun setArriveTime(deliver: String?, hour: Int, period: String?) {
        // Booking applies only when period is non-null, not blank and starts with "1". For
        // example, "1" and "10" count as booking, while null, "" and "0" do not.
        val isBooking = period != null && !period.isBlank() && period.startsWith("1")
        // The formatted time sits inside braces. The whole string, with a 12sp size and an orange
        // color resource, goes to TextStyler.formatBracedText, which sets the arrival view's text.
        val timeText = StringBuffer()
                .append("预计 {")
                .append(FeeCalculator.formatArriveTime(appConfig, deliver, hour, isBooking))
                .append("} 前送达")

                arriveTimeView?.text = TextStyler.formatBracedText(context,timeText.toString(),com.dradevio.ui.R.dimen.content_12sp,com.dradevio.net.R.color.text_Color_FF8B03,0)
    }

    /**
     * 设置收货地址操作监听
     */
    fun setOnReceiveAddrOperateListener(listener: ReceiveAddrListener?) {
        operateListener = listener
    }

    /**
     * 收货地址操作监听
     */
    interface ReceiveAddrListener {
        /**
         * 收货地址点击
         */
        fun onReceiveAddrClick()

        /**
         * 常用收货地址点击
         */
        fun onReceiveCommonClick()
    }

}
