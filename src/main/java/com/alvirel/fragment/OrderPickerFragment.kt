package com.alvirel.fragment

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.alvirel.bean.AddOrderModel
import com.alvirel.dialog.AssignedRunnerDialog
import com.alvirel.dialog.OrderNoteDialog
import com.alvirel.dialog.SearchResultDialog
import com.alvirel.dialog.ServiceTimeDialog
import com.alvirel.dialog.TipsFeeDialog
import com.alvirel.dialog.TransportDialog
import com.dradevio.process.OrderOptionDialogs
import com.milanix.paotui.customer.model.AddOrderDriverInfo
import com.milanix.paotui.customer.model.CustomerModel
import com.milanix.paotui.customer.view.ServiceTimeLengthPicker

/**
 * The pickers of the web order page (the shop to buy at, the arrival time and the tip) and of the
 * React Native order page (transport, note, tip, time, hours of service, the assigned runner).
 * Each writes the pick into the order and calls back.
 */
class OrderPickerFragment(private val activity: Activity) {

    private val optionDialogs = OrderOptionDialogs(activity)

    private var shopDialog: SearchResultDialog? = null

    private var tipDialog: AlertDialog? = null

    private var transportDialog: TransportDialog? = null
    private var noteDialog: OrderNoteDialog? = null
    private var tipsFeeDialog: TipsFeeDialog? = null
    private var serviceTimeDialog: ServiceTimeDialog? = null
    private var timeLengthPicker: ServiceTimeLengthPicker? = null
    private var runnerDialog: AssignedRunnerDialog? = null

    /** The shops of the order's goods. */
    fun showShopList(order: AddOrderModel, listener: SearchResultDialog.Listener) {
        shopDialog?.dismiss()
        shopDialog = SearchResultDialog(activity, order.goodsInfo?.shopList).apply {
            setListener(listener)
            show()
        }
    }

    /**
     * [isCustom]: the user asks for a time, which is booked ([AddOrderModel.startTime]) and
     * shown in [view]; otherwise (a new shop) [view] shows the order's time again.
     */
    fun showTimePicker(view: TextView?, order: AddOrderModel, isCustom: Boolean, onPicked: () -> Unit) {
        if (!isCustom) {
            if (order.arriveTimeMode?.startsWith("1") == true) view?.text = order.appointmentTitle
            onPicked()
            return
        }
        optionDialogs.showTime { time, text ->
            order.startTime = time
            order.appointmentTitle = text
            order.arriveTimeMode = "1"
            view?.text = text
            onPicked()
        }
    }

    /** The tips of [tipList], in yuan. */
    fun showTipPicker(order: AddOrderModel, tipList: List<Int>?, onPicked: () -> Unit) {
        val tips = tipList ?: emptyList()
        if (activity.isFinishing || tips.isEmpty()) return
        tipDialog = AlertDialog.Builder(activity)
            .setTitle("加小费")
            .setItems(tips.map { "${it}元" }.toTypedArray()) { _, which ->
                order.plusMoney = tips[which]
                onPicked()
            }
            .show()
    }

    /** The transports of [transports]; the pick becomes the order's transport. */
    fun showTransportDialog(transports: List<CustomerModel>?, order: AddOrderModel, value: View?, parent: TextView?, listener: TransportDialog.Listener) {
        val dialog = transportDialog ?: TransportDialog(activity).also { transportDialog = it }
        dialog.show(transports, order.transportTool, value, parent, object : TransportDialog.Listener {
            override fun onSelected(value: View?, parent: TextView?, model: CustomerModel?, show: Boolean) {
                if (model != null) order.setTransport(model)
                listener.onSelected(value, parent, model, show)
            }

            override fun onDismiss() {
                listener.onDismiss()
            }
        })
    }

    /** The order's note, shown in [view] once saved. */
    fun showOrderNoteDialog(order: AddOrderModel, view: TextView?, listener: OrderNoteDialog.Listener) {
        if (activity.isFinishing) return
        noteDialog?.dismiss()
        noteDialog = OrderNoteDialog(activity).apply {
            setContent(order.getNote(), null)
            setOnSaveListener { note ->
                order.setOrderNote(note)
                view?.text = note
                listener.onSelected(note)
            }
            show()
        }
    }

    /** The tip, up to [maxTips] yuan. */
    fun showTipsFeeDialog(order: AddOrderModel, maxTips: Int, listener: TipsFeeDialog.Listener) {
        val dialog = tipsFeeDialog ?: TipsFeeDialog(activity).also { tipsFeeDialog = it }
        dialog.show(maxTips, object : TipsFeeDialog.Listener {
            override fun onSelected(value: Int) {
                order.setTipFee(value)
                listener.onSelected(value)
            }
        })
    }

    /** The hours of service, [min] to [max] minutes in steps of [step]. */
    fun showTimeLengthDialog(min: Int, max: Int, step: Int, order: AddOrderModel, listener: ServiceTimeLengthPicker.Listener) {
        val picker = timeLengthPicker ?: ServiceTimeLengthPicker(activity).also { timeLengthPicker = it }
        picker.show(min, max, step, listener)
    }

    /** The order's time ([restTime] to [maxTime] minutes ahead); a booked time becomes the order's. */
    fun showServiceTimeDialog(order: AddOrderModel, restTime: Int, maxTime: Int, listener: ServiceTimeDialog.Listener) {
        val dialog = serviceTimeDialog ?: ServiceTimeDialog(activity).also { serviceTimeDialog = it }
        dialog.show(restTime, maxTime, object : ServiceTimeDialog.Listener {
            override fun onCancel(parent: TextView?) {
                listener.onCancel(parent)
            }

            override fun onSelected(selValue: TextView?, text: String?, serviceTime: String?, flag: Boolean) {
                order.startTime = if (flag) serviceTime else ""
                order.appointmentTitle = text
                listener.onSelected(selValue, text, serviceTime, flag)
            }
        })
    }

    /** Whether the order goes to the runner [info]. */
    fun showAssignedRunnerDialog(info: AddOrderDriverInfo, listener: AssignedRunnerDialog.Listener) {
        val dialog = runnerDialog ?: AssignedRunnerDialog(activity).also { runnerDialog = it }
        dialog.show(info, listener)
    }

    fun onDestroy() {
        shopDialog?.dismiss()
        tipDialog?.let { if (it.isShowing) it.dismiss() }
        tipDialog = null
        optionDialogs.dismiss()
        transportDialog?.dismiss()
        noteDialog?.dismiss()
        tipsFeeDialog?.dismiss()
        serviceTimeDialog?.dismiss()
        timeLengthPicker?.dismiss()
        runnerDialog?.dismiss()
    }

    /** The same as [onDestroy]. */
    fun release() = onDestroy()
}
