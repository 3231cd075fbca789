package com.alvirel.dialog

import android.app.Activity
import android.app.AlertDialog
import com.milanix.paotui.customer.model.AddOrderDriverInfo

/**
 * Asks whether the order goes to the runner the user assigned: the runner's name, car model and
 * plate number; 确定 or 取消 tells the [Listener].
 */
class AssignedRunnerDialog(private val activity: Activity) {

    interface Listener {
        fun onConfirm()

        fun onCancel()
    }

    private var dialog: AlertDialog? = null

    fun show(info: AddOrderDriverInfo, listener: Listener) {
        if (activity.isFinishing) return
        dismiss()
        val lines = listOfNotNull(info.getDriverName(), info.getCarModel(), info.getPlateNumber())
            .filter { it.isNotEmpty() }
        dialog = AlertDialog.Builder(activity)
            .setTitle("指定专人")
            .setMessage(lines.joinToString("\n"))
            .setPositiveButton("确定") { _, _ -> listener.onConfirm() }
            .setNegativeButton("取消") { _, _ -> listener.onCancel() }
            .setCancelable(false)
            .show()
    }

    fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }
}
