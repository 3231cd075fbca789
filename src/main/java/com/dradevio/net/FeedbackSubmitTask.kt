package com.dradevio.net

import android.app.Activity
import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * Sends a report to customer service as feedback on its order (subject "举报"): the order
 * ("OrderId") and the uploaded picture ("PictureId") come from the report page's intent.
 */
class FeedbackSubmitTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, false, "正在提交...", callback) {

    fun submit(description: String?) {
        val intent = (context as? Activity)?.intent
        send(
            RequestBodyBuilder(TAG).add(description).add(intent?.getStringExtra("OrderId")).add(SUBJECT)
                .add(intent?.getStringExtra("PictureId")).toString()
        )
    }

    companion object {
        const val TAG = "7003"
        private const val SUBJECT = "举报"
    }
}
