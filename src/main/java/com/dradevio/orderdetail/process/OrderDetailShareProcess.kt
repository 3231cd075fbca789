/*
 * Wires the share features of an order detail screen to one activity and one order. The area click
 * listener reports a marketing click, then opens a page, a poster or a share dialog depending on
 * the area code. The poster, dialog and panel helpers are created lazily and share one
 * ShareHelper, whose share callback starts DaemonService with the order id. Callers must pass the
 * real order through setOrderModel before showing anything. Teardown runs from the activity's
 * ON_DESTROY event.
 */
package com.dradevio.orderdetail.process

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alvirel.service.DaemonService
import com.alvirel.share.ShareHelper
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.PosterProcess
import com.dradevio.orderdetail.SharePanelProcess
import com.dradevio.orderdetail.ShareDialogProcess
import com.dradevio.orderdetail.bean.ShareChannelType
import com.dradevio.orderdetail.util.OrderDetailTracker
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.IntentUtils
import com.dradevio.util.UriUtils

// 订单分享逻辑
class OrderDetailShareProcess(
    private val activity: BaseActivity,
    private val dialogProcess: OrderDetailDialogProcess
) : LifecycleObserver {

    /**
     * Declared lateinit but filled in init with an empty OrderModel, so a read before
     * setOrderModel sees blank fields instead of throwing.
     */
    private lateinit var orderModel: OrderModel

    /**
     * Shared by the poster, dialog and panel flows so one share listener serves all of them;
     * onDestroy nulls it and the next getShareHelper call builds a fresh one.
     */
    private var shareHelper: ShareHelper? = null

    private var posterProcess: PosterProcess? = null
    private var shareDialogProcess: ShareDialogProcess? = null
    private var sharePanelProcess: SharePanelProcess? = null

    init {
        // Registering here means onDestroy runs on ON_DESTROY without the activity forwarding it.
        activity.lifecycle.addObserver(this)
        orderModel = OrderModel()
    }

    private fun reportMarketingClick(areaName: String?, jumpPageUrl: String?) {
        OrderDetailTracker.trackClickEvent(
            activity,
            "order_details_page_marketing_model_click",
            orderModel,
            mapOf(
                "area_name" to areaName,
                "jump_page_url" to jumpPageUrl
            )
        )
    }

    private fun showShareDialog2() {
        if (shareDialogProcess == null) {
            shareDialogProcess = ShareDialogProcess(activity, dialogProcess)
        }
        // Order fields are read at show time, so each show reflects the latest setOrderModel.
        shareDialogProcess?.show(
            getShareHelper(),
            orderModel.orderNo,
            orderModel.orderId,
            orderModel.goodsQuantity,
            orderModel.orderStatus
        )
    }

    /**
     * Area 0 opens the "userrecommenduser" page, 5 opens the poster and 3 opens the share dialog,
     * each after a marketing click report; any other code does nothing.
     */
    private val onShareChannelClickListener: (area: Int) -> Unit = {
        when (it) {
            0 -> {
                reportMarketingClick(
                    ShareChannelType.getAreaName(it),
                    "userrecommenduser"
                )
                val gradeUri = UriUtils.buildUri(
                    "userrecommenduser",
                    ""
                )
                ActivityLauncher.startActivity(
                    activity,
                    IntentUtils.getUriIntent(
                        activity,
                        gradeUri
                    )
                )

            }
            5 -> {
                // For the poster area, the voucher description is sent in the jump_page_url slot.
                reportMarketingClick(ShareChannelType.getAreaName(it), orderModel.voucherDesc)
                dispatchShareChannel(169)
                showPosterShare()
            }
            3 -> {
                reportMarketingClick(
                    ShareChannelType.getAreaName(it),
                    AppInstance.getInstance().getBaseConfig().getShareJumpUrl()
                )
                dispatchShareChannel(163)
                showShareDialog2()
            }
        }
    }

    private fun dispatchShareChannel(which: Int) {
        // Hands the channel code and the current order to ActivityLauncher2, with launch extras
        // taken from the activity.
        ActivityLauncher2.launch(activity, which, orderModel, ActivityLauncher2.getLaunchExtra(activity))
    }

    fun openLink(link: String?) {
        // When no intent can be built from the link, nothing is started.
        IntentUtils.getLinkIntent(activity, link)?.let {
            ActivityLauncher.startActivity(activity, it)
        }
    }

    fun getInviteChannelClickListener(): (area: Int) -> Unit {
        return onShareChannelClickListener
    }

    fun getShareHelper(): ShareHelper {
        if (shareHelper == null) {
            shareHelper = ShareHelper(activity)
            // A finished share goes to the daemon service, which reports it to the server and
            // announces the outcome ("com.alvirel.share.success") to OrderDetailBroadcast.
            shareHelper!!.setOnShareListener { shareType, orderType -> startOrderShare(shareType, orderType) }
        }
        return shareHelper!!
    }

    private fun startOrderShare(shareType: Int, orderType: Int) {
        // Type 9 plus the order id, and the share and order types passed back by the helper's
        // callback.
        val intent = Intent(activity, DaemonService::class.java)
            .putExtra("Type", 9)
            .putExtra("Order", orderModel.orderId)
            .putExtra("ShareType", shareType)
            .putExtra("OrderType", orderType)
        activity.startService(intent)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that arrive before any share helper exists are dropped.
        shareHelper?.onActivityResult(requestCode, resultCode, data)
    }

    fun showSharePanel(alpha: Boolean) {
        if (sharePanelProcess == null) {
            sharePanelProcess = SharePanelProcess(activity, dialogProcess)
        }
        sharePanelProcess?.show(
            activity,
            orderModel,
            getShareHelper(),
            alpha
        )
    }

    fun dismissSharePanel() {
        sharePanelProcess?.dismiss()
    }

    fun setOrderModel(orderModel: OrderModel) {
        this.orderModel = orderModel
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        posterProcess?.onDestroy()
        sharePanelProcess?.onDestroy()
        shareHelper?.onDestroy()
        // Nulling the helper lets a later getShareHelper call create a new one instead of reusing
        // a destroyed one.
        shareHelper = null
    }

    /**
     * 展示海报分享的弹窗
     *
     */
    fun showPosterShare() {
        // Uses the same lazily built PosterProcess as showSecondaryPoster; the share helper is
        // attached only when it is created.
        if (posterProcess == null) {
            posterProcess = PosterProcess(activity, dialogProcess)
            posterProcess!!.setShareHelper(getShareHelper())
        }
        // Passes the voucher description with the flag false; the secondary poster passes the
        // insurance description instead.
        posterProcess?.showPoster(
            orderModel.voucherDesc, orderModel.orderNo, orderModel.goodsQuantity,
            orderModel.orderStatus, false
        )
    }

    /**
     * 展示次级海报分享
     *
     */
    fun showSecondaryPoster() {
        if (posterProcess == null) {
            posterProcess = PosterProcess(activity, dialogProcess)
            posterProcess!!.setShareHelper(getShareHelper())
        }
        posterProcess?.showSecondaryPoster(
            orderModel.insuranceDesc, orderModel.orderNo, orderModel.goodsQuantity,
            orderModel.orderStatus
        )
    }
}
