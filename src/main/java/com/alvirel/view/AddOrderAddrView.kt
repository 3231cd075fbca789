/*
 * Hosts a Compose AddressPanel inside a card view and drives it through three Compose states (send
 * type, address info and panel visibility), plus a one-shot animation flag. Callers push order
 * data through initView or the two update methods. Each of these launches a coroutine in the
 * view's scope, asks the listener for a config through loadAddressInfo, and publishes an
 * AddressPanelInfo built from the order plus the config's coupon info. Taps in the panel arrive on
 * the inner AddressCallback and are forwarded to the listener, with index and type clicks mapped
 * to 1 or 2. If no listener is set when data is pushed, the coupon info stays null.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import com.alvirel.bean.AddOrderModel
import com.milanix.paotui.customer.bean.HomeConfigBean
import com.dradevio.addorderui.R
import com.dradevio.addorderui.compose.AddressPanel
import com.dradevio.addorderui.compose.AddressPanelCallback
import com.dradevio.addorderui.compose.AddressPanelInfo
import com.dradevio.util.ViewCoroutineScope
import kotlinx.coroutines.launch
import libview.UUCardView

class AddOrderAddrView : UUCardView {
    /**
     * Stays null until the first launched coroutine finishes, so the panel first composes without
     * address data.
     */
    private val addressInfoState = mutableStateOf<AddressPanelInfo?>(null)
    private val panelVisibleState = mutableStateOf(true)
    /**
     * This is a plain field, not Compose state, so changing it alone triggers no recomposition;
     * showSendAddressAnimated pairs it with a sendTypeState write.
     */
    private var needAnimation: Boolean = false
    /**
     * The constructor always overwrites the -1 with the sendType attribute, or with 0 when no
     * attributes are given, before anything is composed.
     */
    private var sendTypeState = mutableStateOf(-1)
    private var listener: ReceiveAddrResultListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        var sendType = 0
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs, R.styleable.AddOrderAddrView
            )
            sendType = a.getInt(R.styleable.AddOrderAddrView_sendType, 0)
            a.getInt(R.styleable.AddOrderAddrView_subSendType, 0)
            // The TypedArray is recycled only after every read, because it must not be used after
            // recycle.
            a.recycle()
        }
        sendTypeState.value = sendType
        // This runs after sendTypeState is set, so the first composition already sees the XML send
        // type.
        initComposeView()
    }

    // Returns the pending animation flag and clears it
    private fun consumeNeedAnimation(): Boolean {
        val current = needAnimation
        needAnimation = false
        return current
    }

    private fun notifyIndexChanged(index: Int) {
        listener?.onIndexChanged(index)
    }

    private fun notifyTypeChanged(type: Int) {
        listener?.onTypeSelected(type)
    }

    private fun initComposeView() {
        // Inflating with this view as root attaches the layout, which must happen before the
        // ComposeView can be found.
        LayoutInflater.from(context).inflate(R.layout.view_addorder_address, this)
        val callback = AddressCallback()
        // If no view with that id exists, the safe call skips setContent and the panel never
        // appears.
        findViewById<ComposeView>(R.id.address_compose)?.setContent {
            // Only the surface color is overridden, to transparent; all other colors keep their
            // lightColors defaults.
            MaterialTheme(
                colors = lightColors(
                    surface = Color.Transparent,
                ),
            ) {
                // Reading the state values inside setContent subscribes this content to them, so
                // any later write to them recomposes the panel.
                AddressPanel(
                    sendType = sendTypeState.value,
                    addressInfo = addressInfoState.value,
                    panelVisible = panelVisibleState.value,
                    needAnimation = consumeNeedAnimation(),
                    callback = callback,

                    )
            }
        }
    }

    /**
     * The send type changes at once, but the address info changes only after loadAddressInfo
     * returns.
     */
    fun initView(order: AddOrderModel) {
        sendTypeState.value = order.sendType
        ViewCoroutineScope.of(this).launch {
            val config = listener?.loadAddressInfo()
            val tags = order.tags
            val info = AddressPanelInfo(
                startName = order.startName,
                startAddress = order.startAddress,
                startTime = order.startTime,
                endName = order.endName,
                endAddress = order.endAddress,
                endTime = order.endTime,
                hasLabels = !tags.isNullOrEmpty(),
                couponInfo = config?.couponInfo
            )
            // Earlier launched jobs are not cancelled here, so every completed call writes its own
            // info into the state.
            addressInfoState.value = info
        }
    }

    fun setPanelVisible(visible: Boolean) {
        panelVisibleState.value = visible
    }

    fun showSendAddressAnimated(visible: Boolean) {
        needAnimation = visible
        // The send type becomes 1 whether visible is true or false; visible only decides whether
        // that composition animates.
        sendTypeState.value = 1
    }

    fun showEmptyState() {
        sendTypeState.value = 5
    }

    /**
     * This builds the same AddressPanelInfo as initView but leaves the send type unchanged.
     */
    fun updateReceiveAddressInfo(order: AddOrderModel) {
        ViewCoroutineScope.of(this).launch {
            val config = listener?.loadAddressInfo()
            val tags = order.tags
            val info = AddressPanelInfo(
                startName = order.startName,
                startAddress = order.startAddress,
                startTime = order.startTime,
                endName = order.endName,
                endAddress = order.endAddress,
                endTime = order.endTime,
                hasLabels = !tags.isNullOrEmpty(),
                couponInfo = config?.couponInfo
            )
            addressInfoState.value = info

        }
    }

    fun setOnReceiveAddrResultListener(listener: ReceiveAddrResultListener?) {
        this.listener = listener
    }

    fun onResume() {

    }

    fun onPause() {

    }

    fun onCleared() {

    }

    /**
     * This has the same body as updateReceiveAddressInfo and leaves the send type unchanged.
     */
    fun updateSendAddressInfo(order: AddOrderModel) {
        ViewCoroutineScope.of(this).launch {
            val config = listener?.loadAddressInfo()
            val tags = order.tags
            val info = AddressPanelInfo(
                startName = order.startName,
                startAddress = order.startAddress,
                startTime = order.startTime,
                endName = order.endName,
                endAddress = order.endAddress,
                endTime = order.endTime,
                hasLabels = !tags.isNullOrEmpty(),
                couponInfo = config?.couponInfo
            )
            addressInfoState.value = info
        }
    }


    interface ReceiveAddrResultListener {
        fun onEditClick()

        fun onAddClick()

        fun onTypeSelected(type: Int)

        /**
         * It suspends inside the view's coroutine, and a null result leaves couponInfo null.
         */
        suspend fun loadAddressInfo(): HomeConfigBean?

        fun onIndexChanged(index: Int)

        fun onCallClick()
    }

    /**
     * Edit, add and call taps are passed straight to the listener; the first and second index or
     * type taps become the values 1 and 2.
     */
    private inner class AddressCallback : AddressPanelCallback {
        override fun onEditClick() {
            listener?.onEditClick()
        }

        override fun onAddClick() {
            listener?.onAddClick()
        }

        override fun onFirstIndexClick() {
            notifyIndexChanged(1)
        }

        override fun onSecondIndexClick() {
            notifyIndexChanged(2)
        }

        override fun onSecondTypeClick() {
            notifyTypeChanged(2)
        }

        override fun onFirstTypeClick() {
            notifyTypeChanged(1)
        }

        override fun onCallClick() {
            listener?.onCallClick()
        }
    }
}
