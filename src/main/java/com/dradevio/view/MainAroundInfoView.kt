/*
 * Shows a top-of-home strip that holds either a card of in-progress orders or a rolling message
 * flipper, and hides itself when neither is showing. The nested TopInfoPresenter runs the network
 * work and returns results through two lambdas that this view passes in, updateOrderTrace and
 * updateSoundMessage. Refresh runs refreshTopInfo, then scheduleRefresh, then a delayed
 * requestOrderTrace. When there are no orders, the presenter falls back to loadTopInfo and
 * startSoundMessage to fetch nearby rolling messages. Order cards take priority over messages, and
 * onDestroy must be called to cancel requests and pending handler callbacks.
 */
package com.dradevio.view

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.alvirel.activity.MainActivity
import com.alvirel.bean.SoundMessageBean
import com.alvirel.common.CommonItem
import com.alvirel.net.NearbyRequest
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.asyn.net.OrderTraceRequest
import com.milanix.paotui.customer.req.OrderInfo
import com.milanix.paotui.customer.service.NoticeBuilder
import com.milanix.paotui.customer.service.ServiceStarter
import com.milanix.paotui.customer.service.ServiceNotifier
import com.milanix.paotui.lib.util.MessageHelper
import com.milanix.paotui.lib.util.ToastUtils
import com.milanix.paotui.lib.util.UrlUtils
import com.dradevio.fragment.HomeFragment
import com.dradevio.intentmodel.OrderIntentModel
import com.dradevio.rongyaowatch.permission.PermissionRequester
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.dradevio.util.IntentUtils
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.ViewCoroutineScope
import kotlinx.coroutines.launch

class MainAroundInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), OnViewDisplayListener {


    /**
     * Kept so the child views, which are created lazily well after construction, use the same
     * context.
     */
    var mContext: Context = context

    /**
     * Stays null until the first non-empty message list arrives in updateSoundMessage; after that
     * it is reused and is never removed.
     */
    var soundMessageView: MainSoundFlipperView? = null
    /**
     * Created on the first non-empty order result and then reused; hideViews only sets it GONE, so
     * it stays attached.
     */
    private var orderTraceView: MainOrderTraceView? = null

    /**
     * Set only when the hosting context is MainActivity; it is also handed to the presenter.
     */
    private var homeFragment: HomeFragment? = null

    // 埋点统计
    var eventStatisticAppLog: ((String, Map<String, Any>?) -> Unit)? = null

    /**
     * Null in edit mode, where no presenter is built.
     */
    var topInfoPresenter: TopInfoPresenter? = null

    init {
        initView(context)
    }


    private fun initView(context: Context) {
        // The fragment must be fetched before the presenter is built, because the presenter
        // captures it in its constructor.
        if (context is MainActivity) {
            homeFragment = context.getHomeFragment()
        }
        orientation = VERTICAL
        // In the layout editor a sample flipper is added for preview. At runtime the strip starts
        // GONE until data makes a child visible.
        if (!isInEditMode) {
            topInfoPresenter =
                TopInfoPresenter(context, homeFragment, { orderHomeList, orderPickList ->
                    updateOrderTrace(orderHomeList, orderPickList)
                }, { messageBeans ->
                    updateSoundMessage(messageBeans)
                })
            visibility = GONE
        } else {
            val sound = MainSoundFlipperView(context)
            addView(sound, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }


    /**
     * Hides both children and the container without detaching them, so indexOfChild checks
     * elsewhere still find them.
     */
    private fun hideViews() {
        soundMessageView?.visibility = GONE
        orderTraceView?.visibility = GONE
        visibility = GONE
    }

    /**
     * Children call this when their display state changes, so the container's own visibility
     * follows them.
     */
    override fun onViewDisplay(view: View, visibility: Int) {
        updateSoundFlipperVisibility()
    }

    /**
     * The clicked view's tag picks the target. An OrderInfo in state 0 opens the detail screen,
     * and any other state goes to the edit page through the fragment. A CommonItem of type 1 opens
     * the order list at state 0, and any other type opens it at state 3.
     */
    private fun handleOrderClick(view: View?) {
        val tag = view?.tag

        // 是跑腿单
        if (tag is OrderInfo) {
            eventStatisticAppLog?.invoke("order_goingon_click", null)
            if (tag.state == 0) {
                topInfoPresenter!!.openOrderDetail(tag)
            } else {
                topInfoPresenter!!.openOrderDetailPage(tag)
            }
        } else if (tag is CommonItem) {
            if (tag.type == 1) {
                eventStatisticAppLog?.invoke("order_goingon_click", null)
                topInfoPresenter!!.openPageByState(0)
            } else {
                eventStatisticAppLog?.invoke("order_goingon_click", null)
                topInfoPresenter!!.openPageByState(3)
            }
        }
    }

    /**
     * Order cards win: a visible trace view forces the flipper GONE. The container is VISIBLE if
     * either child is, so trace GONE with flipper VISIBLE gives VISIBLE, and both GONE gives GONE.
     */
    private fun updateSoundFlipperVisibility() {
        val hasOrders = orderTraceView?.visibility == VISIBLE
        if (hasOrders) {
            soundMessageView?.visibility = GONE
        }
        val displaying = if (soundMessageView?.visibility == VISIBLE) true else hasOrders
        visibility = if (displaying) VISIBLE else GONE
    }

    /**
     * The first list goes to the trace view's home slot and the second to its pick slot. The strip
     * shows orders when either list is non-empty.
     */
    private fun updateOrderTrace(
        homeOrders: List<OrderInfo>?,
        pickOrders: List<OrderInfo>?
    ) {
        if ((homeOrders != null && homeOrders.isNotEmpty()) || (pickOrders != null && pickOrders.isNotEmpty())) {
            val traceView = orderTraceView ?: run {
                // When the trace view is first created, the field is assigned before hideViews
                // runs below, so hideViews also sets the new view GONE.
                MainOrderTraceView(mContext).also { newView ->
                    newView.setOnViewDisplayListener(this)
                    orderTraceView = newView
                    newView.setOnOrderCallback(object : MainOrderTraceView.OnOrderFunctionCallback {
                        override fun onFunctionClick(view: View?) {
                            handleOrderClick(view)
                        }

                        // When the card is dismissed, the unread count drops and a forced refresh
                        // runs, because force zeroes lastRequestTime so the interval check passes.
                        override fun onFunctionHidden() {
                            topInfoPresenter!!.decreaseUnreadCount()
                            refreshTopInfo(true)
                        }
                    })
                }
            }
            // Attaching the view for the first time hides whatever is already shown, so the sound
            // flipper does not stay on screen alongside orders.
            if (indexOfChild(traceView) < 0) {
                if (childCount > 0) {
                    hideViews()
                }
                addView(traceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
            traceView.setOrders(homeOrders, pickOrders)
        } else {
            // With both lists null or empty the trace view is hidden but left attached.
            hideViews()
        }
    }

    /**
     * Messages are ignored while order cards are attached and visible and isAppResumed, which
     * returns the activity's logged-in state, is true. Otherwise the strip is hidden first when
     * messages is null, the user is logged out, or a trace view is attached.
     */
    private fun updateSoundMessage(messages: List<SoundMessageBean>?) {
        val isResumed = topInfoPresenter?.isAppResumed() ?: false
        val hasTraceView = orderTraceView != null && indexOfChild(orderTraceView) >= 0
        val traceVisible = orderTraceView?.visibility == VISIBLE
        val requiresHide = messages == null || !isResumed || hasTraceView
        if (hasTraceView && isResumed && traceVisible) {
            return
        }
        if (requiresHide) {
            hideViews()
        }
        // A null or empty list only recomputes visibility. For example, messages present, logged
        // in and no trace view attached means nothing is hidden and the list goes straight to the
        // flipper.
        if (messages == null || messages.isEmpty()) {
            updateSoundFlipperVisibility()
        } else {
            val soundView = soundMessageView ?: run {
                MainSoundFlipperView(mContext).also { newView ->
                    newView.setOnViewDisplayListener(this)
                    soundMessageView = newView
                }
            }
            if (indexOfChild(soundView) < 0) {
                addView(soundView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
            soundView.setTipList(messages.toMutableList())
        }
    }

    /**
     * 显示顶部位置信息
     */
    fun showTopInfo(latitude: Double, longitude: Double, province: String?, city: String?) {
        // Location updates are dropped while order cards are attached for a logged-in user,
        // because messages would not be shown anyway.
        val presenter = topInfoPresenter ?: return
        if (orderTraceView != null && indexOfChild(orderTraceView) >= 0 && presenter.isAppResumed()) {
            return
        }
        presenter.updateLocation(latitude, longitude, province, city)
    }

    /**
     * Passing true zeroes lastRequestTime, so scheduleRefresh posts a request no matter how recent
     * the last one was.
     */
    fun refreshTopInfo(force: Boolean) {
        resetTopInfoTimer(force)
        topInfoPresenter?.scheduleRefresh()
    }

    /**
     * 销毁
     */
    fun onDestroy() {
        // Releasing the presenter cancels both requests and every pending handler callback.
        soundMessageView?.onDestroy()
        orderTraceView?.clearState()
        topInfoPresenter?.release()
    }

    /**
     * 暂停轮播动画
     */
    fun onPause() {
        soundMessageView?.onPause()
    }

    /**
     * 恢复轮播动画
     */
    fun onResume() {
        // The flipper resumes only while attached to this container.
        soundMessageView?.let { view ->
            if (indexOfChild(view) >= 0) {
                view.onResume()
            }
        }
    }

    fun applyAlpha(alpha: Float) {
        // The alpha is inverted: 0 gives a fully opaque strip, 0.25 gives 0.75, and 1 makes it
        // transparent.
        setAlpha(1 - alpha)
    }

    fun resetTopInfoTimer(force: Boolean) {
        topInfoPresenter?.resetLastRequest(force)
    }

    /**
     * 顶部信息控制类
     */
    class TopInfoPresenter(
        private val context: Context,
        private val homeFragment: HomeFragment?,
        private val orderTraceCallback: (List<OrderInfo>?, List<OrderInfo>?) -> Unit,
        private val soundMessageCallback: (List<SoundMessageBean>?) -> Unit
    ) {
        /**
         * The presenter requires the context to be MainActivity, because the cast below fails for
         * any other context.
         */
        val appInstance: AppInstance = AppInstance.getInstance()
        val activity: MainActivity = context as MainActivity
        /**
         * Every refresh runs on the main thread through this handler.
         */
        val handler: Handler? = Handler(Looper.getMainLooper())
        private val refreshRunnable = Runnable { requestOrderTrace() }
        /**
         * This is the delay in milliseconds before a scheduled refresh runs.
         */
        private val refreshDelay = 1000
        /**
         * The configured minutes are converted to milliseconds once at construction, so 2 minutes
         * becomes 120000.
         */
        var refreshInterval = appInstance.appConfig.orderRefreshMinutes * 60 * 1000
        /**
         * Holds the elapsedRealtime of the last logged-in successful order request. A value of 0
         * makes the next scheduleRefresh pass its interval check.
         */
        var lastRequestTime: Long = 0
        var orderRequest: OrderTraceRequest? = null
        var nearbyRequest: NearbyRequest? = null
        /**
         * Only ever replaced with a new non-null value; its address field receives the province
         * name from its callers.
         */
        var location: LocationInfo? = null

        //打开跑腿详情页
        fun openOrderDetail(itemBean: OrderInfo) {
            if (OrderTypeUtil.isWebOrder(itemBean.orderType)) {
                openWebPage(itemBean)
            } else {
                // 跑腿订单
                val intent = IntentFactory.orderDetailIntent(activity, itemBean.orderId)
                ActivityLauncher.start(activity, intent)
            }
        }

        // 使用配置的 H5 模板打开订单详情
        private fun openWebPage(bean: OrderInfo) {
            // The stored template's placeholders are filled with the order id, an empty order code
            // and the numeric state. A null parsed intent shows a toast instead.
            val url = appInstance.preferences.getString("19", "")
            val table: MutableMap<String, String> = HashMap()
            table["{\$orderid}"] = bean.orderId
            table["{\$ordercode}"] = ""
            table["{\$orderstate}"] = bean.state.toString()
            val content = UrlUtils.replaceParams(url, appInstance, table)
            val intent = IntentUtils.parseIntent(context, content)
            if (intent != null) {
                ActivityLauncher.startFromContext(context, intent)
            } else {
                ToastUtils.show(context, "无法打开页面，请刷新重试")
            }
        }

        // 播报订单消息
        private fun showSoundMessage(message: String) {
            // Voice playback happens only when the setting equals 1. It is then triggered from two
            // callbacks, after the service starts and after the permission is granted.
            if (appInstance.settings.voiceBroadcast != 1) {//不开启后台语音报单
                return
            }
            val connector = ServiceStarter(activity)
            connector.start(object : ServiceStarter.StartCallback {
                override fun onSuccess() {
                    ServiceNotifier.play(context, message)
                }
            })
            val helper = PermissionRequester(activity)
            helper.request { granted ->
                if (granted) {
                    ServiceNotifier.play(context, message)
                }
            }
        }

        // 通知订单数量改变
        private fun sendOrderNumChanged() {
            // Listeners for the "order_num_change" action are told that the stored counts may have
            // changed.
            val orderNumChangedIntent = Intent("order_num_change")
            ToastUtils.sendBroadcast(context, orderNumChangedIntent)
        }

        /**
         * 滚动提示接口
         *
         */
        private fun startSoundMessage() {
            // The work is launched in a coroutine tied to the activity because reading the rolling
            // switch is a suspend call.
            val scope = ViewCoroutineScope.of(activity)
            scope.launch {
                // A request is sent only if the switch is on and hasTopInfo is false, meaning the
                // user is logged out or both stored counts are empty or "0".
                if (IsOpenRollingMessage() && !hasTopInfo()) {
                    // Any earlier nearby request is cancelled first, so at most one is in flight.
                    cancelSoundRequest()
                    nearbyRequest = NearbyRequest(activity, object : NetCallbacks.NetCallback {
                        override fun onCancel(task: Any?) {
                            nearbyRequest = null
                        }

                        override fun onSuccess(task: Any?, responseCode: NetResult.ResponseCode?) {
                            val request = task as? NearbyRequest
                            if (request != null) {
                                val messages = request.messageList
                                soundMessageCallback.invoke(messages)
                            }
                            nearbyRequest = null
                        }

                        override fun onFailure(task: Any?, responseCode: NetResult.ResponseCode?) {
                            // A null code or code -444 leaves everything untouched. Other failures
                            // clear the messages only for a logged-out user.
                            if (responseCode != null && responseCode.code != -444) {
                                if (!isAppResumed()) {
                                    soundMessageCallback.invoke(null)
                                }
                                nearbyRequest = null
                            }
                        }
                    })
                    // Location cannot be null here, because the switch check returns false when it
                    // is null and the field is never reset to null.
                    nearbyRequest!!.request(location!!.lat, location!!.lng, location!!.address, location!!.city)
                } else {
                    soundMessageCallback.invoke(null)
                }
            }
        }

        private fun cancelSoundRequest() {
            nearbyRequest?.apply {
                cancel()
                nearbyRequest = null
            }
        }

        /**
         * 读取滚动消息开关
         */
        private suspend fun IsOpenRollingMessage(): Boolean {
            // Without a location no home config can be loaded, so the strip counts as switched
            // off.
            if (location == null) {
                return false
            }
            val result = appInstance.homeConfigLoader.loadHomeConfig(location!!.address, location!!.city)
            return result.openRollingMessage == 1
        }

        //取消订单请求
        private fun cancelOrderRequest() {
            if (orderRequest != null) {
                orderRequest!!.cancel()
                orderRequest = null
            }
        }


        // 获取顶部信息
        private fun loadTopInfo() {
            // Without a location, the fragment's first saved address is used. If there is none,
            // the orders are cleared, and if there is no fragment nothing happens.
            if (location == null) {
                homeFragment?.let {
                    val addressItem = it.getAddressAt(0)
                    if (addressItem != null) {
                        updateLocation(
                            addressItem.parseLatitude(),
                            addressItem.parseLongitude(),
                            addressItem.provinceName, addressItem.cityName
                        )
                    } else {
                        orderTraceCallback.invoke(null, null)
                    }
                }
            } else {
                startSoundMessage()
            }
        }

        private fun requestOrderTrace() {
            // Order data is switched off entirely when this flag equals 1.
            if (appInstance.appConfig.orderTraceDisabled == 1) {//不加载订单数据
                return
            }
            // Logged-out users get no order request, only the rolling-message path.
            if (!isAppResumed()) {
                loadTopInfo()
                return
            }
            cancelOrderRequest()
            // 订单请求回调
            val orderRequestCallback = object : NetCallbacks.NetCallback {
                override fun onCancel(task: Any?) {
                    orderRequest = null
                }

                override fun onSuccess(task: Any?, responseCode: NetResult.ResponseCode?) {
                    if (isAppResumed()) {
                        val req = task as? OrderTraceRequest
                        req?.apply {
                            // The time is recorded only on a logged-in success, so later failures
                            // or logouts do not push back the next refresh.
                            lastRequestTime = SystemClock.elapsedRealtime()
                            val notifyCount = req.notifyCount
                            val travelOrderList = req.travelOrderList
                            val homeOrderList = req.homeOrderList

                            // The first travel order drives the notice text and its voice
                            // playback. With no travel orders, a generic notice is played and the
                            // icon text is cleared.
                            if (travelOrderList.size > 0) {
                                val firstItem = travelOrderList[0]
                                val notifyText = NoticeBuilder.buildNotice(firstItem.orderType, firstItem.state, "")
                                MessageHelper.update(context, true, notifyText)
                                showSoundMessage(notifyText)
                            } else {
                                val notifyText = NoticeBuilder.buildNotice(0, 0, "")
                                ServiceNotifier.play(context, notifyText)
                                //清空icon显示
                                MessageHelper.update(context, true, "")
                            }
                            orderTraceCallback.invoke(travelOrderList, homeOrderList)
                            if (notifyCount <= 0 && homeOrderList.size <= 0) {
                                // Rolling messages load only when nothing is unread and the home
                                // list is empty. Because orderRequest is still set at this point,
                                // a location found inside loadTopInfo is stored without starting a
                                // message request.
                                loadTopInfo()
                            }
                            sendOrderNumChanged()
                        }
                    } else {
                        loadTopInfo()
                    }
                    orderRequest = null
                }

                override fun onFailure(task: Any?, responseCode: NetResult.ResponseCode?) {
                    // A null code or code -444 leaves all state unchanged.
                    if (responseCode != null && responseCode.code != -444) {
                        orderTraceCallback.invoke(null, null)
                        loadTopInfo()
                        // Zeroing the time lets the next scheduleRefresh retry at once. Zeroing
                        // both counts makes hasTopInfo false, so messages may load.
                        lastRequestTime = 0
                        appInstance.accountInfo.pickOrderNum = "0"
                        appInstance.accountInfo.orderNum = "0"
                        orderRequest = null
                        sendOrderNumChanged()
                    }
                }
            }
            orderRequest = OrderTraceRequest(activity, orderRequestCallback)
            orderRequest!!.start()
        }

        // 打开订单页
        fun openOrderDetailPage(bean: OrderInfo) {
            if (OrderTypeUtil.isWebOrder(bean.orderType)) {
                openWebPage(bean)
            } else {
                val intentModel = OrderIntentModel()
                intentModel.orderId = bean.orderId
                intentModel.orderState = bean.state.toString()
                val intent = IntentFactory.orderEditIntent(activity, intentModel)
                // The edit intent is handed to the fragment rather than started here, so nothing
                // opens when homeFragment is null.
                homeFragment?.onIntentChanged(intent)
            }
        }

        //打开订单列表页
        fun openPageByState(state: Int) {
            val intent = IntentFactory.orderListIntent(activity, state)
            ActivityLauncher.start(activity, intent)
        }

        fun updateLocation(lat: Double, lng: Double, address: String?, city: String?) {
            location = LocationInfo(lat, lng, address, city)
            // Messages start straight away only when no order request is in flight; otherwise the
            // order result decides.
            if (orderRequest == null) {
                startSoundMessage()
            }
        }


        /**
         * A refresh is queued only while MainActivity is on top of the app's stack and the
         * interval has passed. With a 120000 ms interval, a last request at 100000 and the time
         * now at 150000, nothing is posted.
         */
        fun scheduleRefresh() {
            val topActivity = appInstance.activityStack.top?.activity
            if (topActivity is MainActivity) {
                if (SystemClock.elapsedRealtime() - lastRequestTime >= refreshInterval) {
                    // Removing the runnable first collapses repeated calls into a single pending
                    // run.
                    handler!!.removeCallbacks(refreshRunnable)
                    handler.postDelayed(refreshRunnable, refreshDelay.toLong())
                }
            }
        }

        /**
         * Returns true for a logged-in user with either count non-empty and not "0". For example,
         * "2" returns true, while "0" or an empty count for both returns false.
         */
        fun hasTopInfo(): Boolean {
            val resumed = isAppResumed()
            if (!resumed) {
                return false
            }
            val orderData = appInstance.accountInfo.orderNum
            val pickData = appInstance.accountInfo.pickOrderNum
            return (!TextUtils.isEmpty(orderData) && TextUtils.equals("0", orderData).not())
                    || (!TextUtils.isEmpty(pickData) && TextUtils.equals("0", pickData).not())
        }

        fun isAppResumed(): Boolean {
            return activity.isLoggedIn()
        }

        /**
         * Lowers the stored count by one, never below zero: "3" becomes "2", "1" becomes "0", and
         * a null or non-numeric value ends up as "0".
         */
        fun decreaseUnreadCount() {
            var current = 0
            try {
                val count = appInstance.accountInfo.orderNum!!.toInt()
                if (count > 0) {
                    current = count - 1
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            appInstance.accountInfo.orderNum = if (current > 0) current.toString() else "0"
        }

        /**
         * Call this when the owning view is destroyed so that no callbacks or requests outlive it.
         */
        fun release() {
            cancelOrderRequest()
            cancelSoundRequest()
            handler?.removeCallbacksAndMessages(null)
        }

        fun resetLastRequest(shouldReset: Boolean) {
            if (shouldReset) {
                lastRequestTime = 0
            }
        }

        inner class LocationInfo(
            val lat: Double,
            val lng: Double,
            val address: String?,
            val city: String?
        )
    }
}
