/*
 * Builds a dialog whose wheel lists service lengths from minMinutes to maxMinutes in steps,
 * labelled in hours and minutes, and reports the confirmed length to a Listener. show closes any
 * earlier dialog before building a new one and keeps it in dialog, which dismiss closes and
 * clears.
 */
package com.milanix.paotui.customer.view

import android.app.Activity
import android.app.AlertDialog
import android.widget.LinearLayout
import android.widget.TextView
import com.veltavia.time.view.ChooseLeaveTypeView

/**
 * The hours-of-service picker of the React Native order page: lengths from the shortest to the
 * longest in steps (minutes), shown as hours and minutes on a wheel; 确定 hands the [Listener] the
 * text and the minutes.
 */
class ServiceTimeLengthPicker(private val activity: Activity) {

    interface Listener {
        fun onSelected(value: TextView?, title: String?, serviceDistance: Int)
    }

    private var dialog: AlertDialog? = null

    fun show(minMinutes: Int, maxMinutes: Int, stepMinutes: Int, listener: Listener) {
        if (activity.isFinishing) return
        dismiss()
        // The step is raised to at least 1 because a Kotlin step of zero or less throws; e.g.
        // 60..180 step 30 gives 60, 90, 120, 150, 180, and a min above max gives an empty list.
        val lengths = (minMinutes..maxMinutes step stepMinutes.coerceAtLeast(1)).toList()
        val titles = lengths.map { titleOf(it) }
        val wheel = ChooseLeaveTypeView(activity)
        wheel.setData(titles.toTypedArray())
        val box = LinearLayout(activity)
        // 165 dp converted to pixels with the screen density.
        val height = (activity.resources.displayMetrics.density * 165).toInt()
        box.addView(wheel, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height))
        dialog = AlertDialog.Builder(activity)
            .setTitle("服务时长")
            .setView(box)
            .setPositiveButton("确定") { _, _ ->
                val index = titles.indexOf(wheel.getSelectType()).coerceAtLeast(0)
                // The wheel's selected title is matched back to its length; an unknown title
                // (index -1) falls to 0, and an empty list reports nothing.
                lengths.getOrNull(index)?.let { listener.onSelected(null, titles[index], it) }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }

    private fun titleOf(minutes: Int): String {
        val hours = minutes / 60
        val rest = minutes % 60
        // E.g. 45 gives "45分钟", 120 gives "2小时", 90 gives "1小时30分钟".
        return when {
            hours == 0 -> "${rest}分钟"
            rest == 0 -> "${hours}小时"
            else -> "${hours}小时${rest}分钟"
        }
    }
}
