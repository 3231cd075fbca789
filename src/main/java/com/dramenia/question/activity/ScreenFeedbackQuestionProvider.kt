package com.dramenia.question.activity

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import com.dradevio.bean.CommonQuestionBean
import com.dradevio.view.QuestioniarView
import com.dramenia.question.R
import com.milanix.paotui.lib.util.ToastUtils

/**
 * The question type page of the screen feedback: the types the feedback page passed
 * ([ScreenFeedbackProvider.EXTRA_QUESTION]) as buttons; "确定" answers the one picked
 * ([ScreenFeedbackProvider.EXTRA_QUESTION_TYPE]).
 */
class ScreenFeedbackQuestionProvider(
    private val activity: Activity,
    private val view: ScreenFeedbackQuestionView
) {
    private var question: CommonQuestionBean? = null
    private var questionView: QuestioniarView? = null
    private var selected = -1

    fun init() {
        activity.setContentView(R.layout.activity_screen_feedback_question)
        activity.findViewById<ViewGroup>(R.id.screen_question_appbar).addView(view.getAppBarView())
        question = activity.intent.getParcelableExtra(ScreenFeedbackProvider.EXTRA_QUESTION)
        questionView = activity.findViewById(R.id.screen_question_view)
        questionView?.bindQuestion(question)
        questionView?.setQuestionViewCallback(object : QuestioniarView.QuestionViewCallback {
            override fun onItemSelected(position: Int) {
                selected = position
                // One type at a time: the others are shown unpicked.
                val menu = questionView?.menuLayout ?: return
                for (i in 0 until menu.childCount) menu.getChildAt(i).isSelected = i == position
            }
        })
    }

    /** Answers the picked type and closes; without one the user is asked to pick. */
    fun confirm() {
        val type = question?.buttons?.getOrNull(selected)
        if (type == null) {
            ToastUtils.showToast(activity, "请选择问题类型")
            return
        }
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(ScreenFeedbackProvider.EXTRA_QUESTION_TYPE, type))
        activity.finish()
    }
}
