/*
 * Shows one order's details and keeps them current while the page is visible. onCreate reads the
 * order id, state and flags from the intent, binds the views, and builds the dialog process,
 * presenter, dialog and broadcast receiver in that order. Each full OrderDetailRequest or lighter
 * OrderRefreshRequest result goes through showOrder. showOrder stores the model, updates the
 * presenter and dialog, picks one fragment by order status, and toggles the weather view. The
 * paused, pendingFragmentCommit and the two timestamp fields are shared between lifecycle
 * callbacks, broadcasts and network callbacks to throttle requests and defer work until onResume.
 */
package com.dradevio.orderdetail.activity

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult.ResponseCode
import com.alvirel.view.CustomMapView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.asyn.net.OrderDetailRequest
import com.milanix.paotui.customer.asyn.net.OrderRefreshRequest
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.customer.service.NoticeBuilder
import com.milanix.paotui.customer.service.ServiceStarter
import com.milanix.paotui.customer.service.TraceLogger
import com.milanix.paotui.customer.view.PriceDialog
import com.milanix.paotui.lib.util.ServiceHelper
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.orderdetail.R
import com.dradevio.orderdetail.dialog.OrderDetailDialog
import com.dradevio.orderdetail.fragment.BaseFragment
import com.dradevio.orderdetail.fragment.FragmentNetError
import com.dradevio.orderdetail.fragment.OrderDetailFragmentCancel
import com.dradevio.orderdetail.fragment.OrderDetailFragmentFinish
import com.dradevio.orderdetail.fragment.OrderDetailFragmentTrace
import com.dradevio.orderdetail.fragment.OrderDetailFragmentWaiting
import com.dradevio.orderdetail.process.OrderDetailActivityPresenter
import com.dradevio.orderdetail.process.OrderDetailDialogProcess
import com.dradevio.orderdetail.process.OrderDetailShareProcess
import com.dradevio.orderdetail.util.AdChannelUtils
import com.dradevio.orderdetail.util.OrderDetailIntents
import com.dradevio.orderdetail.view.OrderDetailAppBar
import com.dradevio.orderdetail.view.OrderDetailLoadingView
import com.dradevio.orderdetail.view.weather.WeatherView
import com.dradevio.rongyaowatch.permission.PermissionRequester
import com.dradevio.service.OrderNotificationService
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.ErrorReporter
import com.dradevio.util.OrderTraceListener
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.ViewCoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import pagepath.PathProvider
import permission.ResultCallback
import router.Route
import kotlin.math.abs

/**
 * 订单详情
 */
@Route(path = "/orderdetail/orderdetail")
class OrderDetailActivity : BaseActivity(), OrderTraceListener, PathProvider {

    private var gameImageView: ImageView? = null // 游戏图标
    private var appBar: OrderDetailAppBar? = null // 头部视图
    private var weatherView: WeatherView? = null // 天气视图
    private var loadingView: OrderDetailLoadingView? = null
    private var actionProcess: OrderDetailDialogProcess? = null
    private var presenter: OrderDetailActivityPresenter? = null
    private var broadcast: OrderDetailBroadcast? = null

    /**
     * Read from the "OpenType" extra in onCreate only and passed to OrderDetailDialog; -1 when the
     * extra is absent.
     */
    private var operateType = -1

    /**
     * Copied onto every shown model and sent with each detail request; onCreate and onNewIntent
     * set it to "" when the extra is absent.
     */
    private var unpaidDropOrderFlag: String? = null
    /**
     * True between onPause and onResume; broadcasts received while paused only set
     * pendingFragmentCommit instead of requesting.
     */
    private var paused = false
    private var isLoaded = false
    /**
     * Set when a fragment could not be committed or a refresh broadcast arrived while paused;
     * onResume clears it and forces a full detail request.
     */
    private var pendingFragmentCommit = false
    /**
     * SystemClock.elapsedRealtime() of the last full detail request, used for the one second
     * throttle; 0 lets the next request through at once.
     */
    private var lastRequestTime: Long = 0
    private var orderDetailConnection: OrderDetailRequest? = null
    private var refreshConnection: OrderRefreshRequest? = null
    /**
     * System.currentTimeMillis() of the last lightweight refresh, a different clock from
     * lastRequestTime.
     */
    private var lastRefreshTime: Long = 0


    var mapView: CustomMapView? = null

    var orderDialog: OrderDetailDialog? = null

    // 子视图
    var cancelFragment: OrderDetailFragmentCancel? = null

    var finishFragment: OrderDetailFragmentFinish? = null

    var netErrorFragment: FragmentNetError? = null

    var traceFragment: OrderDetailFragmentTrace? = null

    var waitingFragment: OrderDetailFragmentWaiting? = null

    // 订单对象
    var orderModel: OrderModel? = null

    /**
     * Defaults to "0", and onNewIntent resets it to "0" when the id fails
     * AdChannelUtils.isValidOrderId.
     */
    var orderId = "0"

    /**
     * Status as a string, compared against "10" and "-1" by the weather logic; set from the extra,
     * then from each successful detail response.
     */
    var orderState = ""

    /**
     * Public view of orderDetailConnection, so cancelOrderRequest also cancels whatever is
     * assigned here.
     */
    var orderRequest: OrderDetailRequest?
        get() = orderDetailConnection
        set(value) {
            orderDetailConnection = value
        }

    /**
     * Does nothing when the weather view or model is missing, or when orderState is "-1". For
     * example, a current load with the view hidden and state "3" calls loadWeather. Any other case
     * falls through to refreshWeatherView, which only hides the view for state "10".
     */
    private fun updateWeatherVisibility(shouldLoadWeather: Boolean) {
        if (weatherView != null && orderModel != null) {
            if ("-1" != orderState) {
                if (shouldLoadWeather) {
                    if (!weatherView!!.showing && "10" != orderState) {
                        loadWeather()
                        return
                    }
                }
                refreshWeatherView()
            }
        }
    }

    /**
     * Must run after bindViews, because the presenter receives the bound app bar and game image
     * view; the mapView it receives is still null here. The dialog listener uses safe calls, since
     * orderDialog is created only after the listener is set.
     */
    private fun initHelpers() {
        val uiHandler = OrderDetailDialogProcess(this)
        actionProcess = uiHandler
        uiHandler.setActionListener(object : OrderDetailDialogProcess.ActionListener {
            override fun onResult(success: Boolean, msg: String?) {
                orderDialog?.showPrompt(success, msg)
            }

            override fun onMessage(msg: String?) {
                orderDialog?.updateText(msg)
            }

        })

        presenter =
            OrderDetailActivityPresenter(this, gameImageView, appBar, actionProcess!!, mapView)
        presenter!!.bindViewModel()

        val shareProcess: OrderDetailShareProcess = presenter!!.getShareProcess()
        // The dialog shares the presenter's share process and the same action process, so action
        // results reach it through the listener above.
        orderDialog = OrderDetailDialog(this, shareProcess, actionProcess, operateType)

        // The broadcast is only built here; onCreate registers it after this method returns.
        broadcast = OrderDetailBroadcast(this, actionProcess)
        broadcast!!.setCallback(createBroadcastListener())
    }

    private fun bindViews() {
        appBar = findViewById(R.id.order_app_bar)
        weatherView = findViewById(R.id.weather_view)
        gameImageView = findViewById(R.id.gamesView)
        loadingView = findViewById(R.id.order_loading_view)
    }

    /**
     * 切换显示对应的fragment
     *
     * @param tag     获取视图对应的fragment tag
     * @param message 信息
     */
    private fun showFragment(tag: String?, message: String?) {
        // For each tag, prefers a fragment the FragmentManager already holds under that tag, such
        // as one restored after recreation. It then falls back to the cached field, and only then
        // creates a new instance.
        val fm = this.supportFragmentManager
        var fragment: BaseFragment? = null
        when (tag) {
            CANCEL_FRAGMENT_TAG -> {
                val objB = fm.findFragmentByTag(CANCEL_FRAGMENT_TAG)
                if (objB is OrderDetailFragmentCancel) {
                    cancelFragment = objB
                }
                if (cancelFragment == null) {
                    cancelFragment = OrderDetailFragmentCancel()
                }
                fragment = cancelFragment
            }

            TRACE_FRAGMENT_TAG -> {
                val objT = fm.findFragmentByTag(TRACE_FRAGMENT_TAG)
                if (objT is OrderDetailFragmentTrace) {
                    traceFragment = objT
                }
                if (traceFragment == null) {
                    traceFragment = OrderDetailFragmentTrace()
                }
                fragment = traceFragment
            }

            WAITING_FRAGMENT_TAG -> {
                val objW = fm.findFragmentByTag(WAITING_FRAGMENT_TAG)
                if (objW is OrderDetailFragmentWaiting) {
                    waitingFragment = objW
                }
                if (waitingFragment == null) {
                    waitingFragment = OrderDetailFragmentWaiting()
                }
                fragment = waitingFragment
            }

            FINISH_FRAGMENT_TAG -> {
                val objF = fm.findFragmentByTag(FINISH_FRAGMENT_TAG)
                if (objF is OrderDetailFragmentFinish) {
                    finishFragment = objF
                }
                if (finishFragment == null) {
                    finishFragment = OrderDetailFragmentFinish()
                }
                fragment = finishFragment
            }

            else -> {
                val objA = fm.findFragmentByTag(NET_ERROR_FRAGMENT_TAG)
                if (objA is FragmentNetError) {
                    netErrorFragment = objA
                }

                if (netErrorFragment == null) {
                    netErrorFragment = FragmentNetError()
                }
                // Retry shows the loading view and requests again at once, without the one second
                // throttle.
                netErrorFragment!!.setRetryListener(object : FragmentNetError.ErrorRetryListener {
                    override fun onRetry() {
                        loadingView?.show()
                        lastRequestTime = 0
                        requestOrderDetail(false)
                    }
                })
                // An unknown status shows a fixed message; otherwise the caller's message, such as
                // a response code message, is shown.
                if (tag == UNKNOWN_FRAGMENT_TAG) {
                    netErrorFragment!!.errorMessage = "错误的订单状态"
                } else {
                    netErrorFragment!!.errorMessage = message
                }
                fragment = netErrorFragment
            }
        }

        // The model is attached before the add or refresh, so the fragment reads the latest order
        // in either path.
        fragment!!.currentOrderModel = orderModel
        if (!this.isFinishing) {
            // An already attached fragment is told to redraw instead of being replaced again. This
            // is why a refresh that keeps the same status does not rebuild the fragment.
            if (fragment!!.isAdded) {
                fragment.onContentReady()
            } else {
                val fm1 = this.supportFragmentManager
                val fd = fm1.beginTransaction()
                try {
                    // Committing after state is saved would throw, so the commit is skipped. The
                    // pending flag makes onResume request the detail again and retry the switch.
                    if (!fm1.isStateSaved) {
                        fd.replace(R.id.content, fragment, tag)
                        fd.commit()
                    } else {
                        pendingFragmentCommit = true
                    }
                } catch (exp: Exception) {
                    pendingFragmentCommit = true
                    exp.printStackTrace()
                    ErrorReporter.reportError(this, Exception(fragment.toString(), exp))
                }
            }
        }
    }

    // 监听详情广播
    private fun createBroadcastListener(): OrderDetailBroadcast.OrderDetailBroadcastCallback? {
        // The broadcast callbacks only update fragments that are currently added, and they never
        // issue requests while the page is paused.
        return object : OrderDetailBroadcast.OrderDetailBroadcastCallback {
            override fun onOrderRefresh() {
                if (!paused) {
                    requestOrderDetail(false)
                } else {
                    pendingFragmentCommit = true
                }
            }

            override fun onPayStarted() {
                if (waitingFragment != null && waitingFragment!!.isAdded) {
                    waitingFragment!!.refreshPriceView()
                } else if (traceFragment != null && traceFragment!!.isAdded) {
                    traceFragment!!.resumePriceView()
                }
            }

            override fun onCommentOrder(mModel: OrderModel?) {
                if (mModel != null) {
                    showOrder(mModel, false)
                }
            }

            override fun onOrderStateChanged(strOrderId: String?, strCurrentState: String?) {
                // Ignores broadcasts for other orders. It requests again only when no model is
                // loaded yet or the broadcast state differs from the loaded orderStatus.
                if (TextUtils.equals(strOrderId, orderId)) {
                    if (!paused) {
                        if (orderModel == null || !TextUtils.equals(
                                orderModel!!.orderStatus.toString(),
                                strCurrentState
                            )
                        ) {
                            requestOrderDetail(false)
                        }
                    } else {
                        pendingFragmentCommit = true
                    }
                }
            }

            override fun onShareCompleted() {
                if (traceFragment != null && traceFragment!!.isAdded) {
                    traceFragment!!.doNothing()
                }
            }
        }
    }

    /**
     * Drops any running refresh first so a late refresh result cannot replace the error fragment.
     */
    private fun handleNetError(code: ResponseCode) {
        cancelRefreshRequest()
        presenter!!.refreshAppBar()
        showFragment(NET_ERROR_FRAGMENT_TAG, code.message)
    }

    // 加载天气
    private fun loadWeather() {
        // Runs on the coroutine scope from ViewCoroutineScope for this activity. The home config
        // is fetched with the order's statusTip and tipFee, and the view is shown only when
        // weatherSwitch is 1 and a current weather model is cached.
        ViewCoroutineScope.getScope(this).launch {
            val config = appHelper.homeApi.getHomeConfig(orderModel!!.statusTip, orderModel!!.tipFee)
            if (config.weatherSwitch == 1) {
                val model = appHelper.dataManager.currentWeather
                if (model != null) {
                    weatherView!!.show(model)
                } else {
                    weatherView!!.hide()
                }
            } else {
                weatherView!!.hide()
            }
        }
    }

    /**
     * Hands an intent carrying only the action and an "orderID" extra to ToastUtils.startIntent,
     * then closes this page.
     */
    private fun sendOrderAction(strOrderID: String?, strAction: String?) {
        val intent = Intent()
        intent.action = strAction
        intent.putExtra("orderID", strOrderID)
        ToastUtils.startIntent(this, intent)
        finish()
    }

    /**
     * Shows the price dialog for the given operate type; its action reopens the detail page
     * through the presenter.
     */
    private fun refreshAfterOperate(nOperateType: Int) {
        actionProcess?.showPriceDialog(
            nOperateType,
            object : PriceDialog.Listener {
                override fun onAction(nOperateType: Int) {
                    presenter?.openDetailPage()
                }
            })
    }

    // 启动订单相关服务
    private fun requestOrderNotifications() {
        // Only user type 1 gets order notifications. The notification service may be started twice
        // with the same notice text: once when ServiceStarter succeeds and once when the
        // permission result succeeds. Each path checks the model independently, so a null model
        // skips that path.
        if (appHelper.userManager.userType != 1) return
        val mStarter = ServiceStarter(this)
        mStarter.start(object : ServiceStarter.StartCallback {
            override fun onSuccess() {
                if (orderModel != null) {
                    val strNotice = NoticeBuilder.buildNotice(
                        orderModel!!.goodsQuantity,
                        orderModel!!.orderStatus,
                        orderModel!!.receiverAddress
                    )
                    ServiceHelper.startService(appHelper.appContext, true, strNotice, orderModel!!.orderId, orderModel!!.orderStatus, orderModel!!.getRemainingSeconds())
                    TraceLogger.log(appHelper.appContext, strNotice)
                }
            }
        })
        val requester = PermissionRequester(this)
        requester.request(object : ResultCallback {
            override fun onResult(isSuccess: Boolean) {
                if (isSuccess && orderModel != null) {
                    val strNotice = NoticeBuilder.buildNotice(
                        orderModel!!.goodsQuantity,
                        orderModel!!.orderStatus,
                        orderModel!!.receiverAddress
                    )
                    val context = appHelper.appContext
                    ServiceHelper.startService(context, true, strNotice, orderModel!!.orderId, orderModel!!.orderStatus, orderModel!!.getRemainingSeconds())
                    TraceLogger.log(context, strNotice)
                }
            }
        })
    }

    private fun refreshWeatherView() {
        // Only hides the view, and only for state "10" while it is visible; it never shows it.
        if ("10" == orderState) {
            if (weatherView!!.visibility == View.VISIBLE) {
                weatherView!!.hide()
            }
        }
    }

    override fun applyStatusBarColorWhite() {
        ToastUtils.applyStatusBarColor(this, ToastUtils.getStatusBarColor(this))
    }

    /**
     * Throttles full loads to one per second of elapsed realtime. For example, with
     * lastRequestTime 5000 and now 5600, the difference is 600 and the call is dropped. After
     * lastRequestTime is reset to 0, the difference is the whole uptime, so the call goes through.
     * mIsShow is passed straight to OrderDetailRequest.
     */
    fun requestOrderDetail(mIsShow: Boolean) {
        if (abs(lastRequestTime - SystemClock.elapsedRealtime()) >= 1000) {
            // Both running requests are cancelled, so only the newest detail request can deliver a
            // result.
            cancelRefreshRequest()
            cancelOrderRequest()
            lastRequestTime = SystemClock.elapsedRealtime()
            orderRequest = OrderDetailRequest(
                this,
                mIsShow,
                object : NetCallbacks.NetCallback {
                    override fun onStart(mTaskDef: Any) {
                    }

                    override fun onSuccess(requestDef: Any, code: ResponseCode) {
                        if (requestDef is OrderDetailRequest) {
                            if (requestDef.model != null) {
                                // orderState is updated before showOrder, so the weather checks
                                // inside it see the new status.
                                orderState = requestDef.model!!.orderStatus.toString()
                                showOrder(requestDef.model, true)
                                loadingView?.hideDelayed()
                            }
                        }
                    }

                    override fun onFailure(requestDef: Any, code: ResponseCode) {
                        ToastUtils.showToast(this@OrderDetailActivity, code.message)
                        if (requestDef is OrderDetailRequest) {
                            // Code -200302 closes the page outright.
                            if (code.code == -200302) {
                                finish()
                            } else if (orderModel == null) {
                                if (code.code == -200303) {
                                    sendOrderAction(orderId, "orderdetail.invalid.order.action")
                                }
                                handleNetError(code)
                            } else {
                                // With a model already shown, a failed full load falls back to a
                                // lightweight refresh unless the status is 10 or 11.
                                if (orderModel!!.orderStatus != 10 && orderModel!!.orderStatus != 11) {
                                    refreshOrder(true)
                                }
                            }
                            loadingView?.hideDelayed()
                        }
                    }
                })
            orderRequest!!.start(orderId, orderState, unpaidDropOrderFlag)
        }
    }

    /**
     * Request parameters contain only the current orderId under "order_id".
     */
    override fun buildRequestParams(): JSONObject {
        val params = JSONObject()
        try {
            params.put("order_id", orderId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return params
    }

    /**
     * Nulling the field after cancelling lets callbacks compare against it and ignore results from
     * the cancelled request.
     */
    fun cancelOrderRequest() {
        if (orderDetailConnection != null) {
            orderDetailConnection!!.cancel()
            orderDetailConnection = null
        }
    }

    fun cancelRefreshRequest() {
        if (refreshConnection != null) {
            refreshConnection!!.cancel()
            refreshConnection = null
        }
    }

    /**
     * isCurrent is true only for results of a full detail request. Results of a refresh or comment
     * broadcast pass false, so they never trigger another refresh from here, and that avoids a
     * refresh loop.
     */
    fun showOrder(mModel: OrderModel?, isCurrent: Boolean) {
        if (mModel == null) return
        orderModel = mModel
        // The flag from the launching intent overrides whatever the server model carried.
        mModel.unpaidDropFlag = unpaidDropOrderFlag
        presenter?.updateOrder(mModel, isCurrent)
        orderDialog!!.updateOrder(mModel)


        var fragmentTag = ""
        // Maps orderStatus to a fragment: -1 to cancel, 0 and 1 to waiting, the listed statuses to
        // trace, 10 and 11 to finish, and anything else to the unknown-status error. Waiting and
        // trace statuses from a full load also start a lightweight refresh.
        when (mModel.orderStatus) {
            -1 -> fragmentTag = CANCEL_FRAGMENT_TAG
            0, 1 -> {
                if (isCurrent) refreshOrder(true)
                fragmentTag = WAITING_FRAGMENT_TAG
            }

            3, 4, 5, 6, 7, 8, 9, 12, 13, 41, 42, 61, 62 -> {
                if (isCurrent) refreshOrder(true)
                fragmentTag = TRACE_FRAGMENT_TAG
            }

            10, 11 -> fragmentTag = FINISH_FRAGMENT_TAG
            else -> fragmentTag = UNKNOWN_FRAGMENT_TAG
        }

        showFragment(fragmentTag, "")

        // 刷新天气
        updateWeatherVisibility(isCurrent)
    }

    // 刷新订单
    fun refreshOrder(mIsShow: Boolean) {
        // Subtracting an extra 1000 means more than two seconds must have passed. For example, a
        // refresh 1500 ms ago gives 500, which is not above 1000, so it is skipped; 2500 ms ago
        // gives 1500 and passes. lastRefreshTime starts at 0, so the first call always passes.
        val mRefreshTime = System.currentTimeMillis() - lastRefreshTime - 1000
        if (orderModel != null) {
            // Statuses 10 and 11 are never refreshed, and nothing happens while no model is
            // loaded.
            if (orderModel!!.orderStatus != 10 && orderModel!!.orderStatus != 11 && mRefreshTime > 1000) {
                lastRefreshTime = System.currentTimeMillis()
                cancelRefreshRequest()
                refreshConnection = OrderRefreshRequest(this, false)
                refreshConnection!!.callback = object : OrderRefreshRequest.RefreshCallback {
                    override fun onResult(
                        mRequest: OrderRefreshRequest?,
                        mModel: OrderModel?,
                        code: ResponseCode?
                    ) {
                        // Results count only if they succeeded and come from the request still
                        // held in refreshConnection; a cancelled or replaced request's result is
                        // dropped.
                        if (NetCallbacks.isSuccess(code) && mRequest == refreshConnection && refreshConnection != null) {
                            // When the refresh asks to redirect, the detail intent is rebuilt from
                            // the current orderId and orderState instead of showing the model.
                            if (refreshConnection!!.needsRedirect) {
                                cancelRefreshRequest()
                                ToastUtils.startIntent(
                                    this@OrderDetailActivity,
                                    OrderDetailIntents.buildIntent(orderId, orderState)
                                )
                            } else {
                                showOrder(refreshConnection!!.model, false)
                            }
                        }
                    }
                }
                // The refresh uses the current model and its order number, so it cannot run before
                // a first model exists.
                refreshConnection!!.start(orderModel!!, orderModel!!.orderNo, mIsShow)
            }
        }
    }

    fun trackClick(md: Int) {
        // Passes the current model and resumeElapsedRealtime along with the click id to
        // ActivityLauncher2.trackClick.
        ActivityLauncher2.trackClick(this, md, orderModel, resumeElapsedRealtime)
    }

    override fun getPageType(): Int {
        return 7
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter sees every result first, including non-OK ones; the request codes below
        // are only handled for RESULT_OK.
        presenter?.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // For 117, pickup orders reload the action data, and orders that are neither
                // pickup nor delivery show price dialog type 1; delivery orders get nothing here.
                117 -> {
                    if (orderModel != null) {
                        if (OrderTypeUtil.isPickupType(orderModel!!.goodsQuantity)) {
                            actionProcess?.reloadData()
                        } else if (!OrderTypeUtil.isDeliveryType(orderModel!!.goodsQuantity)) {
                            refreshAfterOperate(1)
                        }
                    }
                }

                118 -> refreshAfterOperate(2)
                119 -> refreshAfterOperate(2)
                120 -> refreshAfterOperate(0)
                123 -> refreshAfterOperate(3)

                // For 127, a non-empty "CouponID" extra is applied through the action process; a
                // missing or empty id is ignored.
                127 -> if (data != null) {
                    val strCouponID = data.getStringExtra("CouponID")
                    if (strCouponID != null && strCouponID.isNotEmpty()) {
                        actionProcess?.applyCoupon(strCouponID)
                    }
                }

                // For 94, a full reload showing the loading view happens only when "CancelOrder"
                // is true.
                94 -> {
                    if (data != null && data.getBooleanExtra("CancelOrder", false)) {
                        requestOrderDetail(true)
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        this.trackClick(191)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate with zero animation resources, so the page opens without a
        // transition animation.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        if (bundle != null) {
            orderId = bundle.getString("order_id", "0")
            orderState = bundle.getString("order_state", "")
            operateType = bundle.getInt("OperateType", -1)
            unpaidDropOrderFlag = bundle.getString("isUnpaidDropOrder", "")
            OrderNotificationService.handleNotificationClick(bundle, this)
        }

        // The layout and helpers are built only for a valid id. Otherwise the page toasts and
        // finishes, leaving views, presenter and dialog null.
        if (AdChannelUtils.isValidOrderId(orderId)) {
            // 初始化页面
            setContentView(R.layout.activity_my_order_detial)
            bindViews()
            initHelpers()
            broadcast?.register()
        } else {
            ToastUtils.showToast(this, "订单失效，请刷新重试！")
            finish()
        }
        // Runs even for an invalid id; its callbacks then find no model and start nothing.
        requestOrderNotifications()
    }

    override fun onDestroy() {
        // Clears the data manager cache, cancels both requests and unregisters the broadcast
        // before super.onDestroy. The map is stopped and released after it.
        appHelper.dataManager.clearCache()
        actionProcess?.release()
        orderDialog?.dispose()
        cancelOrderRequest()
        cancelRefreshRequest()
        broadcast?.unregister()

        super.onDestroy()
        if (mapView != null) {
            mapView?.onStop()
            mapView = null
        }
    }

    /**
     * Only re-reads the id, state and flag; operateType keeps its onCreate value. Clearing the
     * model and the throttle makes the following onResume issue an immediate full request for the
     * new order.
     */
    override fun onNewIntent(intent: Intent) {
        this.intent = intent
        val bundle = getIntent().extras
        if (bundle != null) {
            orderId = bundle.getString("order_id", "0")
            orderState = bundle.getString("order_state", "")
            unpaidDropOrderFlag = bundle.getString("isUnpaidDropOrder", "")
            OrderNotificationService.handleNotificationClick(bundle, this)
        }

        if (!AdChannelUtils.isValidOrderId(orderId)) {
            orderId = "0"
        }

        orderModel = null
        lastRequestTime = 0
        appHelper.dataManager.clearCache()
        super.onNewIntent(intent)
    }

    override fun onPause() {
        paused = true
        cancelRefreshRequest()
        cancelOrderRequest()
        // The throttle is reset so the request made on the next onResume is never dropped.
        lastRequestTime = 0
        super.onPause()
        mapView?.onPause()
    }

    override fun onResume() {
        paused = false
        // A full request is made when a commit or refresh is pending or nothing has loaded yet.
        // The loading display flag is true only when a model already exists, and a lightweight
        // refresh is made otherwise.
        if (pendingFragmentCommit || orderModel == null) {
            pendingFragmentCommit = false
            requestOrderDetail(orderModel != null)
        } else {
            refreshOrder(false)
        }
        super.onResume()
        mapView?.onResume()
    }

    override fun path(): String? {
        return super.path()
    }

    /**
     * Trace point updates only reach the trace fragment while it is attached; the order id and
     * point count are not used.
     */
    override fun onTraceUpdate(orderId: String?, newPointCount: Int) {
        if (traceFragment != null && traceFragment!!.isAdded) {
            traceFragment?.resumeDriverView()
        }
    }

    override fun title(): String? {
        return "订单详情"
    }

    /**
     * Each tag is used both as the key in showFragment and as the FragmentManager tag under which
     * that fragment is added and later looked up.
     */
    companion object {
        private const val UNKNOWN_FRAGMENT_TAG = "unknow.fragment"
        private const val CANCEL_FRAGMENT_TAG = "cancel.fragment"
        private const val WAITING_FRAGMENT_TAG = "waiting.fragment"
        private const val TRACE_FRAGMENT_TAG = "order.trace.fragment"
        private const val FINISH_FRAGMENT_TAG = "finish.fragment"
        private const val NET_ERROR_FRAGMENT_TAG = "net.error.fragment"
    }

}
