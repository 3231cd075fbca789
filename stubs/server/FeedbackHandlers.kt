// Stands in for the backend's screen feedback services: the question types a user picks from, and
// the feedback it keeps.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** The question types of the screen feedback (number, name), as the service staff wrote them. */
private val SCREEN_QUESTION_TYPES = listOf(1 to "显示异常", 2 to "功能异常", 3 to "价格疑问", 4 to "其他")
private const val SCREEN_QUESTION_TIPS = "请选择您在当前页面遇到的问题"

/** A feedback the server keeps (tag 7008): its kind (8 a screen feedback), what was written, by whom. */
class KeptFeedback(val type: Int, val content: String, val userId: String)

/** The feedback services' records. */
internal class FeedbackStore {
    val feedbacks = ArrayList<KeptFeedback>()
}

/** The feedback kept, oldest first. */
fun LocalServer.feedbacksKept(): List<KeptFeedback> = feedbackStore.feedbacks.toList()

/** 7009: no fields. The question types ("Types": {"Type", "Name"}) and the line above them. */
internal fun screenQuestions(): JsonObject {
    val types = JsonArray()
    SCREEN_QUESTION_TYPES.forEach { (type, name) ->
        types.add(JsonObject().apply {
            addProperty("Type", type)
            addProperty("Name", name)
        })
    }
    return answer("", JsonObject().apply {
        add("Types", types)
        addProperty("Tips", SCREEN_QUESTION_TIPS)
    })
}

/** 7008 for the signed-in [userId]: type, content. Keeps the feedback; the content is required. */
internal fun LocalServer.keepFeedback(userId: String, fields: List<String>): JsonObject {
    val content = fields.getOrNull(1).orEmpty()
    if (content.isEmpty()) {
        return JsonObject().apply {
            addProperty("State", -101)
            addProperty("Msg", "缺少参数：反馈内容")
        }
    }
    val feedback = KeptFeedback(fields.getOrNull(0)?.toIntOrNull() ?: 0, content, userId)
    feedbackStore.feedbacks.add(feedback)
    return answer("提交成功，感谢您的反馈", JsonObject().apply { addProperty("Id", feedbackStore.feedbacks.size) })
}
