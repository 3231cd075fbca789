package com.milanix.paotui.customer.asyn.net

import android.content.Context
import android.util.Base64
import com.alvirel.net.UploadParams
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import java.io.File

/**
 * Uploads the picture of a screen feedback (tag 7001, as [UploadParams]). On success the code the
 * callback gets carries, as its message, the id the server keeps the picture under ("ChatId"),
 * which the feedback then names.
 */
class ImageUploadRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, true, "正在上传...", callback) {

    fun upload(imagePath: String?) {
        val file = File(imagePath ?: "")
        val content = try {
            Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
        } catch (e: Exception) {
            null
        }
        // An unreadable file sends nothing, so createParams reports it.
        send(if (content == null) null else UploadParams(UploadParams.RequestType.TYPE_8, file.name, content).buildRequestBody())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            mCode.message = bodyOf(mCode).optString("ChatId")
        }
        return super.parseResponse(mCode)
    }
}
