/*
 * Hosts the report screen as the FeedbackView for a FeedbackPresenter, which is started in
 * onCreate and released in onDestroy. The presenter drives the flow and calls back into this
 * activity for the app bar, the reason dialog, user details, image loading and network submission.
 * Activity results and permission results are forwarded to it. Each of the three submissions
 * cancels its previous instance before starting; the upload and complaint report success to the
 * presenter, while the feedback task shows a dialog that closes the screen.
 */
package com.dradevio.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.dramenia.question.activity.FeedbackPresenter
import com.dramenia.question.activity.FeedbackView
import com.alvirel.comdialog.v2.BaseDialog
import com.alvirel.dialog.CommonDialog
import com.alvirel.net.FeedbackConstants
import com.alvirel.net.FeedbackSubmitRequest
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult.ResponseCode
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.dialog.ChoiceDialog
import com.milanix.paotui.lib.util.NumberFormatter
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.net.ComplaintSubmitTask
import com.dradevio.net.FeedbackSubmitTask
import com.dradevio.uufreight.R
import finals.head.AppBar
import v2.Route

@Route(path = "/activity/report")
class ReportActivity : BaseActivity(), FeedbackView {

    /**
     * Created in onCreate and used with !! afterwards, so every callback relies on onCreate having
     * run.
     */
    private var presenter: FeedbackPresenter? = null

    private var rootView: View? = null

    private var reasonDialog: ChoiceDialog? = null

    private var complaintSubmitTask: ComplaintSubmitTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = FeedbackPresenter(this, this)
        presenter!!.start()
    }

    /**
     * Inflates the app bar once and returns the cached view on later calls; its back button
     * finishes the screen.
     */
    override fun createAppBarView(): View {
        if (rootView == null) {
            rootView =
                    LayoutInflater.from(this@ReportActivity)
                            .inflate(R.layout.view_appbar, null)
            val headView =
                    rootView!!.findViewById<AppBar>(com.dradevio.home.main.R.id.app_bar)
            headView.setHeadType(1)
            headView.setTitle("举报")
            headView.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
                override fun onHeadViewClick(type: Int, view: View?) {
                    if (type == AppBar.TYPE_BACK) {
                        finish()
                    }
                }
            })
        }
        return rootView!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter sees the result before the base class does.
        presenter!!.handleActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun createReasonDialog(): Dialog {
        // Built once and reused; only choices 1 and 2 reach the presenter, and any other index is
        // ignored.
        if (reasonDialog == null) {
            reasonDialog = ChoiceDialog(this)
            reasonDialog?.setOnSelectedListener { _, which ->
                when (which) {
                    1 -> presenter!!.onReasonSelected(1)
                    2 -> presenter!!.onReasonSelected(2)
                    else -> {}
                }
            }
        }
        return reasonDialog!!
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        presenter!!.handlePermissionResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun getUserPhone(): String {
        // An unset phone becomes an empty string, so the presenter never gets null.
        return app.userInfo.phone ?: ""
    }

    override fun isValidPhone(phone: String?): Boolean {
        return NumberFormatter.isValidMobile(phone)
    }

    override fun loadImage(imageView: ImageView, path: String) {
        ImageLoader.with(this)
                .display(imageView, path)
    }

    override fun getUserName(): String {
        return app.userInfo.name ?: ""
    }

    /**
     * Pending feedback upload; cancelled and cleared before each new one and by
     * cancelFeedbackRequest.
     */
    private var uploadRequest: FeedbackSubmitRequest? = null
    override fun submitFeedbackRequest(path: String?) {
        // Cancels a previous upload so only one request reports back.
        cancelFeedbackRequest()
        uploadRequest = FeedbackSubmitRequest(this, object : NetCallbacks.NetCallback {
            override fun onSuccess(caller: Any?, code: ResponseCode?) {
                // The feedback id and code are read from the request itself and passed to the
                // presenter.
                if (caller is FeedbackSubmitRequest) {
                    presenter!!.onFeedbackSuccess(caller.feedbackId, caller.feedbackCode)
                }
            }

            override fun onFailure(caller: Any?, code: ResponseCode?) {
                // Failures only show the network error; the presenter is not told.
                ToastUtils.showNetError(this@ReportActivity, code)
            }

            override fun onCancel(caller: Any?) {}
        })
        // Sends with type TYPE_10 and the given path, which may be null.
        uploadRequest?.submit(FeedbackConstants.Type.TYPE_10, path)
    }

    override fun cancelFeedbackRequest() {
        if (uploadRequest != null) {
            uploadRequest?.cancel()
            uploadRequest = null
        }
    }

    override fun onDestroy() {
        // The presenter is released before the base class tears down the activity.
        presenter!!.release()
        super.onDestroy()
    }

    override fun submitComplaint(description: String?) {
        cancelComplaintTask()
        complaintSubmitTask = ComplaintSubmitTask(this, object : NetCallbacks.NetCallback {
            override fun onSuccess(caller: Any?, code: ResponseCode?) {
                if (caller is ComplaintSubmitTask) {
                    // The task's result is handed to the presenter unchanged.
                    presenter!!.onComplaintSuccess(caller.result)
                }
            }

            override fun onFailure(caller: Any?, code: ResponseCode?) {
                ToastUtils.showNetError(this@ReportActivity, code)
            }

            override fun onCancel(caller: Any?) {}
        })
        complaintSubmitTask?.submit(description)
    }

    override fun cancelComplaintTask() {
        if (complaintSubmitTask != null) {
            complaintSubmitTask?.cancel()
            complaintSubmitTask = null
        }
    }

    private var feedbackSubmitTask: FeedbackSubmitTask? = null

    /**
     * 提交投诉
     * @param description  问题描述
     */
    override fun submitFeedback(description: String?) {
        cancelFeedbackTask()
        // Unlike the other two submissions, success is handled here rather than by the presenter.
        feedbackSubmitTask = FeedbackSubmitTask(this, object : NetCallbacks.NetCallback {
            override fun onSuccess(caller: Any?, code: ResponseCode?) {
                val subCommonDialog = CommonDialog(this@ReportActivity, 1)
                subCommonDialog.setPositiveText("我知道了")
                subCommonDialog.setTitle("已成功提交")
                subCommonDialog.setContent("我们将在第一时间进行核实处理，感谢您的反馈~")
                // Touches outside do not dismiss the dialog; any button press finishes the screen.
                subCommonDialog.setCanceledOnTouchOutside(false)
                subCommonDialog.setOnButtonClickListener { _: BaseDialog?, _: Int -> finish() }
                subCommonDialog.show()
            }

            override fun onFailure(caller: Any?, code: ResponseCode?) {
                ToastUtils.showNetError(this@ReportActivity, code)
            }

            override fun onCancel(caller: Any?) {}
        })
        feedbackSubmitTask?.submit(description)
    }

    override fun cancelFeedbackTask() {
        if (feedbackSubmitTask != null) {
            feedbackSubmitTask?.cancel()
            feedbackSubmitTask = null
        }
    }
}
