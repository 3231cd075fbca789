/*
 * Shows the customer's order list inside a MyOrderView, with a custom app bar above it. Broadcasts
 * about orders being deleted, paid, cancelled, invalidated or commented on make the list reload
 * the current page, drop one order or replace one item. The year filter first asks the server
 * which years have orders, then shows a grid dialog. The chosen year is pushed to the app bar, the
 * entrance view and the list. initData dereferences topView with !!, so it needs initView to have
 * found the list view first.
 */
package com.milanix.paotui.customer.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alvirel.activity.FragmentBase
import com.alvirel.util.WebIntentHelper
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.customer.view.MyOrderView
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.process.OnStatisticEventListener
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.BackButtonHelper
import com.dradevio.util.UpdateUrlHelper
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.dradevio.myorder.view.MyOrderAppBar as AppBar
import com.dradevio.myorder.view.OrderFilterGridView
import com.dradevio.myorder.view.OrderListTopEntranceView
import com.milanix.paotui.customer.asyn.net.OrderYearsRequest
import kotlinx.coroutines.launch

class MyOrderFragment : FragmentBase() {
    /**
     * Read from the "showBackBtn" argument in initData. It controls the back button, the app bar's
     * left view and which page id is reported.
     */
    private var showBackBtn: Boolean = true

    private var callbackReceiver: CallbackReceiver? = null

    var topView: MyOrderView? = null
    private var appBar: AppBar? = null

    /**
     * Routes the eight actions registered in registerReceiver to three reactions: drop one order,
     * reload the current page, or replace one order item.
     */
    inner class CallbackReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "orderdetail.delete.order.action",
                "orderlist.delete.order.action",
                "orderreward.delete.order.action" -> onOrderDeleted(intent.getStringExtra("orderID"))
                "orderdetail.invalid.order.action" -> clearOrderList()
                "orderreward.comment.order.action" -> {
                    val orderId = intent.getStringExtra("orderID")
                    // May be null; refreshOrderItem then does nothing.
                    val order = intent.getParcelableExtra<OrderModel>("OrderModel")
                    refreshOrderItem(orderId, order)
                }
                "orderpay.pay.order.action",
                "ordercancle.cancel.order.action",
                "NoPay_Order_refresh" -> clearOrderList()
            }
        }
    }

    fun clearOrderList() {
        topView?.reloadCurrentPage()
    }

    override fun onDestroy() {
        // Drops any year query that is still running before the views it would report to are
        // released.
        yearsRequest?.cancel()
        topView?.run {
            // The lists are refreshed before the reference is cleared, and the receiver is
            // unregistered before the base class tears down.
            refreshAllLists()
            topView = null
        }
        unregisterReceiver()
        super.onDestroy()
    }

    override fun initData(bundle: Bundle?) {
        val args = arguments
        // Falls back to 0 both when there are no arguments and when the key is missing.
        val orderstate = args?.getInt("OrderState", 0) ?: 0
        if (args != null) {
            showBackBtn = args.getBoolean("showBackBtn", true)
        }
        // Throws if initTopView did not find R.id.topview, or if the fragment is not attached.
        BackButtonHelper.bindBackButton(showBackBtn, hostActivity!!, topView!!)
        appBar?.setShowLeftBackView(showBackBtn)
        registerReceiver()
        topView!!.selectTabByState(orderstate, showBackBtn)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // With no root view neither view is bound, and initData would then fail on topView!!.
        if (rootView != null) {
            initTopView()
            initAppBar()
        }
    }

    /**
     * Returns one of two fixed page ids, depending on whether the back button is shown.
     */
    override fun getPageId(): Int = if (showBackBtn) 6 else 35

    override fun getLayoutId(): Int = R.layout.fragment_myorder

    private fun initTopView() {
        topView = rootView!!.findViewById<View>(R.id.topview) as MyOrderView?
        topView?.let {
            it.setFilterYearListener(FilterYearListener())
        }
    }

    private fun initAppBar() {
        appBar = rootView!!.findViewById<View>(R.id.app_bar) as AppBar?
        appBar?.run {
            setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
                override fun onHeadViewClick(index: Int, view: View?) {
                    // Index 0 closes the host and logs the click, 2 opens the year filter, and 3
                    // opens the invoice page. Any other index is ignored.
                    if (index == 0) {
                        hostActivity?.finish()
                        sendEventLog("order_list_return_click")
                    } else if (index == 2) {
                        requestFilterYears()
                    } else if (index == 3) {
                        openInvoiceRequest()
                    }
                }
            })
        }
        entranceView = rootView!!.findViewById(R.id.order_list_entrance)
        // Tapping the entrance banner reopens the same year filter as app bar index 2.
        entranceView?.setOnClickListener { requestFilterYears() }
        // isShowTicketIcon is a suspend call, so it runs in lifecycleScope. The invoice icon is
        // shown only when ticketStatus is exactly 1.
        lifecycleScope.launch { appBar?.setShowInvoiceView(isShowTicketIcon()) }
        // Statistic events raised by the list are forwarded unchanged to sendEventLog.
        topView!!.onStatisticEventListener = OnStatisticEventListener { eventKey: String, argsMap -> sendEventLog(eventKey, argsMap) }
    }

    private suspend fun isShowTicketIcon(): Boolean {
        val tabDataObject = systemApp.home.getHomeConfig(systemApp.customerConfig)
        return tabDataObject.ticketStatus == 1
    }

    private fun openHelpPage() {
        ActivityLauncher.launch(this, UpdateUrlHelper.getHelpIntent(
                (hostActivity)!!)
        )
    }

    private fun openInvoiceRequest() {
        val urlParam = HashMap<String, String>()
        // The escaped \$ keeps the key as the literal text {$enterpriseid}, not a string template.
        // It is mapped to "0" when the web intent is built.
        urlParam["{\$enterpriseid}"] = "0"
        val intent = WebIntentHelper.buildWebIntent(
                hostActivity!!, "申请发票",
                systemApp!!.appConfig.baseUrl, urlParam
        )
        ActivityLauncher.launch(this, intent)
    }


    /**
     * Forwards the year list to showFilterDialog. requestFilterYears creates a new instance for
     * each successful response.
     */
    private inner class FilterYearListener : MyOrderView.FilterYearListener {
        override fun onFilterYearChanged(yearList: List<String>?) {
            showFilterDialog(yearList)
        }

    }

    private var entranceView: OrderListTopEntranceView? = null
    /**
     * null means no year filter, which is the "all" choice in the dialog.
     */
    private var filterYear: String? = null
    private var yearsRequest: OrderYearsRequest? = null

    /**
     * 筛选：先取有订单的年份，再让用户选择
     */
    private fun requestFilterYears() {
        // Only the latest year query is kept. The success callback casts its argument back to
        // OrderYearsRequest to read its years.
        yearsRequest?.cancel()
        yearsRequest = OrderYearsRequest(hostActivity, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                FilterYearListener().onFilterYearChanged((connection as OrderYearsRequest).years)
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                ToastUtils.showToast(hostActivity, code?.message)
            }
        }).apply { request() }
    }

    /**
     * 年份筛选框："全部"与各年份；选中后当前列表按该年份重新加载
     */
    private fun showFilterDialog(years: List<String>?) {
        val activity = hostActivity ?: return
        val all = getString(R.string.order_list_filter_all)
        val grid = layoutInflater.inflate(R.layout.dialog_orderlist_filter, null) as OrderFilterGridView
        // The "all" label is always the first entry. A null year list leaves only "all". The
        // current filter, or "all" when there is none, is preselected.
        grid.setData(listOf(all) + years.orEmpty(), filterYear ?: all)
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.order_list_filter_title)
            .setView(grid)
            .create()
        grid.setOnFilterSelectListener(object : OrderFilterGridView.OnFilterSelectListener {
            override fun onFilterSelected(selectedData: String?, callByUser: Boolean) {
                // Selections not made by the user are ignored, so the filter changes only on a
                // tap.
                if (!callByUser) return
                // Picking the "all" label clears the filter to null.
                filterYear = if (selectedData == all) null else selectedData
                appBar?.setFilterText(filterYear != null)
                appBar?.setFilterIconState(filterYear != null)
                // The entrance banner is visible only while a year is set. When cleared, the tip
                // is formatted with "".
                entranceView?.visibility = if (filterYear != null) View.VISIBLE else View.GONE
                entranceView?.setTipText(getString(R.string.order_list_filter_tip, filterYear ?: ""))
                topView?.applyFilterYear(filterYear)
                // The dialog closes only after a user selection has been applied.
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    private fun onOrderDeleted(orderId: String?) {
        // A null or empty id reloads the whole page. Otherwise only that order is updated on the
        // current page.
        if (TextUtils.isEmpty(orderId)) {
            clearOrderList()
        } else {
            topView?.updateCurrentPage(orderId)
        }
    }

    private fun refreshOrderItem(orderID: String?, orderModel: OrderModel?) {
        topView?.let { view ->
            orderModel?.let {
                (view.updateCurrentPageOrder(orderID, it))
            }
        }
    }

    /**
     * These actions must match the branches in CallbackReceiver. An action added here but not
     * there is received and ignored.
     */
    private fun registerReceiver() {
        callbackReceiver = CallbackReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("orderdetail.delete.order.action")
        intentFilter.addAction("orderreward.delete.order.action")
        intentFilter.addAction("orderlist.delete.order.action")
        intentFilter.addAction("orderdetail.invalid.order.action")
        intentFilter.addAction("orderreward.comment.order.action")
        intentFilter.addAction("orderpay.pay.order.action")
        intentFilter.addAction("ordercancle.cancel.order.action")
        intentFilter.addAction("NoPay_Order_refresh")
        ToastUtils.registerReceiver(hostActivity, callbackReceiver, intentFilter)
    }

    private fun unregisterReceiver() {
        // Uses the same host activity and receiver instance that registerReceiver passed in.
        ToastUtils.unregisterReceiver(hostActivity, callbackReceiver)
    }

}
