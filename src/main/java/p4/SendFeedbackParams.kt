package p4

import com.dradevio.retrofit2.bean.BaseRequestBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * One feedback chat message: its text, the order it is about (may be empty), the subject, and the
 * id of an uploaded picture sent instead of text.
 */
class SendFeedbackParams(
    val text: String?,
    val orderId: String?,
    val opinionSubject: String?,
    val chatId: String?
) : BaseRequestBean() {

    override fun buildRequestBody(): String {
        return RequestBodyBuilder(TAG).add(text).add(orderId).add(opinionSubject).add(chatId).toString()
    }

    companion object {
        const val TAG = "7003"
    }
}
