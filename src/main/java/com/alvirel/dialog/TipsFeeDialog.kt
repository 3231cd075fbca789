package com.alvirel.dialog

import android.app.Activity
import android.app.AlertDialog
import android.widget.LinearLayout
import com.veltavia.time.view.ChooseLeaveTypeView

/**
 * The tip dialog of the React Native order page: whole yuan from 0 to the page's highest tip on a
 * wheel; 确定 hands the amount to the [Listener].
 */
class TipsFeeDialog(private val activity: Activity) {

    interface Listener {
        fun onSelected(value: Int)
    }

    private var dialog: AlertDialog? = null

    fun show(maxTips: Int, listener: Listener) {
        if (activity.isFinishing) return
        dismiss()
        val wheel = ChooseLeaveTypeView(activity)
        wheel.setData(Array(maxTips.coerceAtLeast(0) + 1) { "${it}元" })
        val box = LinearLayout(activity)
        val height = (activity.resources.displayMetrics.density * 165).toInt()
        box.addView(wheel, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height))
        dialog = AlertDialog.Builder(activity)
            .setTitle("加小费")
            .setView(box)
            .setPositiveButton("确定") { _, _ ->
                listener.onSelected(wheel.getSelectType()?.removeSuffix("元")?.toIntOrNull() ?: 0)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }
}
