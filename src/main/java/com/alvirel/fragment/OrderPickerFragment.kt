package com.alvirel.fragment

import android.app.AlertDialog
import android.widget.TextView
import com.alvirel.bean.AddOrderModel
import com.alvirel.dialog.SearchResultDialog
import com.dradevio.process.OrderOptionDialogs
import com.milanix.paotui.customer.activity.BaseActivity

/**
 * The pickers of the web order page: the shop to buy at, the arrival time and the tip. Each
 * writes the pick into the order and calls back.
 */
class OrderPickerFragment(private val activity: BaseActivity) {

    private val optionDialogs = OrderOptionDialogs(activity)

    private var shopDialog: SearchResultDialog? = null

    private var tipDialog: AlertDialog? = null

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

    fun onDestroy() {
        shopDialog?.dismiss()
        tipDialog?.let { if (it.isShowing) it.dismiss() }
        tipDialog = null
        optionDialogs.dismiss()
    }
}
