package com.alvirel.net

import android.content.Context
import android.util.Base64
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.milanix.paotui.customer.asyn.net.NetTask
import java.io.File

/**
 * Uploads a picture for the feedback chat. The answer gives the id the picture is sent under
 * ("ChatId"); it may come with an error too, when the picture was kept but not checked.
 */
class FeedbackSubmitRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, true, "正在上传...", callback) {

    var chatId: String? = null
        private set

    /** Same as [chatId]: the id the upload is kept under. */
    val feedbackId: String?
        get() = chatId

    /** The upload's file name on the server: its id. */
    val feedbackCode: String?
        get() = chatId

    /** Same as [upload]. */
    fun submit(type: UploadParams.RequestType, path: String?) {
        upload(type, path ?: "")
    }

    /** What the upload is kept under on the server, which later requests name it by. */
    fun uploadedUrl(): String? = chatId

    fun upload(type: UploadParams.RequestType, path: String) {
        val file = File(path)
        val content = try {
            Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
        } catch (e: Exception) {
            null
        }
        // An unreadable file sends nothing, so createParams reports it.
        send(if (content == null) null else UploadParams(type, file.name, content).buildRequestBody())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        val json = mCode.jsonObject
        if (json != null) {
            chatId = json.optJSONObject("Body")?.optString("ChatId")
        }
        return super.parseResponse(mCode)
    }
}
