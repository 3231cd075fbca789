package com.alvirel.net

import android.content.Context
import android.util.Base64
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask
import java.io.File

/**
 * Uploads a picture for the feedback chat. The answer gives the id the picture is sent under
 * ("ChatId"); it may come with an error too, when the picture was kept but not checked.
 * [submit] sends a screen feedback instead (tag [SUBMIT_TAG]); its answer's state and message
 * are [getResultCode] and [getResultMessage].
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

    private var resultCode = 0
    private var resultMessage: String? = null

    fun getResultCode(): Int = resultCode

    fun getResultMessage(): String? = resultMessage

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

    /**
     * A screen feedback ([UploadParams.RequestType.TYPE_8]): [value] is what the page wrote, kept
     * by the server as a feedback of that type. Any other type: [value] is a picture's path,
     * uploaded as [upload] does.
     */
    fun submit(type: UploadParams.RequestType, value: String?) {
        if (type != UploadParams.RequestType.TYPE_8) {
            upload(type, value ?: "")
            return
        }
        send(RequestBodyBuilder(SUBMIT_TAG).add(type.code).add(value).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        resultCode = mCode.code
        resultMessage = mCode.message
        val json = mCode.jsonObject
        if (json != null) {
            chatId = json.optJSONObject("Body")?.optString("ChatId")
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val SUBMIT_TAG = "7008"
    }
}
