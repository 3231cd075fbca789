package com.dradevio.unpayorder.dialog

import android.app.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.req.UnPayOrder

/**
 * Keeps the dialogs of the unpaid-order page tied to the order they were opened for: a dialog of
 * another order is closed when a new order is set, and every dialog when the page is destroyed.
 */
class UnpayOrderDialogManager(private val activity: BaseActivity) : LifecycleObserver {

    private var order: UnPayOrder? = null
    private val dialogs = ArrayList<Dialog>()

    init {
        activity.lifecycle.addObserver(this)
    }

    /** A different order (by id) closes the dialogs shown for the previous one. */
    fun setOrder(unPayOrder: UnPayOrder?) {
        if (order?.orderId != unPayOrder?.orderId) {
            dismissAll()
        }
        order = unPayOrder
    }

    /** Shows a dialog for the current order, unless the page is already closing. */
    fun show(dialog: Dialog) {
        if (activity.isFinishing) return
        dialogs.add(dialog)
        dialog.show()
    }

    private fun dismissAll() {
        dialogs.forEach { if (it.isShowing) it.dismiss() }
        dialogs.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        dismissAll()
    }
}
