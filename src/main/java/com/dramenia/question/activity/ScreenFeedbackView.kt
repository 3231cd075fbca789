package com.dramenia.question.activity

import android.app.Dialog
import android.view.View
import android.widget.ImageView

/**
 * What the screen feedback page ([ScreenFeedbackProvider]) needs of its activity: the app bar, the
 * picture dialog, the user, and the requests it sends.
 */
interface ScreenFeedbackView {

    fun getAppBarView(): View

    /** The city the user is in, sent with the feedback. */
    fun getCityCode(): String

    /** Asks where a picture comes from; the provider hears 1 (camera) or 2 (album). */
    fun getOptionDialog(): Dialog

    /** The page that picks the question type. */
    fun getQuestionActivityClass(): Class<*>

    /**
     * The signed-in user's id ("0" signed out). Not named getUserId: Android's own hidden
     * Context.getUserId() (an int) would clash with it in the activity.
     */
    fun getAccountUserId(): String

    fun loadImage(view: ImageView?, url: String?)

    /** Loads the question types; the answer goes to [ScreenFeedbackProvider.onQuestionsLoaded]. */
    fun requestQuestions()

    fun cancelQuestionRequest()

    /** Uploads the picture; its id goes to [ScreenFeedbackProvider.onImageUploaded]. */
    fun uploadImage(imagePath: String?)

    fun cancelUpload()

    /** Sends the feedback; the answer goes to [ScreenFeedbackProvider.onFeedbackSubmitted]. */
    fun submitFeedback(content: String?)

    fun cancelSubmit()

    /** Whether [content] is a description that may be sent. */
    fun validateText(content: String?): Boolean
}
