/*
 * Wires an order-detail screen's view-model callbacks to helper processes for sharing, buttons, a
 * game banner and the app bar, and opens dialogs and web pages for the current order. Construction
 * registers the presenter as a lifecycle observer and fetches the view model. bindViewModel must
 * then be called to attach the handlers, and updateOrder pushes each new OrderModel into every
 * helper so that later callbacks act on that order. Actions that check orderNo do nothing or show
 * a toast while it is null.
 */
package com.dradevio.orderdetail.process

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import com.alvirel.util.FinalsDialogHelper
import com.alvirel.view.CustomMapView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.lib.util.ToastUtils
import com.milanix.paotui.lib.util.UrlUtils
import com.dradevio.orderdetail.OrderDetailDialog
import com.dradevio.orderdetail.bean.AnnouncementButton
import com.dradevio.orderdetail.util.OrderDetailTracker
import com.dradevio.orderdetail.view.OrderDetailAppBar
import com.dradevio.orderdetail.viewmode.OrderDetailViewModel
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.AppUtil
import com.dradevio.util.OrderTypeUtil
import java.util.HashMap

class OrderDetailActivityPresenter(
    private val mActivity: BaseActivity,
    view: ImageView?,
    bar: OrderDetailAppBar?,
    private val dialogProcess: OrderDetailDialogProcess,
    private val mapView: CustomMapView?,
) : LifecycleObserver {

    private val shareProcess = OrderDetailShareProcess(mActivity, dialogProcess)

    private val buttonsProcess = OrderDetailButtonsProcess(mActivity, dialogProcess)

    private val gameViewProcess = OrderDetailGameViewProcess(mActivity, view)

    private val appBarProcess = OrderDetailAppBarProcess(mActivity, bar)

    private var detailDialog: OrderDetailDialog? = null

    /**
     * Starts as a blank instance and is replaced on each updateOrder call; the helpers are handed
     * the same reference.
     */
    private var orderModel = OrderModel()

    private var viewModel: OrderDetailViewModel? = null

    init {
        // Registering here lets onDestroy run automatically when the activity is destroyed.
        mActivity.lifecycle.addObserver(this)
        // If the provider throws, viewModel stays null, so bindViewModel and the expanded flag in
        // updateOrder silently do nothing.
        try {
            viewModel = ViewModelProvider(mActivity, ViewModelProvider.NewInstanceFactory()).get(OrderDetailViewModel::class.java)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun showDetailDialog() {
        if (orderModel.orderNo != null) {
            // The dialog is created once and reused, but its process is set again before every
            // show.
            if (detailDialog == null) {
                detailDialog = OrderDetailDialog(mActivity)
            }
            detailDialog?.setDialogProcess(dialogProcess)
            detailDialog?.showOrder(orderModel.orderNo)
        } else {
            ToastUtils.showToast(mActivity, "无效的订单id")
        }
    }

    private fun openUrlWithParams(url: String?) {
        url?.let {
            // A null or empty URL opens nothing.
            if (!TextUtils.isEmpty(it)) {
                val paramsMap: MutableMap<String, String> = HashMap()
                // Placeholder tokens in the URL are filled from the order, with "0" used when an
                // id is null; "{$orderid}" takes orderNo and "{$ordercode}" takes orderId.
                paramsMap["{\$orderid}"] = orderModel.orderNo ?: "0"
                paramsMap["{\$ordercode}"] = orderModel.orderId ?: "0"
                val appInstance = AppUtil.getAppInstance(mActivity)
                shareProcess.openLink(UrlUtils.parseUrl(url, appInstance, paramsMap))
            }
        }
    }

    private fun openPointsMall() {
        // The link is read from app preferences under key "16", with an empty default.
        val url = AppUtil.getAppInstance(mActivity).prefs.getString("16", "")
        val intent =
            FinalsDialogHelper.buildLinkIntent(mActivity, "积分商城", url, null)
        ActivityLauncher.start(mActivity, intent)
    }

    private fun openCompensationPage() {
        val url: String?
        if (orderModel.compensationType == 1) {
            OrderDetailTracker.trackEvent(
                mActivity,
                "order_details_page_slow_Compensation_click",
                orderModel
            )
            url = AppInstance.getInstance().prefs.getString("30", "")
        } else {
            OrderDetailTracker.trackEvent(mActivity, "order_details_page_unctual_click", orderModel)
            url = AppInstance.getInstance().prefs.getString("29", "")
        }
        // Unlike openUrlWithParams, a null orderId is passed through here without a "0"
        // substitute.
        val map = mapOf("{\$ordercode}" to orderModel.orderId)
        val intent = FinalsDialogHelper.buildWebIntent(mActivity, "", url, map, null)
        ActivityLauncher.start(mActivity, intent)
    }

    private fun showOrderDialog(type: Int) {
        // Without an orderNo the request is dropped silently, with no toast.
        if (orderModel.orderNo != null) {
            ActivityLauncher2.showOrderDialog(mActivity, type, orderModel, ActivityLauncher2.getDialogParams(mActivity))
        }
    }

    private fun trackAnnouncementClick(pageIndex: Int) {
        OrderDetailTracker.trackEventWithParams(
            mActivity,
            "order_details_page_announcement_click",
            orderModel,
            mapOf("button_name" to AnnouncementButton.getButtonName(pageIndex))
        )
    }

    private fun setGameViewVisible(visible: Boolean) {
        gameViewProcess.showBanner(visible)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Dismissing here keeps the dialog from outliving its activity.
        detailDialog?.dismiss()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are forwarded only to the share helper.
        shareProcess.onActivityResult(requestCode, resultCode, data)
    }

    fun openDetailPage() {
        if (orderModel.orderNo != null) {
            // The checks run in order, so a goodsQuantity that matches goods pay wins over help
            // add-time; anything matching neither falls back to the queue add-time title.
            val title = if (OrderTypeUtil.isGoodsPay(orderModel.goodsQuantity)) {
                "商品费支付明细"
            } else if (OrderTypeUtil.isHelpAddTime(orderModel.goodsQuantity)) {
                "帮帮加时明细"
            } else {
                "排队加时明细"
            }
            val paramsMap = HashMap<String, Any?>()
            paramsMap["orderid"] = orderModel.orderNo
            paramsMap["sendType"] = orderModel.goodsQuantity
            // The page id "4053" is sent with the order number and goodsQuantity as sendType.
            val intent = FinalsDialogHelper.buildIntent(mActivity, title, "4053", paramsMap)
            ActivityLauncher.start(mActivity, intent)
        }
    }

    fun refreshAppBar() {
        appBarProcess.refresh()
    }

    /**
     * Each assignment replaces any earlier handler, so calling this again just rebinds the same
     * lambdas.
     */
    fun bindViewModel() {
        viewModel?.let { model ->
            model.onTextChange = {
                shareProcess.openLink(it)
            }
            model.onSearchText = {
                openUrlWithParams(it)
            }
            model.onItemClick = { ad, type ->
                ad?.let {
                    OrderDetailTracker.trackAdClick(mActivity, "order_details_page_swipe_up_click", orderModel, it, type)
                    openUrlWithParams(it.url)
                }
            }
            // Retry is bound to an empty handler.
            model.onRetry = {}
            model.onLoadMore = {
                showOrderDialog(155)
                shareProcess.showSharePanel(false)
            }
            model.onReload = {
                openDetailPage()
            }
            model.onDismiss = {
                buttonsProcess.showDetailProcess()
            }
            model.onScrollPosition = {
                dialogProcess.onScrollPosition(orderModel, it)
            }
            model.onClose = {
                dialogProcess.onClose(orderModel)
            }
            model.onInputChange = {
                OrderDetailTracker.trackEvent(mActivity, "order_details_page_map_bubble_click", orderModel)
            }
            // These two listeners come straight from the helpers rather than from wrapping
            // lambdas.
            model.indexChanged = shareProcess.getInviteChannelClickListener()
            model.onTabSelected = buttonsProcess.clickHandler
            // Every index is tracked first. Index 1 opens dialog type 147 and the share panel, 2
            // opens type 171 and the secondary poster, and 3 opens the points mall; any other
            // index is only tracked.
            model.onPageChange = {
                trackAnnouncementClick(it)
                when (it) {
                    1 -> {
                        showOrderDialog(147)
                        shareProcess.showSharePanel(false)
                    }
                    2 -> {
                        showOrderDialog(171)
                        shareProcess.showSecondaryPoster()
                    }
                    3 -> {
                        openPointsMall()
                    }
                }
            }
            model.onVisibilityChange = {
                setGameViewVisible(it)
            }
            model.onStageChange = {
                appBarProcess.onStageChange(it)
            }
            model.onTouchAction = { view, views, offsetX, offsetY, state ->
                appBarProcess.onScroll(view, views, offsetX, offsetY, state)
            }
            model.onCheckedChange = {
                mapView?.visibility = if (it) View.VISIBLE else View.GONE
            }
            // The progress value is passed directly as the dialog type.
            model.onProgress = {
                showOrderDialog(it)
            }
            model.onConfirm = {
                openCompensationPage()
            }
        }
    }

    /**
     * The field is assigned first so that later callbacks read the new order. Each helper's model
     * is set before its refresh call, so the banner and the bar redraw from this order.
     */
    fun updateOrder(value: OrderModel, expanded: Boolean) {
        orderModel = value
        viewModel?.let {
            it.expanded = expanded
        }
        shareProcess.setOrderModel(orderModel)
        buttonsProcess.orderModel = orderModel
        gameViewProcess.orderModel = orderModel
        gameViewProcess.refreshBanner()
        appBarProcess.setOrderModel(orderModel)
        appBarProcess.refreshBar(orderModel)
    }

    /**
     * Returns the same instance given to the constructor, so callers share its state with the
     * presenter.
     */
    fun getDialogProcess(): OrderDetailDialogProcess {
        return dialogProcess
    }

    /**
     * Exposes the presenter's own share helper, which holds the order set by updateOrder.
     */
    fun getShareProcess(): OrderDetailShareProcess {
        return shareProcess
    }
}
