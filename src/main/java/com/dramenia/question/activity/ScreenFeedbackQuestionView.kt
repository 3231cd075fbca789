package com.dramenia.question.activity

import android.view.View

/** What the question type page ([ScreenFeedbackQuestionProvider]) needs of its activity. */
interface ScreenFeedbackQuestionView {

    /** The app bar; its "确定" calls [ScreenFeedbackQuestionProvider.confirm]. */
    fun getAppBarView(): View
}
