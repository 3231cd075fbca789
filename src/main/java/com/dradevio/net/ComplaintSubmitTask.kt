package com.dradevio.net

import android.app.Activity
import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * Reports the rider of the order the report page is about: the order ("OrderId") and the
 * uploaded picture ("PictureId") come from the page's intent. The answer's id is [result].
 */
class ComplaintSubmitTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, false, "正在提交...", callback) {

    var result: String? = null
        private set

    fun submit(description: String?) {
        val intent = (context as? Activity)?.intent
        send(
            RequestBodyBuilder(TAG).add(intent?.getStringExtra("OrderId")).add(description)
                .add(intent?.getStringExtra("PictureId")).toString()
        )
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            result = bodyOf(mCode).optString("ReportId")
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "9109"
    }
}
