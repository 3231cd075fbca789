package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * Asks the server whether a newer version of the app is out (tag [TAG]; fields: the installed
 * version code and name). The answer's Body holds "HasNew" (1 when there is one) and then its
 * "Version" code, "Type" (0 may be skipped, 1 forced), "Content" and "DownloadUrl", which are kept
 * in the app's configuration for the update dialog.
 */
class CheckVersionRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, true, "正在检查更新...", callback) {

    /** Whether the last answer offered a newer version. */
    var hasNewVersion = false
        private set

    fun check(versionCode: Int, versionName: String?) {
        hasNewVersion = false
        send(RequestBodyBuilder(TAG).add(versionCode).add(versionName).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            hasNewVersion = body.optInt("HasNew") == 1
            if (hasNewVersion) {
                appInstance.getConfig().setUpdateInfo(
                    body.optInt("Version"),
                    body.optInt("Type"),
                    body.optString("Content"),
                    body.optString("DownloadUrl")
                )
            }
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "8001"
    }
}
