package com.alvirel.net

import com.dradevio.retrofit2.bean.BaseRequestBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/** A file sent to the server, base64 encoded, with what it is for. */
class UploadParams(
    val type: RequestType,
    val fileName: String?,
    val content: String?
) : BaseRequestBean() {

    /** What an upload is for; code is what the server is told. */
    enum class RequestType(val code: Int) {
        /** A screen feedback: its picture, and the feedback itself (FeedbackSubmitRequest.submit). */
        TYPE_8(8),

        /** A picture sent in the feedback chat. */
        TYPE_9(9),

        /** A picture attached to a report of an order's rider. */
        TYPE_10(10),

        /** A picture whose address is to be read (the complete-address page). */
        TYPE_11(11)
    }

    override fun buildRequestBody(): String {
        return RequestBodyBuilder(TAG).add(type.code).add(fileName).add(content).toString()
    }

    companion object {
        const val TAG = "7001"
    }
}
