/*
 * Shows an order's payment detail page: it reads an order ID and amount from the launching intent,
 * loads the order over the network, fills the pay views, offers sharing and always closes with a
 * result. A view controller owns the views and a presenter owns the data, network task and share
 * helper. onCreate builds the controller, then the presenter, links them, initializes views and
 * then data. The presenter's load success is what calls the controller to show the order.
 */
package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alvirel.bean.OrderBean
import com.alvirel.net.OrderNetTask
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.share.ShareHelper
import com.alvirel.share.ShareParams
import com.alvirel.view.ClientPayOrderInfoView
import com.alvirel.view.ClientPayView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.bean.TrackParams
import com.dradevio.util.ActivityLauncher2
import com.dradevio.utils.RegexHelper
import finals.head.AppBar
import v2.Route

/**
 * 订单支付
 */
@Route(path = "/activity/clientpaydetailactivity")
class ClientPayDetailActivity : BaseActivity() {

    /**
     * Null until onCreate runs, so every use goes through a safe call.
     */
    private var presenter: ClientPayPresenter? = null

    private var payController: ClientPayController? = null

    companion object {

        /**
         * Gives the inner controller the activity's presenter; it returns null before onCreate
         * assigns it.
         */
        internal fun getPresenter(activity: ClientPayDetailActivity): ClientPayPresenter? {
            return activity.presenter
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter sees the result before the base class does.
        presenter?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // super is not called, so the back key always goes through finishWithResult, which sets
        // the result intent before finishing.
        presenter?.finishWithResult()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.dradevio.uufreight.R.layout.activity_clientpay_detail)
        payController = ClientPayController()
        // The presenter must exist before initViews, because initViews reads its needPayMoney.
        presenter = ClientPayPresenter(this).apply {
            controller = payController
        }
        payController?.initViews()
        // Runs last so that a load success can call showOrderInfo on views that are already bound.
        presenter?.initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending order request and releases the share helper.
        presenter?.onDestroy()
        payController?.onDestroy()
    }

    override fun getPageType(): Int {
        // Matches the page ID 20 that reportEvent sends.
        return 20
    }

    /**
     * 视图控制层
     */
    internal inner class ClientPayController : BaseViewController() {
        private var payView: ClientPayView? = null
        private var orderInfoView: ClientPayOrderInfoView? = null
        private var payText: TextView? = null

        override fun initViews() {
            val headView = findViewById<AppBar>(com.dradevio.home.main.R.id.app_bar)
            headView.setOnHeadViewClickListener(object : AppBar.OnHeadClickListener {
                override fun onHeadClick(type: Int, view: View?) {
                    if (type == AppBar.TYPE_BACK) {
                        // The app bar back button takes the same path as the system back key.
                        getPresenter(this@ClientPayDetailActivity)?.finishWithResult()
                    }
                }
            })
            payView = findViewById(com.dradevio.uufreight.R.id.clientPayView)
            // Comes from the NeedPayMoney extra and can be null.
            payView?.setNeedPayMoney(getPresenter(this@ClientPayDetailActivity)?.needPayMoney)
            payView?.setPayClickListener(object : ClientPayView.ClientPayListener {
                override fun onCountdownEnd() {
                    // When the countdown ends, the page closes with the same result as going back.
                    getPresenter(this@ClientPayDetailActivity)?.finishWithResult()
                }

                override fun onShare() {
                    getPresenter(this@ClientPayDetailActivity)?.share()
                }
            })
            payText = findViewById(com.dradevio.uufreight.R.id.client_pay_text)
            orderInfoView = findViewById(com.dradevio.uufreight.R.id.clientPayOrderInfoView)
        }

        fun showOrderInfo(order: OrderBean?) {
            if (order == null) {
                // A null order leaves the views unchanged.
                return
            }
            payView?.bind(order)
            orderInfoView?.updateView(order)
            val payTips = order.payTips
            if (!payTips.isNullOrEmpty()) {
                // The pattern escapes to the literal text ($), so tips such as A($)B show as A, a
                // line break, then B.
                payText?.text = RegexHelper.replaceAll(payTips, "\\(\\$\\)", "\n")
            }
        }
    }

    /**
     * 逻辑实现层
     */
    internal inner class ClientPayPresenter(activity: BaseActivity) : ActivityDelegate(activity) {

        /**
         * Taken from the OrderID extra. It decides whether the order loads and whether a result
         * intent is set.
         */
        private var orderId: String? = null

        var controller: ClientPayController? = null

        private var orderInfo: OrderBean? = null

        private var shareHelper: ShareHelper? = null

        var needPayMoney: String? = null

        private var netTask: OrderNetTask? = null

        init {
            // If there is no intent, orderId and needPayMoney both stay null.
            intent?.let {
                orderId = it.getStringExtra("OrderID")
                needPayMoney = it.getStringExtra("NeedPayMoney")
            }
        }

        private fun loadOrder(orderNo: String) {
            // Cancels any earlier request so only one is ever in flight.
            cancelNetTask()
            val netListener: NetCallbacks.NetCallback = object : NetCallbacks.NetCallback {

                override fun onStart(connection: Any) {
                }

                override fun onSuccess(connection: Any, responseCode: NetResult.ResponseCode) {
                    if (connection is OrderNetTask) {
                        netTask = connection
                        val viewController = controller
                        // With no controller, the order is neither stored nor shown.
                        if (viewController != null) {
                            val orderNet = netTask as OrderNetTask
                            orderInfo = orderNet.getOrder()
                            controller?.showOrderInfo(orderInfo)
                        }
                    }
                    // Cleared after success and after failure, so cancelNetTask never cancels a
                    // request that has finished.
                    netTask = null
                }

                override fun onFailure(connection: Any, responseCode: NetResult.ResponseCode) {
                    if (connection is OrderNetTask) {
                        ToastUtils.showError(activity, responseCode.message)
                    }
                    netTask = null
                }
            }
            val newNetTask = OrderNetTask(activity, netListener)
            // Stored before execute so onDestroy can cancel a request that is still running.
            this.netTask = newNetTask
            newNetTask.execute(orderNo)
        }

        private fun reportEvent(eventId: Int) {
            val trackParams = TrackParams.Builder()
                .setPageId(20)
                .setEventCode(eventId)
                .setOrderId(orderId)
                .setStartTime(resumeElapsedRealtime).build()
            ActivityLauncher2.track(activity, trackParams)
        }

        override fun initData() {
            shareHelper = ShareHelper(this.activity)
            // With a null or empty ID nothing loads, so orderInfo stays null and share does
            // nothing.
            if (!orderId.isNullOrEmpty()) {
                loadOrder(orderId!!)
            }
        }

        private fun cancelNetTask() {
            if (netTask != null) {
                netTask?.cancel()
                netTask = null
            }
        }

        override fun onDestroy() {
            shareHelper?.release()
            shareHelper = null
            cancelNetTask()
            super.onDestroy()
        }

        fun finishWithResult() {
            // Without an order ID the page finishes with no result set.
            if (!orderId.isNullOrEmpty()) {
                val intent = Intent()
                intent.putExtra("order_id", orderId)
                intent.putExtra("goToUpActivity", true)
                activity.setResult(Activity.RESULT_OK, intent)
            }
            activity.finish()
        }

        fun share() {
            // Needs a loaded order and the helper that initData creates. If either is missing, the
            // tap is ignored.
            if (orderInfo != null && shareHelper != null) {
                val title = orderInfo?.shareTitle
                val content = orderInfo?.shareContent
                val url = orderInfo?.shareUrl
                val iconUrl = orderInfo?.shareImage
                val icon = orderInfo?.shareIcon
                val shareParams = ShareParams(0, url)
                shareParams.setTitle(title)
                shareParams.setUrl(url)
                shareParams.setIcon(icon)
                shareParams.setContent(content)
                shareParams.setImage(iconUrl)
                val shareCallback: ShareHelper.ShareCallback = object : ShareHelper.ShareCallback {
                    override fun onError(shareType: Int, throwable: Throwable?) {
                        // Errors with no throwable show no toast.
                        if (throwable != null) {
                            ToastUtils.showToast(activity, throwable.message)
                        }
                    }

                    override fun onCancel(shareType: Int) {
                        ToastUtils.showToast(activity, "分享取消")
                    }

                    override fun onResult(shareType: Int) {
                        ToastUtils.showToast(activity, "分享成功")
                    }

                    override fun onStart(shareType: Int) {
                    }
                }
                shareHelper?.share(shareParams, shareCallback)
                // Reported as soon as sharing starts, whatever the callback outcome turns out to
                // be.
                reportEvent(266)
            }
        }
    }
}
