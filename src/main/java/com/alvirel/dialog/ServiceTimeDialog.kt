package com.alvirel.dialog

import android.app.Activity
import android.app.AlertDialog
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.lib.util.ToastUtils
import com.veltavia.time.view.ChooseLeaveView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The time dialog of the React Native order page: 立即 (at once), or a date and hour on the wheel
 * from [show]'s earliest minutes ahead on, up to its latest. The pick is handed to the [Listener]:
 * the text shown, the time the server takes ("yyyy-MM-dd HH:00:00") and true for a booked time.
 */
class ServiceTimeDialog(private val activity: Activity) {

    interface Listener {
        fun onCancel(parent: TextView?)

        fun onSelected(selValue: TextView?, text: String?, serviceTime: String?, flag: Boolean)
    }

    private var dialog: AlertDialog? = null

    /** [restMinutes]: the earliest booking, minutes from now; [maxMinutes]: the latest. */
    fun show(restMinutes: Int, maxMinutes: Int, listener: Listener) {
        if (activity.isFinishing) return
        dismiss()
        val now = System.currentTimeMillis()
        val view = ChooseLeaveView(activity)
        view.setTime(SimpleDateFormat("yyyy-MM-dd-HH", Locale.CHINA).format(Date(now + restMinutes * 60_000L)), true)
        val box = LinearLayout(activity)
        val height = (activity.resources.displayMetrics.density * 165).toInt()
        box.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height))
        val created = AlertDialog.Builder(activity)
            .setTitle("选择时间")
            .setView(box)
            .setPositiveButton("确定", null)
            .setNeutralButton("立即") { _, _ -> listener.onSelected(null, "立即", null, false) }
            .setNegativeButton("取消") { _, _ -> listener.onCancel(null) }
            .create()
        dialog = created
        created.show()
        created.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val time = view.getSubmitTime()
            val picked = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time)?.time ?: now
            if (picked > now + maxMinutes * 60_000L) {
                ToastUtils.showToast(activity, "请选择${maxMinutes / 60}小时内的时间")
                return@setOnClickListener
            }
            created.dismiss()
            listener.onSelected(null, view.getShowTime(), time, true)
        }
    }

    fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }
}
