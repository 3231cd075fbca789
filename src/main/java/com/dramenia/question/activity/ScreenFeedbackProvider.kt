package com.dramenia.question.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alvirel.netlib.NetResult
import com.dradevio.bean.CommonQuestionBean
import com.dradevio.photo.SelectPhotoUtils
import com.dradevio.util.ActivityLauncher
import com.dradevio.view.QuestionNoteView
import com.dramenia.question.R
import com.milanix.paotui.lib.util.ToastUtils
import org.json.JSONObject

/**
 * The screen feedback page: the user picks the question type (on the page of
 * [ScreenFeedbackView.getQuestionActivityClass]), describes the problem, may add a picture from
 * the camera or the album, and sends it. A picture is uploaded first; the feedback names it by the
 * id the server gave it.
 */
class ScreenFeedbackProvider(
    private val activity: FragmentActivity,
    private val view: ScreenFeedbackView
) {
    private var tipsView: TextView? = null
    private var typeView: TextView? = null
    private var imageView: ImageView? = null
    private var noteView: QuestionNoteView? = null
    private var photoUtils: SelectPhotoUtils? = null

    private var questionTypes: List<CommonQuestionBean.ButtonBean> = ArrayList()
    private var questionTips: String? = null
    private var questionType: CommonQuestionBean.ButtonBean? = null
    private var imagePath: String? = null

    fun init() {
        activity.setContentView(R.layout.activity_screen_feedback)
        activity.findViewById<ViewGroup>(R.id.screen_feedback_appbar).addView(
            view.getAppBarView(),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        tipsView = activity.findViewById(R.id.screen_feedback_tips)
        typeView = activity.findViewById(R.id.screen_feedback_type)
        typeView?.setOnClickListener { openQuestionPage() }
        imageView = activity.findViewById(R.id.screen_feedback_image)
        imageView?.setOnClickListener { view.getOptionDialog().show() }
        noteView = activity.findViewById(R.id.screen_feedback_note)
        noteView?.setNoteSaveClick { submit() }
        view.requestQuestions()
    }

    fun onQuestionsLoaded(types: List<CommonQuestionBean.ButtonBean>?, tips: String?) {
        questionTypes = types ?: ArrayList()
        questionTips = tips
        tipsView?.text = tips
    }

    private fun openQuestionPage() {
        if (questionTypes.isEmpty()) {
            // The types have not come yet: they are asked for again.
            view.requestQuestions()
            return
        }
        val question = CommonQuestionBean().apply {
            subtitle = questionTips
            buttons = ArrayList(questionTypes)
        }
        val intent = Intent(activity, view.getQuestionActivityClass()).putExtra(EXTRA_QUESTION, question)
        ActivityLauncher.startForResult(activity, intent, REQUEST_QUESTION)
    }

    /** The picture dialog's choice: 1 the camera (its permission already checked), 2 the album. */
    fun onOptionSelected(option: Int) {
        when (option) {
            1 -> photoUtils().takePhoto(option, "")
            2 -> photoUtils().pickPhoto(option, "", false, true)
        }
    }

    private fun photoUtils(): SelectPhotoUtils {
        return photoUtils ?: SelectPhotoUtils(activity).also {
            it.setCallback(object : SelectPhotoUtils.Callback {
                override fun onSelected(type: Int, path: String?) {
                    if (path.isNullOrEmpty()) return
                    imagePath = path
                    view.loadImage(imageView, path)
                }

                override fun onError(type: Int, code: Int, error: String?) {
                    ToastUtils.showToast(activity, error)
                }
            })
            photoUtils = it
        }
    }

    private fun submit() {
        val text = noteView?.noteData
        if (!view.validateText(text)) {
            ToastUtils.showToast(activity, "请描述您遇到的问题")
            return
        }
        if (questionType == null) {
            ToastUtils.showToast(activity, "请选择问题类型")
            return
        }
        val path = imagePath
        if (path.isNullOrEmpty()) {
            view.submitFeedback(content(""))
        } else {
            view.uploadImage(path)
        }
    }

    /** The picture is kept under [imageId]; the feedback goes with it. */
    fun onImageUploaded(imageId: String?) {
        view.submitFeedback(content(imageId))
    }

    /** The server's answer to the feedback: its message is shown; once kept (state 1) the page closes. */
    fun onFeedbackSubmitted(code: Int, message: String?) {
        ToastUtils.showToast(activity, message)
        if (code == NetResult.ResponseCode.CODE_SUCCESS) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    /** What is sent: the question type, the description, the picture's id, the user and city. */
    private fun content(imageId: String?): String {
        return JSONObject().apply {
            put("QuestionType", questionType?.type ?: 0)
            put("QuestionName", questionType?.text ?: "")
            put("Content", noteView?.noteData ?: "")
            put("ImageId", imageId ?: "")
            put("UserId", view.getAccountUserId())
            put("CityCode", view.getCityCode())
        }.toString()
    }

    private fun showQuestionType() {
        typeView?.text = questionType?.text ?: activity.getString(R.string.feedback_screen_type_hint)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_QUESTION && resultCode == Activity.RESULT_OK) {
            questionType = data?.getParcelableExtra(EXTRA_QUESTION_TYPE) ?: questionType
            showQuestionType()
        }
    }

    /** The camera permission's answer: once it is granted the user taps the picture again. */
    @Suppress("UNUSED_PARAMETER")
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    }

    fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle?) {
        outState.putParcelable(EXTRA_QUESTION_TYPE, questionType)
        outState.putString(STATE_IMAGE, imagePath)
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle) {
        questionType = savedInstanceState.getParcelable(EXTRA_QUESTION_TYPE)
        imagePath = savedInstanceState.getString(STATE_IMAGE)
        showQuestionType()
        if (!imagePath.isNullOrEmpty()) view.loadImage(imageView, imagePath)
    }

    fun onDestroy() {
        view.cancelQuestionRequest()
        view.cancelUpload()
        view.cancelSubmit()
    }

    companion object {
        /** The question types handed to the type page, as one question (CommonQuestionBean). */
        const val EXTRA_QUESTION = "CommonQuestionBean"

        /** The type picked (CommonQuestionBean.ButtonBean). */
        const val EXTRA_QUESTION_TYPE = "QuestionType"

        private const val STATE_IMAGE = "ImagePath"
        private const val REQUEST_QUESTION = 0x51
    }
}
