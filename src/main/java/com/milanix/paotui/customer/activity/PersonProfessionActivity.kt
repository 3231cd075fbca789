/*
 * Lets the user enter a profession, pre-filled from the "Job" intent extra, and submits it through
 * IndustrySubmitTask. onCreate inflates the layout and wires the app bar and confirm button in
 * initView, then creates JobPresenter in initData, which needs those views to exist. The confirm
 * button trims the input, rejects blank text with a toast and hands the rest to the presenter. On
 * success the presenter returns the job read from the task in a "Job" extra with RESULT_OK and
 * closes the screen.
 */
package com.milanix.paotui.customer.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.alvirel.activity.ActivityDelegate
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.asyn.net.IndustrySubmitTask
import com.milanix.paotui.lib.util.ToastUtils
import finals.head.AppBar

class PersonProfessionActivity : BaseActivity() {

    private var appBar: AppBar? = null
    private var editText: EditText? = null
    private var sureButton: View? = null
    private var jobPresenter: JobPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_personal2)
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter cancel a submit that is still pending when the screen goes away.
        if (jobPresenter != null) {
            jobPresenter!!.onDestroy()
        }
    }

    private fun initView() {
        appBar = findViewById<View>(R.id.app_bar) as AppBar
        appBar!!.setTitle("填写职业")
        appBar!!.setOnHeadViewClickListener { type, view ->
            if (type == AppBar.TYPE_BACK) {
                finish()
            }
        }
        editText = findViewById<View>(R.id.edit_text) as EditText?
        sureButton = findViewById(R.id.sure_btn)
        sureButton!!.setOnClickListener { view ->
            this.onSureClicked(view)
        }
    }

    private fun onSureClicked(view: View) {
        submitProfession()
    }

    private fun submitProfession() {
        // A null field becomes an empty string. Trimming with it <= ' ' strips spaces and control
        // characters from both ends, so "  nurse \n" becomes "nurse", and a whitespace-only entry
        // becomes empty and is rejected below.
        val jobStr = (editText?.text ?: "").toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(jobStr)) {
            ToastUtils.showToast(this, "请填写职业信息")
            return
        }
        // jobPresenter is created in initData during onCreate, before any click can arrive.
        jobPresenter!!.submitJob(jobStr)
    }

    private fun initData() {
        jobPresenter = JobPresenter(this)
        jobPresenter!!.loadJob(intent)
        val inputJobDes = jobPresenter!!.getJob()
        // A previous value is filled in only when it is non-empty, and the keyboard is raised only
        // in that case.
        if (!TextUtils.isEmpty(inputJobDes)) {
            editText!!.setText(inputJobDes)
            ToastUtils.showKeyboard(editText)
        }
    }

    /**
     * Inner class so its callbacks can set the result on the enclosing activity and finish it; it
     * holds at most one request at a time.
     */
    internal inner class JobPresenter(activity: BaseActivity) :
        ActivityDelegate(activity) {
        private var job: String? = null
        private var request: IndustrySubmitTask? = null
        override fun onDestroy() {
            super.onDestroy()
            cancelRequest()
        }

        private fun cancelRequest() {
            if (request != null) {
                request!!.cancel()
                request = null
            }
        }

        fun submitJob(string: String) {
            // A new tap cancels and replaces any earlier submit still pending, so only the latest
            // entry can produce a result.
            cancelRequest()
            request = IndustrySubmitTask(
                activity,
                object : NetCallbacks.NetCallback {
                    override fun onStart(connection: Any?) {}
                    override fun onFailure(connection: Any?, responseCode: NetResult.ResponseCode?) {
                        ToastUtils.showToast(activity, responseCode?.getMessage())
                        // Clearing the reference lets cancelRequest skip a task that has already
                        // ended.
                        request = null
                    }

                    override fun onSuccess(connection: Any?, responseCode: NetResult.ResponseCode?) {
                        // The returned job is read from the task itself, not from the typed
                        // string. If connection is not an IndustrySubmitTask, the screen stays
                        // open, but the request is still cleared.
                        if (connection is IndustrySubmitTask) {
                            val intent: Intent = Intent()
                            intent.putExtra("Job", connection.getJob())
                            this@PersonProfessionActivity.setResult(RESULT_OK, intent)
                            this@PersonProfessionActivity.finish()
                        }
                        request = null
                    }
                }
            )
            request!!.submit(6, string)
        }

        fun getJob(): String? = job

        fun loadJob(intent: Intent?) {
            if (intent != null) {
                job = intent.getStringExtra("Job")
            }
        }
    }
}
