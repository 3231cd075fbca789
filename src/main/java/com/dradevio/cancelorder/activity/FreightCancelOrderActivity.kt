/*
 * Shows the freight order cancellation screen: a reason list, a confirm button and an app bar,
 * with the work handed to CancelOrderPresenter. initView looks up the views first, so the
 * presenter's callbacks, set up in initData, can reach them. Picking a reason passes its index to
 * the presenter, and the confirm button asks it to submit. On success the screen broadcasts an
 * order-cancelled action, returns RESULT_OK with a CancelOrder flag and closes.
 */
package com.dradevio.cancelorder.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.milanix.paotui.customer.activity.BaseActivity
import com.dradevio.cancelorder.view.CancelReasonListView
import com.dradevio.orderlib.R
import com.dradevio.support.lib.BroadcastHelper
import finals.head.AppBar
import v2.Route

/**
 * 货运取消订单页面
 * 只负责页面展示和交互，业务逻辑委托给 CancelOrderPresenter
 */
@Route(path = "/orderdetail/freightcancelorder")
class FreightCancelOrderActivity : BaseActivity() {

    var cancelPresenter: CancelOrderPresenter? = null
    var reasonListView: CancelReasonListView? = null
    var sureView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_freight_cancel_order)
        initView()
        initData()
    }

    private fun initView() {
        val appBar: AppBar = findViewById(R.id.app_bar)
        appBar.setOnHeadViewClickListener { type, view ->
            when (type) {
                // Type 0 from the app bar closes the screen; other types are ignored.
                AppBar.TYPE_BACK -> finish()
            }
        }

        sureView = findViewById(R.id.sure)
        sureView?.setOnClickListener { v ->

            cancelPresenter?.submitCancel()
        }

        reasonListView = findViewById(R.id.mCancelReasonListView)
        // The confirm button is enabled only for a real selection; an index of -1 means none is
        // chosen.
        reasonListView?.onItemClickListener = { index ->
            sureView?.isEnabled = index >= 0
            cancelPresenter?.selectReason(index)
        }
    }

    private fun initData() {
        cancelPresenter = CancelOrderPresenter(this)
        // The list starts at -1, so nothing is selected until the user taps a row.
        cancelPresenter?.loadReasons { list ->
            reasonListView?.showReasons(list, -1)
        }
        cancelPresenter?.setOnCancelSuccess {
            BroadcastHelper.sendBroadcast(
                    this@FreightCancelOrderActivity,
                    Intent("ordercancle.cancel.order.action")
            )
            val result = Intent()
            result.putExtra("CancelOrder", true)
            setResult(RESULT_OK, result)
            finish()
        }
        // This comes last, so both callbacks are already in place before the intent is handed
        // over.
        cancelPresenter?.handleIntent(intent)
    }
}
