/*
 * Shows a paged list of driver items that loads through RunningManRequest on pull-down and
 * pull-up. Each pull sets pageindex and calls getData, which cancels any running request before
 * sending a new one for relation, page and a page size of 20. The success callback feeds
 * showResult, which replaces the list on page 1 and appends to it otherwise. pageindex is shared
 * state: it is rolled back on failure, and pull-up stays enabled only while the last page returned
 * items.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.util.PictureLauncher
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2
import com.milanix.paotui.customer.asyn.net.RunningManRequest
import com.milanix.paotui.customer.req.DriverItem
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.system.app.AppInstance
import com.dradevio.util.AppUtil
import finals.view.FPullToRefreListView

class DriverListView : FPullToRefreListView, OnRefreshListener2<ListView>,
    AdapterView.OnItemClickListener {
    var mAdapter: DriverAdapter? = null
    private var relation = 0
    var mApp: AppInstance? = null
    var mGetRunningMan: RunningManRequest? = null
    var pageindex = 1

    constructor(context: Context) : super(context) {
        // relation starts at 1 until setRelation changes it.
        initView(context)
        relation = 1
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
        relation = 1
    }

    private fun getData() {
        cancelRequest()
        val callBack = object : NetCallbacks.NetCallback {
            override fun onStart(connection: Any) {}
            override fun onFailure(connection: Any, mCode: NetResult.ResponseCode) {
                stopRefresh()
                // Stepping back keeps a failed pull-up from skipping a page, so the next pull-up
                // asks for the same page again.
                if (pageindex > 1) {
                    pageindex--
                }
                ToastUtils.showToast(context, mCode.message)
            }

            override fun onSuccess(connection: Any, mCode: NetResult.ResponseCode) {
                // Results from a request that has since been replaced by a newer one are ignored.
                if (connection === mGetRunningMan) {
                    showResult(
                        mGetRunningMan!!.resultList,
                        mCode.code
                    )
                }
            }
        }
        mGetRunningMan = RunningManRequest(context, callBack)
        mGetRunningMan!!.setTimeout(500)
        mGetRunningMan!!.request(relation, pageindex, 20)
    }

    private fun initView(mContext: Context) {
        mApp = AppUtil.getAppInstance(mContext)
        mAdapter = DriverAdapter(context).apply {
            setAdapter(this)
        }
        mode = Mode.PULL_FROM_START
        setOnRefreshListener(this)
        isPullToRefreshOverScrollEnabled = false
        setShowIndicator(false)
        setOnItemClickListener(this)
    }

    private fun cancelRequest() {
        mGetRunningMan?.cancel()
        mGetRunningMan = null
    }

    private fun showResult(data: List<DriverItem>, code: Int) {
        stopRefresh()
        if (pageindex == 1) {
            mAdapter?.items?.clear()
        }
        // Pull-up stays enabled only while the last response held items. An empty page turns it
        // off and, past page 1, shows a no-more-content toast.
        val m = if (data.isNotEmpty()) {
            Mode.BOTH
        } else {
            Mode.PULL_FROM_START
        }
        mode = m
        if (data.isEmpty() && pageindex > 1) {
            ToastUtils.showToast(context, "已经没有更多内容了")
        }
        mAdapter?.items?.addAll(data)
        mAdapter?.notifyDataSetChanged()
    }

    override fun release() {
        cancelRequest()
        mAdapter?.clear()
        super.release()
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        mode = Mode.PULL_FROM_START
        pageindex = 1
        getData()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // An empty list restarts at page 1 rather than moving past a page where nothing loaded.
        if (mAdapter?.items?.isEmpty() == true) {
            pageindex = 1
        } else {
            pageindex++
        }
        getData()
    }

    override fun onItemClick(view: AdapterView<*>?, view1: View, position: Int, id: Long) {
        // The position is shifted down by one and clamped at 0, so positions 0 and 1 both open
        // item 0. An index past the end is caught and ignored.
        val index = (position - 1).coerceAtLeast(0)
        var item: DriverItem? = null
        try {
            item = mAdapter!!.items[index]
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (item != null) {
            PictureLauncher.launch(context, 1, item.id, "0")
        }
    }

    /**
     * Keeps the adapter's relation in step with the one sent in requests, and the new value takes
     * effect on the next load.
     */
    fun setRelation(relation: Int) {
        this.relation = relation
        mAdapter?.relation = relation
    }
}
