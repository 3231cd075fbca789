/*
 * Shows one level of the feedback category tree: the parent category and its child list come from
 * the launching intent, the children are listed in the classify view, and a header built from the
 * parent sits above them. Tapping a child hands its id and title to openProblemPage. The bottom
 * bar's mode is set asynchronously from queryServiceAvailable, and its contact button runs
 * gotoService in activityScope. A local "finish_feedback" broadcast closes the screen; the
 * receiver is registered in onCreate and released in onDestroy, which also resets the header view.
 */
package com.dramenia.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.dramenia.model.FeedBackMoreProModel
import com.dramenia.view.FeedBackClassifyView
import com.dramenia.view.FeedbackBottomView
import com.dramenia.view.FeedbackMoreView
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.feedback.R
import finals.head.AppBar
import kotlinx.coroutines.launch
import v2.Route

@Route(path = "/feedback/feedbackclassify")
class FeedbackClassifyNewActivity : FeedbackBaseActivity() {
    private var appBar: AppBar? = null
    private var classifyView: FeedBackClassifyView? = null
    private var bottomView: FeedbackBottomView? = null
    /**
     * Filled by readIntentExtras from the "parent" extra; stays null when the intent carries no
     * extras.
     */
    private var parentModel: FeedBackMoreProModel? = null
    /**
     * Children from the "childList" extra; null or empty means initMoreHeader adds neither header
     * nor list.
     */
    private var childModels: List<FeedBackMoreProModel>? = null
    private var moreView: FeedbackMoreView? = null
    private var receiver: CallbackReceiver? = null

    private fun registerReceiver() {
        receiver = CallbackReceiver()
        val itFilter = IntentFilter()
        itFilter.addAction("finish_feedback")
        ToastUtils.registerLocalReceiver(this,receiver, itFilter)
    }

    /**
     * Any local "finish_feedback" broadcast closes this screen; the detail screen listens for the
     * same action, so one broadcast closes both when both are open.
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

    override fun readIntentExtras() {
        super.readIntentExtras()
        val bundle = intent.extras
        if (bundle != null) {
            parentModel = bundle.getParcelable("parent")
            childModels = bundle.getParcelableArrayList("childList")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_classify_new)

        initView()
        registerReceiver()
        initMoreHeader()

    }

    /**
     * Runs before initMoreHeader in onCreate, because the header code dereferences classifyView
     * with !! and would throw if it were still unset.
     */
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
        classifyView = findViewById(R.id.classify_view)
        classifyView!!.setProblemDetailCallback { id, title -> openProblemPage(id, title) }
        bottomView = findViewById(R.id.feedback_bottom)
        // Let the bottom bar reflect whether the service is currently reachable
        activityScope.launch {
            bottomView?.setServiceMode(queryServiceAvailable())
        }
        bottomView!!.setOnContactClickListener(object : FeedbackBottomView.OnContactClickListener{
            override fun onContactClick() {
                activityScope.launch {
                    gotoService()
                }
            }
        })
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no finish broadcast reaches an activity that is
        // being torn down.
        unregisterReceiver()
        if (moreView != null) {
            moreView!!.reset()
        }
        super.onDestroy()
    }

    /**
     * Returns null without creating a view when no parent model was passed; otherwise the parent's
     * content feeds the icon and its title the name.
     */
    private fun initMoreView(): FeedbackMoreView? {
        if (null == parentModel) return null
        moreView = FeedbackMoreView(this)
        moreView!!.setIconVisible(true)
        moreView!!.setNameVisible(true)
        moreView!!.setShowLine(true)
        moreView!!.setMoreIcon(parentModel!!.content)
        moreView!!.setNameText(parentModel!!.title)
        return moreView
    }

    private fun initMoreHeader() {
        if (null == childModels || childModels!!.isEmpty()) {
            return
        }

        // Reuses an existing header so repeated calls do not build a second FeedbackMoreView.
        if (moreView == null) {
            moreView = initMoreView()
        }
        // The header is added before the list is set; for a parent with three children it shows
        // the parent's icon and title above three rows.
        classifyView!!.addHeaderView(moreView, null, false)
        classifyView!!.setClassifyList(childModels!!)
    }
}
