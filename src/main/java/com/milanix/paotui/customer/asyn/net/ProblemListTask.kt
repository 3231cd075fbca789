package com.milanix.paotui.customer.asyn.net

import android.content.Context
import android.util.SparseArray
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.dramenia.model.FeedBackCommonProModel
import com.dramenia.model.FeedBackMoreProModel

/**
 * Loads the customer-service help page (tag [TAG]; field: the problem score the page was opened
 * with). The answer's Body holds "Common", the common problems ({"status": id, "content": title}),
 * and "Subjects", the help subjects ({"type", "title", "content": icon, "count"}) each with its
 * problems in "Children" ({"type": id, "title"}).
 */
class ProblemListTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    /** The help subjects, in the server's order. */
    var moreProList: MutableList<FeedBackMoreProModel> = ArrayList()
        private set

    /** The problems of each subject, by the subject's type. */
    var childItems: SparseArray<ArrayList<FeedBackMoreProModel>> = SparseArray()
        private set

    /** The common problems shown above the subjects. */
    var commonList: MutableList<FeedBackCommonProModel> = ArrayList()
        private set

    fun execute(problemScore: String?) {
        send(RequestBodyBuilder(TAG).add(problemScore).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            val common = ArrayList<FeedBackCommonProModel>()
            body.optJSONArray("Common")?.let { array ->
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i) ?: continue
                    common.add(FeedBackCommonProModel().apply {
                        status = item.optInt("status")
                        content = item.optString("content")
                    })
                }
            }
            val subjects = ArrayList<FeedBackMoreProModel>()
            val children = SparseArray<ArrayList<FeedBackMoreProModel>>()
            body.optJSONArray("Subjects")?.let { array ->
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i) ?: continue
                    val subject = FeedBackMoreProModel().apply {
                        type = item.optInt("type")
                        title = item.optString("title")
                        content = item.optString("content")
                        count = item.optInt("count")
                    }
                    subjects.add(subject)
                    val own = ArrayList<FeedBackMoreProModel>()
                    item.optJSONArray("Children")?.let { list ->
                        for (j in 0 until list.length()) {
                            val child = list.optJSONObject(j) ?: continue
                            own.add(FeedBackMoreProModel().apply {
                                type = child.optInt("type")
                                title = child.optString("title")
                            })
                        }
                    }
                    children.put(subject.type, own)
                }
            }
            commonList = common
            moreProList = subjects
            childItems = children
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "7006"
    }
}
