/*
 * Runs a feedback screen in which a ScreenFeedbackProvider holds the flow and this activity
 * supplies the platform pieces. onCreate builds the provider with this activity as both context
 * and view, then calls init(). The provider calls back here to build the app bar and option
 * dialog, load the question list, submit text and upload images. Each network call is kept in its
 * own field and cancelled before a new one of the same kind starts. Success results go back to the
 * provider, and failures are shown as toasts. Activity results, permission results, state save and
 * restore, and destroy are all passed on to the provider.
 */
package com.milanix.paotui.customer.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.dramenia.question.activity.ScreenFeedbackProvider
import com.dramenia.question.activity.ScreenFeedbackView
import com.alvirel.net.FeedbackSubmitRequest
import com.alvirel.net.UploadParams
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.asyn.net.ImageUploadRequest
import com.milanix.paotui.customer.asyn.net.QuestionListRequest
import com.milanix.paotui.customer.dialog.ChoiceDialog
import com.milanix.paotui.lib.util.NumberFormatter
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.tool.PermissionHelper
import finals.head.AppBar
import v2.Route

@Route(path = "/activity/feedbackquestion")
class ScreenFeedbackActivity : BaseActivity(), ScreenFeedbackView {

    /**
     * Assigned only in onCreate, so any callback that runs before onCreate would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var screenFeedbackProvider: ScreenFeedbackProvider

    /**
     * Inflated on the first getAppBarView call and reused after that, so the click listener is
     * attached only once.
     */
    private var appBarView: View? = null
    private var permissionHelper: PermissionHelper? = null
    private var choiceDialog: ChoiceDialog? = null
    /**
     * Each request field holds the request of that kind that is still in flight, or null when
     * there is none.
     */
    private var questionRequest: QuestionListRequest? = null
    private var submitRequest: FeedbackSubmitRequest? = null
    private var uploadRequest: ImageUploadRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenFeedbackProvider = ScreenFeedbackProvider(this, this)
        screenFeedbackProvider.init()
    }

    override fun cancelQuestionRequest() {
        // Cancels the pending request and drops the reference, so a second call, or a call with
        // nothing pending, does nothing.
        questionRequest?.let {
            it.cancel()
            questionRequest = null
        }
    }

    override fun cancelSubmit() {
        submitRequest?.let {
            it.cancel()
            submitRequest = null
        }
    }

    override fun cancelUpload() {
        uploadRequest?.let {
            it.cancel()
            uploadRequest = null
        }
    }

    override fun getAppBarView(): View {
        if (appBarView == null) {
            // Inflated with a null parent, so the view gets no layout params from a container
            // here.
            appBarView = LayoutInflater.from(this).inflate(R.layout.view_appbar, null)
            val appBar = appBarView!!.findViewById<AppBar>(R.id.app_bar)
            appBar.setHeadType(1)
            appBar.setTitle("反馈问题")
            appBar.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
                override fun onClick(type: Int, view: View?) {
                    if (type == AppBar.TYPE_BACK) {
                        finish()
                    }
                }
            })
        }
        return appBarView!!
    }

    override fun getCityCode(): String {
        // Falls back to an empty string when the account has no city code.
        return appHelper.getAccountInfo().getCityCode() ?: ""
    }

    override fun getOptionDialog(): Dialog {
        if (choiceDialog == null) {
            choiceDialog = ChoiceDialog(this)
            // Option 1 opens only after the camera permission check, while option 2 goes straight
            // to the provider. Any other value is ignored.
            choiceDialog!!.setOnOptionClick { _, which: Int ->
                if (which == 1) {
                    checkPermissions()
                } else if (which == 2) {
                    screenFeedbackProvider.onOptionSelected(2)
                }
            }
        }
        return choiceDialog!!
    }

    override fun getQuestionActivityClass(): Class<*> {
        return ScreenFeedbackQuestionActivity::class.java
    }

    override fun getAccountUserId(): String {
        return appHelper.getAccountInfo().getUserId().toString()
    }

    override fun loadImage(view: ImageView?, url: String?) {
        ImageLoader.with(this).displayImage(view, url)
    }

    /**
     * The helper is created lazily and kept for the activity's lifetime, and onDestroy releases
     * it.
     */
    private fun checkPermissions() {
        if (permissionHelper == null) {
            permissionHelper = PermissionHelper(this)
        }
        // The provider hears about option 1 only when permission is granted; if it is denied,
        // nothing happens.
        permissionHelper?.checkCameraPermission { granted ->
            if (granted) {
                screenFeedbackProvider.onOptionSelected(1)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The provider sees each result before the superclass does; the permission and restore
        // forwards below use the same order.
        screenFeedbackProvider.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        permissionHelper?.release()
        screenFeedbackProvider.onDestroy()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        screenFeedbackProvider.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        screenFeedbackProvider.onRestoreInstanceState(savedInstanceState)
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        screenFeedbackProvider.onSaveInstanceState(outState, outPersistentState)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // This overload has no persistable bundle, so an empty one is passed and the provider can
        // use a single save method for both overloads.
        screenFeedbackProvider.onSaveInstanceState(outState, PersistableBundle())
        super.onSaveInstanceState(outState)
    }

    override fun requestQuestions() {
        // The earlier request is cancelled first, so only one question load is in flight and a
        // stale response cannot overwrite a newer one.
        cancelQuestionRequest()
        questionRequest = QuestionListRequest(this, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, responseCode: NetResult.ResponseCode?) {
                // The success is ignored unless the connection is a QuestionListRequest; the types
                // and tips are then read from that request.
                if (connection is QuestionListRequest) {
                    screenFeedbackProvider
                        .onQuestionsLoaded(connection.getQuestionTypes(), connection.getQuestionTips())
                }
            }

            override fun onFailure(connection: Any?, responseCode: NetResult.ResponseCode?) {
                // The toast shows the response code's message, or null when no code was given.
                ToastUtils.showToast(this@ScreenFeedbackActivity, responseCode?.getMessage())
            }

            override fun onCancel(connection: Any?) {
                // 默认没有作用
            }
        })
        // The non-null assertion holds because the field was assigned on the line above.
        questionRequest!!.request()
    }

    override fun submitFeedback(content: String?) {
        // Like the question load, this keeps only one submission in flight at a time.
        cancelSubmit()
        submitRequest = FeedbackSubmitRequest(this, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, responseCode: NetResult.ResponseCode?) {
                if (connection is FeedbackSubmitRequest) {
                    // The provider gets the result code and message read from the request object
                    // itself, not from responseCode.
                    screenFeedbackProvider.onFeedbackSubmitted(connection.getResultCode(), connection.getResultMessage())
                }
            }

            override fun onFailure(connection: Any?, responseCode: NetResult.ResponseCode?) {
                ToastUtils.showToast(this@ScreenFeedbackActivity, responseCode?.getMessage())
            }

            override fun onCancel(connection: Any?) {
                // 默认没有作用
            }
        })
        submitRequest!!.submit(UploadParams.RequestType.TYPE_8, content)
    }

    override fun uploadImage(imagePath: String?) {
        cancelUpload()
        uploadRequest = ImageUploadRequest(this, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, responseCode: NetResult.ResponseCode?) {
                // Unlike the other two calls, this success skips the connection type check and
                // passes the response code's message, which may be null, to the provider.
                screenFeedbackProvider
                    .onImageUploaded(responseCode?.getMessage())
            }

            override fun onFailure(connection: Any?, responseCode: NetResult.ResponseCode?) {
                ToastUtils.showToast(this@ScreenFeedbackActivity, responseCode?.getMessage())
            }

            override fun onCancel(connection: Any?) {
                // 默认没有作用
            }
        })
        uploadRequest!!.upload(imagePath)
    }

    override fun validateText(content: String?): Boolean {
        // Text validity is decided entirely by NumberFormatter.isValid.
        return NumberFormatter.isValid(content)
    }
}
