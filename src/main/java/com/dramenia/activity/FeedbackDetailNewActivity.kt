/*
 * Shows the answer to one feedback problem: the problem id comes from the intent,
 * ProblemDetailRequest fetches the detail, and the detail view is shown on success and hidden on
 * failure. At most one request is held at a time; it is cancelled before a new one starts and
 * again in onDestroy. The bottom bar's mode comes asynchronously from queryServiceAvailable, and
 * its contact button runs gotoService. A local "finish_feedback" broadcast closes the screen, with
 * the receiver registered in onCreate and unregistered in onDestroy.
 */
package com.dramenia.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.dramenia.view.FeedBackDetailView
import com.dramenia.view.FeedbackBottomView
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.asyn.net.ProblemDetailRequest
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.feedback.R
import finals.head.AppBar
import kotlinx.coroutines.launch
import v2.Route

@Route(path = "/feedback/feedbackdetail")
class FeedbackDetailNewActivity : FeedbackBaseActivity() {
    private var appBar: AppBar? = null
    private var detailView: FeedBackDetailView? = null
    private var bottomView: FeedbackBottomView? = null

    /**
     * The request currently in flight, or null when none is pending or it has been cancelled.
     */
    private var request: ProblemDetailRequest? = null
    private var receiver: CallbackReceiver? = null
    /**
     * Read from the "problemId" extra and passed to the request's start; it stays null when the
     * intent has no extras.
     */
    private var problemId: String? = null
    private var problemText: String? = null

    private fun registerReceiver() {
        receiver = CallbackReceiver()
        val itFilter = IntentFilter()
        itFilter.addAction("finish_feedback")
        ToastUtils.registerLocalReceiver(this,receiver, itFilter)
    }

    private fun initView(){
        appBar = findViewById(R.id.app_bar)
        appBar!!.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, v: View?) {
                when (type) {
                    AppBar.TYPE_BACK -> finish()
                }
            }
        })
        appBar!!.setBigTitle("客服")
        detailView = findViewById(R.id.feedback_detail)
        bottomView = findViewById(R.id.feedback_bottom)

        bottomView!!.setOnContactClickListener(object : FeedbackBottomView.OnContactClickListener{
            override fun onContactClick() {
                activityScope.launch {
                    gotoService()
                }
            }
        })
        // Let the bottom bar reflect whether the service is currently reachable
        activityScope.launch {
            bottomView?.setServiceMode(queryServiceAvailable())
        }
    }

    /**
     * Clears the field after cancelling, so a second call, as in loadDetail2 followed by
     * onDestroy, does nothing.
     */
    private fun cancelRequest2() {
        if (request != null) {
            request!!.cancelRequest()
            request = null
        }
    }

    /**
     * Closes this screen on the shared "finish_feedback" action, the same one the classify screen
     * listens for.
     */
    inner class CallbackReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (TextUtils.equals(intent?.action, "finish_feedback")) {
                finish()
            }
        }
    }

    private fun unregisterReceiver() {
        ToastUtils.unregisterLocalReceiver(this,receiver)
    }

    private fun loadDetail2() {
        // Drops any earlier request first, so only the newest request is kept in the field.
        cancelRequest2()
        request = ProblemDetailRequest(this, object : NetCallbacks.Callback {
            override fun onSuccess(requester: Any?, result: NetResult.ResponseCode?) {
                // Title and content are read from the requester object itself, so only a
                // ProblemDetailRequest result is shown.
                if (requester is ProblemDetailRequest) {
                    // The view may not be found in the layout; in that case the result is dropped
                    // rather than dereferenced.
                    if (null == detailView) return
                    detailView!!.setVisibility(View.VISIBLE)
                    detailView!!.setDetail(requester.detailTitle(), requester.detailContent())
                }
            }

            override fun onFailure(requester: Any?, result: NetResult.ResponseCode?) {
                // The toast text comes from the response code and may be null when no result was
                // passed; the view is then hidden so no blank detail remains.
                ToastUtils.showToast(this@FeedbackDetailNewActivity,result?.errorMessage())
                if (null == detailView) return
                detailView!!.setVisibility(View.GONE)
            }

            override fun onStart(requester: Any?) {}
        })
        request!!.start(problemId)
    }

    override fun readIntentExtras() {
        super.readIntentExtras()
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            problemId = bundle.getString("problemId")
            problemText = bundle.getString("problem")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedbck_detail_new)

        // initView must precede loadDetail2 so detailView is already set when a callback runs.
        initView()
        registerReceiver()
        loadDetail2()
    }

    override fun onDestroy() {
        // Cancelled before the receiver is removed and before super.onDestroy, so the request is
        // not left running after the screen is gone.
        cancelRequest2()
        unregisterReceiver()
        super.onDestroy()
    }
}
