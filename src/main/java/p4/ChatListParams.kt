package p4

import com.dradevio.retrofit2.bean.BaseRequestBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/** One page of a feedback chat: page number, page size, the subject, and the oldest id held. */
class ChatListParams(
    val page: Int,
    val pageSize: Int,
    val opinionSubject: String?,
    val lastId: Long
) : BaseRequestBean() {

    override fun buildRequestBody(): String {
        return RequestBodyBuilder(TAG).add(page).add(pageSize).add(opinionSubject).add(lastId).toString()
    }

    companion object {
        const val TAG = "7002"
    }
}
