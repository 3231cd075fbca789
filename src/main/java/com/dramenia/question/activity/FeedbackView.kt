package com.dramenia.question.activity

import android.app.Dialog
import android.view.View
import android.widget.ImageView

/**
 * The page [FeedbackPresenter] drives: a report of an order's rider, with a description, an
 * optional picture and the user's phone. The page makes the header, the picture-source dialog and
 * the requests; the presenter decides when.
 */
interface FeedbackView {
    fun createAppBarView(): View

    /** Asks where the picture comes from; its choices go to [FeedbackPresenter.onReasonSelected]. */
    fun createReasonDialog(): Dialog

    fun getUserPhone(): String

    fun isValidPhone(phone: String?): Boolean

    fun loadImage(imageView: ImageView, path: String)

    fun getUserName(): String

    /** Uploads the picture at [path]; its id comes back by [FeedbackPresenter.onFeedbackSuccess]. */
    fun submitFeedbackRequest(path: String?)

    fun cancelFeedbackRequest()

    /** Reports the rider; the result comes back by [FeedbackPresenter.onComplaintSuccess]. */
    fun submitComplaint(description: String?)

    fun cancelComplaintTask()

    /** Hands the report to customer service, the last step. */
    fun submitFeedback(description: String?)

    fun cancelFeedbackTask()
}
