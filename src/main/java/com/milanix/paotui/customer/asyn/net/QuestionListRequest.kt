package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.bean.CommonQuestionBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * Loads the question types of the screen feedback (tag [TAG], no fields). The answer's Body holds
 * "Types" ({"Type": number, "Name"}) and "Tips", the line shown above them.
 */
class QuestionListRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    private var questionTypes = ArrayList<CommonQuestionBean.ButtonBean>()
    private var questionTips: String? = null

    /** The question types, each as a button: its name and its number. */
    fun getQuestionTypes(): ArrayList<CommonQuestionBean.ButtonBean> = questionTypes

    fun getQuestionTips(): String? = questionTips

    fun request() {
        send(RequestBodyBuilder(TAG).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            val types = ArrayList<CommonQuestionBean.ButtonBean>()
            body.optJSONArray("Types")?.let { array ->
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i) ?: continue
                    types.add(CommonQuestionBean.ButtonBean(item.optString("Name"), item.optInt("Type")))
                }
            }
            questionTypes = types
            questionTips = body.optString("Tips")
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "7009"
    }
}
