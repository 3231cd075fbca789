/*
 * Shows a customer-service help page. onCreate binds the header bar, empty-state view, problem
 * list and bottom contact bar, then loadData fetches problems through a ProblemListTask. On
 * success showProblems puts the common problems in a non-selectable list header, appends a fixed
 * "反馈与建议" entry to the more-problems list and hands both to the list view. On failure it shows an
 * error toast and the empty view, which reloads when tapped. Row taps open either the feedback
 * intent (last row) or a model's sub-list, while common-problem and detail taps open a problem
 * page.
 */
package com.dramenia.activity

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.AdapterView
import com.dramenia.model.FeedBackCommonProModel
import com.dramenia.model.FeedBackMoreProModel
import com.dramenia.view.FeedBackPageListView
import com.dramenia.view.FeedbackBottomView
import com.dramenia.view.FeedbackCommonView
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.asyn.net.ProblemListTask
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.feedback.R
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import finals.head.AppBar
import kotlinx.coroutines.launch
import v2.Route

@Route(path = "/feedback/feedback")
class FeedbackPageNewActivity : FeedbackBaseActivity() {

    private var appBar: AppBar? = null
    private var nullDataView: View? = null
    private var listView: FeedBackPageListView? = null
    private var bottomView: FeedbackBottomView? = null
    private var commonView: FeedbackCommonView? = null
    /**
     * Holds the one in-flight request so it can be cancelled before a reload and on destroy.
     */
    private var requestTask2: ProblemListTask? = null

    private fun initView() {
        appBar = findViewById(R.id.app_bar)
        // Only the back type finishes the page; any other header click is ignored.
        appBar!!.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onHeadViewClick(type: Int, view: View?) {
                if (type == AppBar.TYPE_BACK) {
                    finish()
                }
            }
        })
        appBar!!.setBigTitle("客服")

        nullDataView = findViewById(R.id.feedback_null_data)
        nullDataView!!.setOnClickListener(this::onNullDataClick)

        listView = findViewById(R.id.list)
        listView!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            onListItemClick(parent, view, position, id)
        }
        listView!!.setProblemDetailCallback { position, content ->
            onProblemDetailClick(position, content)
        }

        bottomView = findViewById(R.id.feedback_bottom)
        // The service mode is applied only when the suspend query returns, while the contact
        // listener below is registered at once, so a contact click can come before the mode is
        // set.
        activityScope.launch {
            bottomView?.setServiceMode(queryServiceAvailable())
        }
        bottomView!!.setOnContactClickListener(object : FeedbackBottomView.OnContactClickListener {
            override fun onContactClick() {
                activityScope.launch {
                    gotoService()
                }
            }
        })

    }

    /**
     * 网络异常、空数据，触摸后重新加载
     */
    private fun onNullDataClick(view: View?) {
        loadData()
    }

    private fun onListItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The list count includes header rows, so the last position is always the appended
        // feedback entry whether or not the common-problem header is present.
        if (position == listView?.count!! - 1) {
            // 点击最后一项（反馈与建议）
            ActivityLauncher.start(this, IntentFactory.createIntent(this, ""))
            return
        }
        // Models are indexed without headers: with the common header present, position 3 maps to
        // model 2, and the header itself gives -1 and is dropped.
        val actualPosition = position - listView?.headerViewsCount!!
        if (actualPosition < 0) return
        val model = listView?.getModel(actualPosition)
        val subList = listView?.getChildItemList(actualPosition)
        if (model != null && subList != null) {
            openMorePro(model, subList)
        }
    }

    private fun onProblemDetailClick(position: Int, content: String?) {
        openProblemPage(position, content)
    }

    private fun cancelRequest3() {
        // Clearing the field after cancelling keeps at most one task referenced, so a retry never
        // leaves two requests feeding showProblems.
        requestTask2?.let { it.cancel(); requestTask2 = null }
    }

    private fun loadData() {
        cancelRequest3()
        val task = ProblemListTask(this, object : NetCallbacks.NetCallback {
            override fun onSuccess(task: Any?, result: NetResult.ResponseCode?) {
                // The callback receives the task untyped; anything that is not a ProblemListTask
                // is ignored and nothing is shown.
                val t = task as? ProblemListTask ?: return
                showProblems(t.moreProList, t.childItems, t.commonList)
            }

            override fun onFailure(task: Any?, result: NetResult.ResponseCode?) {
                ToastUtils.showError(this@FeedbackPageNewActivity, result)
                setContentVisible(false)
            }

            override fun onStart(task: Any?) {}
        }).also { requestTask2 = it }
        task.execute(problemScore)
    }

    private fun initCommonView() {
        commonView = FeedbackCommonView(this)
        commonView!!.setOnItemClickListener { parent, view: View?, position, id ->
            onCommonItemClick(parent, view, position, id)
        }
    }

    private fun onCommonItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        val c = commonView!!.getTopItem(position) ?: return
        openProblemPage(c.status, c.content)
    }

    private fun showProblems(
        list: MutableList<FeedBackMoreProModel>,
        childItems: SparseArray<ArrayList<FeedBackMoreProModel>>,
        commonList: MutableList<FeedBackCommonProModel>
    ) {
        // Without a list view there is nowhere to show data, so the result is dropped.
        val listView = this.listView ?: return
        // 常见问题
        try {
            // Removing any earlier header first keeps repeated loads from stacking several
            // common-problem headers; exceptions are printed and ignored.
            commonView?.let {
                listView.removeHeaderView(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (commonList.size > 0) {
            try {
                if (commonView == null) {
                    initCommonView()
                }
                listView.addHeaderView(commonView, null, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // commonView is non-null here because initCommonView ran above when it was missing.
            commonView!!.setTopList(commonList)
        }
        // 添加最后一项：反馈与建议
        FeedBackMoreProModel().apply {
            count = 0
            title = "反馈与建议"
            list.add(this)
        }
        // 更多问题
        if (list.size > 0) {
            listView.setData(list, childItems)
        }
        setContentVisible(commonList.size > 0 || list.size > 0)
    }

    private fun setContentVisible(visible: Boolean) {
        // Exactly one of the list and the empty view is visible after every call.
        if (visible) {
            listView?.visibility = View.VISIBLE
            nullDataView?.visibility = View.GONE
        } else {
            listView?.visibility = View.GONE
            nullDataView?.visibility = View.VISIBLE
        }
    }

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        // The layout must be set before initView looks up views, and loadData runs last because
        // its callbacks use those views.
        setContentView(R.layout.activity_feedback_page)
        initView()
        loadData()
    }

    override fun onDestroy() {
        // The pending task is cancelled before the list is reset and the activity torn down.
        cancelRequest3()
        listView?.reset()
        super.onDestroy()
    }
}
