package com.alvirel.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dradevio.process.OrderOptionDialogs
import com.milanix.paotui.customer.model.CustomerModel

/**
 * The transport picker of the React Native order page: the transports as a grid
 * ([OrderOptionDialogs.showTransport]); 确定 hands the pick to the [Listener], and closing the
 * dialog tells it [Listener.onDismiss].
 */
class TransportDialog(activity: Activity) {

    interface Listener {
        /** [model] picked; [value] and [parent] are the caller's views that show it, when it has them. */
        fun onSelected(value: View?, parent: TextView?, model: CustomerModel?, show: Boolean)

        fun onDismiss()
    }

    private val dialogs = OrderOptionDialogs(activity)

    fun show(transports: List<CustomerModel>?, current: CustomerModel?, value: View?, parent: TextView?, listener: Listener) {
        dialogs.onDismiss = { listener.onDismiss() }
        dialogs.showTransport(transports, current, true) { listener.onSelected(value, parent, it, true) }
    }

    fun dismiss() {
        dialogs.dismiss()
    }
}
