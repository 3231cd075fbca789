package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.bean.CommentTagBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * The comment page's tags: the tags of each star level ("TagList", code the level) and the
 * title of each level ("TitleList").
 */
class NetConnectionCommentTag(
    context: Context?,
    callback: NetCallbacks.RequestCallback?
) : NetTask(context, false, true, "", NetCallbacks.wrap(callback)) {

    var tagList: List<CommentTagBean> = emptyList()
        private set
    var titleList: List<CommentTagBean> = emptyList()
        private set

    /** [status] -1 asks for a cancelled order's tags, 1 for a delivered one's. */
    fun request(status: Int) {
        send(RequestBodyBuilder(TAG).add(status).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            tagList = parse(body.optJSONArray("TagList"))
            titleList = parse(body.optJSONArray("TitleList"))
        }
        return super.parseResponse(mCode)
    }

    private fun parse(array: org.json.JSONArray?): List<CommentTagBean> =
        List(array?.length() ?: 0) { gson.fromJson(array!!.getJSONObject(it).toString(), CommentTagBean::class.java) }

    companion object {
        const val TAG = "9104"
    }
}
