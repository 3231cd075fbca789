package com.milanix.paotui.customer.view

import android.app.Activity
import android.app.DatePickerDialog
import com.bigkoo.pickerview.TimePickerView
import java.util.Calendar
import java.util.Locale

/**
 * Picks the user's birthday (year, month and day) and hands it on as "yyyy-MM-dd".
 */
class BirthdayPickerDialog(private val activity: Activity, @Suppress("UNUSED_PARAMETER") type: TimePickerView.Type) {

    interface OnDateSelectListener {
        fun onDateSelected(date: String?)
    }

    private var listener: OnDateSelectListener? = null
    private var cancelable = true
    private var title: String? = null
    private var dialog: DatePickerDialog? = null

    fun setOnDateSelectListener(listener: OnDateSelectListener?) {
        this.listener = listener
    }

    /** Whether a tap outside closes the picker. */
    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    /** The picker's title. */
    fun setTitle(title: String?) {
        this.title = title
    }

    /** Shows the picker, starting at 1990-01-01; no day after today can be picked. */
    fun show() {
        if (activity.isFinishing) return
        val picker = DatePickerDialog(activity, { _, year, month, day ->
            listener?.onDateSelected(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day))
        }, 1990, 0, 1)
        picker.datePicker.maxDate = Calendar.getInstance().timeInMillis
        picker.setTitle(title)
        picker.setCanceledOnTouchOutside(cancelable)
        dialog = picker
        picker.show()
    }

    /** Closes the picker. */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
