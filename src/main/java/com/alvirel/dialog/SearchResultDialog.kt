package com.alvirel.dialog

import android.app.Activity
import android.app.AlertDialog
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * A list of addresses to pick one from (the shops of the web order's goods); the pick goes to the
 * [Listener] and the dialog closes.
 */
class SearchResultDialog(private val activity: Activity, private val items: List<SearchResultItem>?) {

    interface Listener {
        fun onItemSelected(bean: SearchResultItem?)
    }

    private var listener: Listener? = null

    private var dialog: AlertDialog? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun show() {
        val list = items ?: emptyList()
        if (activity.isFinishing) return
        dialog = AlertDialog.Builder(activity)
            .setTitle("选择购买地址")
            .setItems(list.map { (it.name ?: "") + "  " + (it.address ?: "") }.toTypedArray()) { _, which ->
                listener?.onItemSelected(list[which])
            }
            .show()
    }

    fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }
}
