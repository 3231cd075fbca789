/*
 * Shows the staff member from setServicer in a dialog. setServicer and onCreate both call bind, so
 * the model may be set before or after creation. The call button hands the stored phone to
 * ToastUtils.callPhone and then closes the dialog.
 */
package com.alvirel.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alvirel.comdialog.v2.BaseDialog
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.model.OrderServicerModel
import com.milanix.paotui.lib.util.ToastUtils

/**
 * After a comment the service staff look into: who looks into it (name, job, rating) and a button
 * that calls them.
 */
class ServicerInfoDialog(activity: Activity) : BaseDialog(activity) {

    private var servicer: OrderServicerModel? = null

    fun setServicer(servicer: OrderServicerModel?) {
        this.servicer = servicer
        bind()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_servicer_info)
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.servicer_call)?.setOnClickListener {
            ToastUtils.callPhone(context, servicer?.phone)
            dismiss()
        }
        findViewById<View>(R.id.servicer_close)?.setOnClickListener { dismiss() }
        bind()
    }

    private fun bind() {
        val model = servicer ?: return
        findViewById<TextView>(R.id.servicer_name)?.text = model.name
        // A null job title or rating is left out: a title of "Manager" with a null rating shows
        // "Manager", and with both it shows "Manager · 4.9".
        findViewById<TextView>(R.id.servicer_job)?.text = listOfNotNull(model.jobTitle, model.rating).joinToString(" · ")
    }
}
