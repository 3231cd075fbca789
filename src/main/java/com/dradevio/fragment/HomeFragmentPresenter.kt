/*
 * Runs the home screen of a MainActivity. It builds its helpers in init: a broadcast receiver, a
 * share helper, an OrderProcessor, a DataLoader and a DialogUtil. It then places a MainFragment
 * into the HomeFragment's child container. DataLoader callbacks, app broadcasts and lifecycle
 * events are routed to the MainFragment and DialogUtil. Most of these paths are gated by
 * isMainFragmentAdded, which becomes true only after switchFragment records the MainFragment as
 * current while it is attached. Order entry points read the order bean and addresses at sourceType
 * from HomeFragment and hand the built intent data to OrderProcessor. onDestroy releases the
 * helpers, unregisters the receiver and cancels the back-press timer.
 */
package com.dradevio.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentTransaction
import com.baidu.mapapi.model.LatLng
import com.alvirel.activity.ActivityDelegate
import com.alvirel.activity.FragmentBase
import com.alvirel.activity.MainActivity
import com.alvirel.fragment.MainFragment
import com.alvirel.share.ShareHelper
import com.milanix.paotui.customer.UserBean
import com.milanix.paotui.customer.bean.NewOrderBean
import com.milanix.paotui.customer.model.CouponList
import com.milanix.paotui.customer.model.OrderEnterBean
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.model.SeckillActivity
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.bean.ActivityInfo
import com.dradevio.bean.HomeData
import com.dradevio.bean.OperateItem
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.process.DataLoader
import com.dradevio.process.DialogUtil
import com.dradevio.process.ProcessTypes
import com.dradevio.util.ActivityHelper
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AddressHelper
import com.dradevio.util.AppUtil
import com.dradevio.util.ErrorReporter
import com.dradevio.util.IntentFactory
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.ShareUtil
import com.dradevio.util.ViewCoroutineScope
import com.dradevio.utils.OrderCheckUtil
import com.dradevio.uufreight.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask

class HomeFragmentPresenter(
    override val activity: MainActivity,
    private val homeFragment: HomeFragment
) : ActivityDelegate(activity) {
    /**
     * Cached MainFragment. It is filled by findMainFragment from the child manager, or created in
     * switchFragment; being non-null does not mean it is attached.
     */
    private var mainFragment: MainFragment? = null
    /**
     * Set only through setCurrentFragment, after a commit runs or when the fragment was already
     * added. The getters below return 0 or -1 while it is null.
     */
    private var currentFragment: FragmentBase? = null
    private var currentFragmentTag: String? = null
    var dataLoader: DataLoader? = null
    var dialogUtil: DialogUtil? = null
    /**
     * Holds the Timer of the current two-press exit window, replaced on each first press and
     * cancelled on exit or destroy.
     */
    private var exitTimer: Timer? = null
    /**
     * Written from the Timer thread when the window ends and read on the next back press, so
     * Volatile keeps the reset visible across threads.
     */
    @Volatile
    var exitPending: Boolean = false
    var orderProcessor: OrderProcessor? = null
    /**
     * Makes requestAdData load only once unless the call is a push.
     */
    private var adRequested = false
    var shareUtil: ShareHelper? = null
    private var receiver: BroadcastReceiver? = null

    /**
     * Flag consumed by runPendingTask. setPendingTask sets it, and onPause or requestAdData clear
     * it.
     */
    private var hasPendingTask = false
    private val appConfig get() = app

    /**
     * Created on first use, which is the first GetAdData callback from DialogUtil.
     */
    private val scope: CoroutineScope by lazy {
        ViewCoroutineScope.createScope(activity)
    }

    /**
     * The receiver is registered before the helpers exist. Broadcast branches reach dialogUtil and
     * orderProcessor only through null checks or safe calls, and DataLoader callbacks likewise
     * null-check dialogUtil until initDialogUtil has run.
     */
    init {
        ActivityHelper.bindActivity(activity)
        registerReceiver()
        shareUtil = ShareUtil(activity)
        orderProcessor = OrderProcessor(activity, homeFragment)
        initDataLoader()
        initDialogUtil()
    }


    /**
     * The MainFragment map alpha is copied in (1.0 when it is not attached). Launching goes
     * through OrderProcessor.startIntent, so nothing starts while orderProcessor is null.
     */
    fun startOrder(orderData: ToAddOrderIntentData) {
        orderData.proportion = this.mainFragmentRatio
        this.startIntent(
            IntentFactory.buildOrderIntent(
                this.activity,
                orderData
            )
        )
    }


    /**
     * Shared by the order-state, cancel, no-pay refresh and business pay broadcasts.
     */
    private fun notifyOrderStateChanged() {
        if (this.isMainFragmentAdded) {
            this.mainFragment?.setAroundInfoVisible(true)
        }
    }


    /**
     * Cancels the DataLoader's work when the flag is set, then clears the flag so a second call in
     * a row does nothing.
     */
    private fun runPendingTask() {
        if (hasPendingTask) {
            dataLoader?.cancel()
            hasPendingTask = false
        }
    }


    private fun initDialogUtil() {
        dialogUtil = DialogUtil(activity, homeFragment).apply {
            setCallback(object : DialogUtil.Callback {
                // Runs loadAdData in the view scope because it is a suspend-style load; the push
                // flag is passed through unchanged.
                override fun GetAdData(isPush: Boolean) {
                    scope.launch {
                        dataLoader?.loadAdData(1, isPush)
                    }
                }

                override fun onRefreshData() {
                    dataLoader?.refresh()
                }

                override fun onStopBanner() {
                    if (isMainFragmentAdded) {
                        mainFragment?.stopBanner()
                    }
                }

                // Direct orders go straight to OrderProcessor.placeOrder with no addresses filled.
                // Every other order opens the order screen through startOrder, carrying the bean
                // and the map ratio.
                override fun onOrderSelected(bean: NewOrderBean) {
                    val intentData = ToAddOrderIntentData()
                    intentData.sendType = bean.payType
                    intentData.subSendType = bean.priority
                    intentData.newOrderBean = bean
                    if (OrderCheckUtil.isDirectOrder(bean.payType, bean.priority)) {
                        orderProcessor?.placeOrder(intentData)
                    } else {
                        startOrder(intentData)
                    }
                }
            })
        }
    }

    /**
     * The login screen is launched only when AppUtil reports no network; otherwise this does
     * nothing.
     */
    private fun jumpToLogin() {
        if (isNoNetwork) {
            ActivityLauncher.start(
                activity,
                IntentFactory.createLoginIntent(activity)
            )
        }
    }


    private fun initDataLoader() {
        dataLoader = DataLoader(activity, homeFragment).apply {
            setCallback(object : DataLoader.Callback {
                // The user argument is not read. The red dot is refreshed only when the activity
                // reports a logged-in user.
                override fun onUserLoaded(user: UserBean?) {
                    if (activity.isLoggedIn()) {
                        refreshMainFragment()
                    }
                }

                override fun onDialogVisible(visible: Boolean) {
                    if (dialogUtil != null) {
                        dialogUtil!!.setPrivacyVisible(visible)
                    }
                }

                // The city name is always pushed to the activity. DialogUtil gets the city and id
                // only when the main fragment is attached and HomeFragment holds an address at
                // sourceType.
                override fun onLocationChanged() {
                    activity.updateCityName(appConfig.locationInfo.city)

                    if (isMainFragmentAdded && homeFragment.getAddressAt(sourceType) != null && dialogUtil != null) {
                        dialogUtil!!.updateLocation(
                            appConfig.locationInfo.city,
                            appConfig.locationInfo.cityId
                        )
                    }
                }

                override fun onOperateList(list: List<OperateItem>?) {
                    if (mainFragment != null) {
                        mainFragment!!.setOperateList(list)
                    }
                }

                override fun onCouponsLoaded(
                    coupons: List<CouponList>, title: String?,
                    type: Int, activityInfo: ActivityInfo?
                ) {
                    dialogUtil?.showCoupons(coupons, title, type, activityInfo)
                }

                override fun onSeckillLoaded(
                    seckills: List<SeckillActivity>,
                    title: String?, activityInfo: ActivityInfo?
                ) {
                    dialogUtil?.showSeckill(seckills, title, activityInfo)
                }

                // The fragment view updates only while attached, but DialogUtil receives the data
                // and ad flag either way.
                override fun onHomeDataLoaded(
                    showAd: Boolean,
                    homeData: HomeData?,
                    isPush: Boolean
                ) {
                    if (isMainFragmentAdded && mainFragment != null) {
                        mainFragment!!.updateAllView(homeData, isPush)
                    }

                    if (dialogUtil != null) dialogUtil!!.showHomeData(homeData, showAd)
                }
            })
        }
    }


    /**
     * Always 0, so every address and order-bean lookup in this class reads the same slot of
     * HomeFragment.
     */
    val sourceType: Int
        get() = 0

    /**
     * For reversed types the start and end addresses are swapped. For normal types they are kept
     * in order, and for any other type both fields are left untouched.
     */
    fun fillOrderItems(type: Int, date: ToAddOrderIntentData) {
        val startItem = homeFragment.getAddressAt(sourceType)
        val endItem = homeFragment.getEndAddressAt(sourceType)
        when {
            OrderTypeUtil.isReversedType(type) -> {
                date.startResultItem = endItem
                date.endResultItem = startItem
            }

            OrderTypeUtil.isNormalType(type) -> {
                date.startResultItem = startItem
                date.endResultItem = endItem
            }
        }

    }


    /**
     * The address is resolved through AddressHelper, and a blank uid is filled with the logged-in
     * user id. Types 7 and 4 set it as the start, 1 and 5 as the end, and other types set nothing.
     */
    private fun fillOrderItem(type: Int, data: ToAddOrderIntentData) {
        val item = AddressHelper.resolve(homeFragment.getAddressAt(this.sourceType))
        if (item != null && TextUtils.isEmpty(item.uid)) {
            item.uid = this.appConfig.user.userId
        }

        when (type) {
            7, 4 -> data.startResultItem = item
            1, 5 -> data.endResultItem = item
            else -> {}
        }
    }


    /**
     * 设置订单id
     */
    fun setOrderId(id: Long) {
        // The id is stored as startElapsed on the current fragment; it is a no-op while no
        // fragment is current.
        if (currentFragment != null) {
            currentFragment!!.setStartElapsed(id)
        }
    }

    /**
     * 交给弹窗工具处理，结果通过回调返回
     */
    fun checkDialogState(callBack: (Boolean) -> Unit) {
        dialogUtil?.checkState(callBack)
    }

    /**
     * 显示订单下单界面
     */
    @JvmOverloads
    fun showMainFragment(bundle: Bundle?, ignoreOrder: Boolean = false) {
        // The tag is the class simple name, which is also the key findMainFragment looks up, so
        // both must use the same value.
        val tag = MainFragment::class.java.simpleName
        this.switchFragment(tag, bundle, ignoreOrder)
    }


    /**
     * Fragment 切换
     */
    fun switchFragment(tag: String, bundle: Bundle?, ignoreOrder: Boolean) {
        // The manager is checked first so that a MainFragment it already holds under this tag is
        // reused instead of a second instance being created. Any other tag leaves target null: the
        // bottom bar is hidden and no transaction runs.
        findMainFragment()
        val rebundle: Bundle?
        val target: MainFragment?

        if (TextUtils.equals(tag, MainFragment::class.java.simpleName)) {
            if (this.mainFragment == null) {
                this.mainFragment = MainFragment()
                mainFragment!!.arguments = Bundle()
            }
            rebundle = this.mainFragment?.arguments
            target = this.mainFragment
            // Unless the caller asks to skip it, the ongoing order in HomeFragment is stopped
            // before the switch.
            if (!ignoreOrder) {
                homeFragment.stopOrder()
            }
        } else {
            rebundle = null
            target = null
        }

        this.activity.setBottomVisible(target is MainFragment)
        if (null != rebundle) {
            // The existing arguments Bundle is cleared and refilled in place, so keys from a
            // previous switch do not survive and the fragment keeps the same arguments object.
            rebundle.clear()
            if (bundle != null) {
                rebundle.putAll(bundle)
            }
        }
        if (target != null) {
            // An attached fragment is re-initialised with null data and marked current without any
            // transaction.
            if (target.isAdded) {
                target.initData(null)
                setCurrentFragment(tag, target)
            } else {
                val fragmentManager = homeFragment.childFragmentManager
                val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.root_content, target, tag)
                try {
                    // The commit is skipped once state is saved, because
                    // FragmentTransaction.commit would throw then. In that case the fragment is
                    // not marked current and isMainFragmentAdded stays false; any other failure is
                    // reported and swallowed.
                    if (!fragmentManager.isStateSaved) {
                        fragmentTransaction.commit()
                        setCurrentFragment(tag, target)
                    }
                } catch (e: Exception) {
                    ErrorReporter.report(activity, e)
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 回到遏制首页 数据刷新
     */
    fun resetOrderState() {
        if (isMainFragmentAdded) {
            mainFragment?.resetOrderState()
        }
    }


    /**
     * 马上下单
     */
    fun startOrderByType(type: Int) {
        // Needs an order bean at sourceType, otherwise it does nothing. The subtype comes from
        // ProcessTypes using the requested type and the bean's sendType.
        val bean = homeFragment.getOrderBean(sourceType)
        if (bean != null) {
            val item = this.currentAddressItem()
            val sub = ProcessTypes.resolveSubType(type, bean.sendType)
            orderProcessor?.startOrder(item, bean.sendType, type, sub, this.currentFragment)
        }
    }


    /**
     * 刷新
     */
    fun refreshMainContent() {
        mainFragment?.refreshOnVisible()
    }


    /**
     * 刷新
     */
    fun refreshDialog() {
        if (dialogUtil != null) {
            dialogUtil!!.refresh()
        }
    }


    /**
     * 发送道具消息
     */
    fun sendDialogData(dialog: String?) {
        if (orderProcessor != null) {
            orderProcessor!!.sendDialogData(dialog, currentAddressItem())
        }
    }


    /**
     * 显示广告
     */
    fun showAdDialog(push: Boolean) {
        if (dialogUtil != null)
            dialogUtil!!.showAd(push)
    }


    /**
     * 刷新Fragment展示布局
     */
    fun refreshFragmentLayout() {
        if (isMainFragmentAdded) {
            mainFragment?.onHiddenHook()
        }
    }


    /**
     * mainFragment 地图透明比例
     */
    val mainFragmentRatio: Float
        get() {
            // Falls back to 1.0 while the MainFragment is missing or detached.
            var ratio = 1.0f
            if (this.mainFragment != null && this.mainFragment!!.isAdded) {
                ratio = this.mainFragment!!.getMapAlpha()
            }
            return ratio
        }

    fun updateMainUi() {
        if (isMainFragmentAdded) {
            mainFragment?.onShownHook()
        }
    }


    /**
     * 获取当前页面选择位置
     */
    fun currentAddressItem(): SearchResultItem? {
        return this.homeFragment.getAddressAt(sourceType)
    }

    /**
     * 显示广告
     */
    fun requestAdData(push: Boolean) {
        // Skipped when logged out or offline. The first call, or any push call, marks ads as
        // requested, cancels pending DataLoader work through setPendingTask(true), then asks
        // DialogUtil to load.
        if (!this.activity.isLoggedIn() || this.isNoNetwork) {
            return
        }
        if (push || !this.adRequested) {
            this.adRequested = true
            this.setPendingTask(true)
            if (this.dialogUtil != null) {
                this.dialogUtil!!.loadAd(push)
            }
        }
    }


    /**
     * 刷新今日要闻 红点
     */
    fun refreshMainFragment() {
        if (isMainFragmentAdded) {
            mainFragment?.clearOperaRight()
        }
    }

    /**
     * 刷新数据
     */
    fun refreshData() {
        if (!this.isNoNetwork) {
            if (this.dataLoader != null) {
                this.dataLoader!!.refreshData()
            }
        }
    }


    fun setTopVisible(visible: Boolean) {
        if (this.isMainFragmentAdded) {
            this.mainFragment?.onReturnToHome(visible)
        }
    }


    /**
     * 下单 提索引入口
     */
    fun placeOrder(orderBean: OrderEnterBean?) {
        // A null bean is ignored. Direct orders fill a single address and place at once. Others
        // fill both addresses, title and entry bean, then submit with the current address.
        if (orderBean == null) return
        val date = ToAddOrderIntentData()
        date.sendType = orderBean.sendType
        date.subSendType = orderBean.subSendType
        if (OrderCheckUtil.isDirectOrder(orderBean.sendType, orderBean.subSendType)) {
            this.fillOrderItem(orderBean.sendType, date)
            orderProcessor?.placeOrder(date)
        } else {
            this.fillOrderItems(orderBean.sendType, date)
            date.title = orderBean.name
            date.orderEnterBean = orderBean
            orderProcessor?.submitWithItem(this.currentAddressItem(), date)
        }
    }

    /**
     * The Int is an order type passed both to buildEnterBean and to OrderProcessor. It returns
     * early when HomeFragment has no order bean.
     */
    fun submitOrder(bundle: Int) {
        val bean = homeFragment.getOrderBean(sourceType)
        if (bean == null) return
        orderProcessor?.submitOrderByType(buildEnterBean(bundle), bundle, currentFragment)
    }

    /**
     * 转发intent
     */
    fun forwardIntent(intent: Intent, resultCode: Int) {
        // Logged-in users have the result handed to OrderProcessor; otherwise the order flow is
        // reset.
        if (activity.isLoggedIn()) {
            this.orderProcessor?.forwardIntent(intent, resultCode)
        } else {
            this.resetOrderFlow()
        }
    }

    fun resetOrderFlow() {
        if (orderProcessor != null) {
            orderProcessor!!.reset()
        }
    }


    /**
     * 是否show 简单顺风车dialog
     */
    val isShowingOrderPanel: Boolean
        get() {
            // False whenever the main fragment is not current and attached; otherwise it reflects
            // MainFragment.isScrollTop.
            if (!this.isMainFragmentAdded || this.mainFragment == null) {
                return false
            }

            return this.mainFragment!!.isScrollTop()
        }

    /**
     * 标准转自定义时候调用
     */
    fun refreshOrderPanel() {
        if (isMainFragmentAdded) {
            mainFragment?.locate()
        }
    }

    /**
     * When no MainFragment is found under the tag, the previous reference is kept.
     */
    private fun findMainFragment() {
        val fragment = homeFragment.childFragmentManager
            .findFragmentByTag(MainFragment::class.java.simpleName)
        if (fragment is MainFragment) {
            this.mainFragment = fragment
        }
    }


    /**
     * 是否有新的推送
     *
     * @param pending 为true时立即执行待处理任务
     */
    fun setPendingTask(pending: Boolean) {
        // The flag is set to true whatever the argument. The argument only decides whether it runs
        // now; with false, as on the business pay broadcast, it waits for the next onPause or
        // requestAdData.
        this.hasPendingTask = true
        if (pending) {
            this.runPendingTask()
        }
    }


    /**
     * 返回当前的startElapsed
     */
    fun getSetStartElapsedOf(): Long {
        // Returns 0 when no fragment is current.
        return if (this.currentFragment != null) {
            this.currentFragment!!.startElapsed
        } else {
            0
        }
    }

    /**
     * 返回当前的pageId
     */
    fun getBaseState(): Int {
        return if (currentFragment != null) currentFragment!!.pageId else -1
    }

    fun getCurrentPauseTime(): Long {
        return if (currentFragment != null) currentFragment!!.pauseTime else 0
    }

    fun getCurrentVisibleDuration(): Long {
        return if (currentFragment != null) currentFragment!!.visibleDuration else 0
    }

    val isMainFragmentAdded: Boolean
        get() {
            // Depends on currentFragment, not mainFragment, so a created but never committed
            // MainFragment counts as not added.
            if (currentFragment is MainFragment && currentFragment!!.isAdded) {
                return true
            }
            return false
        }

    /**
     * 根据当前订单类型和起终点地址构建地址编辑参数
     */
    private fun buildEnterBean(bundle: Int): AddressEditIntentData {
        val intent = AddressEditIntentData()
        val bean = homeFragment.getOrderBean(sourceType)
        if (bean != null) {
            val start = homeFragment.getAddressAt(sourceType)
            val end = homeFragment.getEndAddressAt(sourceType)
            if (OrderTypeUtil.isReversedType(bean.sendType)) {
                intent.isFixed = true
                intent.startResultItem = end
                intent.endResultItem = start
            } else if (OrderTypeUtil.isNormalType(bean.sendType)) {
                intent.isFixed = true
                intent.startResultItem = start
                intent.endResultItem = end
            } else {
                intent.startResultItem = if ((start != null)) start else end
            }
            intent.sendSubType = (
                ProcessTypes.resolveSubType(
                    bundle,
                    bean.sendType
                )
            )
            intent.sendType = bean.sendType
            intent.subSendType = bean.subSendType
        }
        return intent
    }

    /**
     * The first press shows a toast, opens the window and schedules its end 2000 ms later on a
     * fresh Timer. Presses at 0 s and 1.5 s exit the app; presses at 0 s and 2.5 s just show the
     * toast again. On exit the exit is recorded, the timer cancelled and the activity finished.
     */
    fun handleBackPressed() {
        if (!exitPending) {
            ToastUtils.showToast(activity, "再按一次退出程序")
            exitPending = true
            exitTimer?.cancel()
            exitTimer = Timer()
            val task: TimerTask = object : TimerTask() {
                override fun run() {
                    exitPending = false
                }
            }
            exitTimer?.schedule(task, 2000)
        } else {
            ErrorReporter.recordExit(activity.applicationContext)
            if (exitTimer != null) {
                exitTimer?.cancel()
                exitTimer = null
            }
            activity.finish()
        }
    }

    /**
     * When HomeFragment.checkPermission returns true, jumpToLogin runs. Otherwise the app activity
     * stack is cleared.
     */
    override fun onResume() {
        super.onResume()
        if (this.homeFragment.checkPermission()) {
            this.jumpToLogin()
        } else {
            appConfig.activityStack.clearAll()
        }
    }

    fun startIntent(intent: Intent?) {
        if (this.orderProcessor != null) {
            orderProcessor!!.startIntent(intent)
        }
    }

    /**
     * The timer is cancelled first so its task cannot fire after destroy. All helpers are released
     * and the receiver unregistered before the base delegate's onDestroy.
     */
    override fun onDestroy() {
        exitTimer?.cancel()
        exitTimer = null
        if (this.shareUtil != null) {
            this.shareUtil!!.release()
        }
        this.unregisterReceiver()
        if (this.dialogUtil != null) {
            this.dialogUtil!!.release()
        }
        if (this.dataLoader != null) {
            this.dataLoader!!.release()
        }
        if (this.orderProcessor != null) {
            this.orderProcessor!!.cancel()
        }
        super.onDestroy()
    }

    /**
     * On every pause the title is cleared and any flagged DataLoader work is cancelled.
     */
    override fun onPause() {
        super.onPause()
        this.onMessageCenterPush()
        this.runPendingTask()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }


    /**
     * Runs once, guarded by the null receiver. The same receiver object is kept so
     * unregisterReceiver can pass it back.
     */
    private fun registerReceiver() {
        if (receiver == null) {
            val iFilter = IntentFilter()
            iFilter.addAction(Action_Push_Msg_Center)
            iFilter.addAction(Action_Push_Ad)
            iFilter.addAction(Action_Push_Order_State_Change)
            iFilter.addAction(Action_Bussiness_Pay_Order)
            iFilter.addAction(Action_Update_User_Info)
            iFilter.addAction(Action_Update_Slidmenu_Info)
            iFilter.addAction(Action_OrderCancle_Cancel_Order)
            iFilter.addAction(Action_OrderPay_Pay_Order)
            iFilter.addAction(Action_Push_Show_Privacy)
            iFilter.addAction(ACTION_SHARE_SUCCESS)
            iFilter.addAction(ACTION_ROUTE_STATE)
            iFilter.addAction(ACTION_NO_PAYORDER_REFRESH)
            iFilter.addAction(Action_Login_Success)

            val newReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // A broadcast with a null context or intent is dropped.
                    if (intent != null && context != null) {
                        handleBroadcast(intent.action, intent)
                    }
                }
            }
            receiver = newReceiver
            ToastUtils.registerReceiver(activity, newReceiver, iFilter)
        }
    }

    /**
     * The user info, slide menu, order pay and share success actions have no branch of their own.
     * They fall to the last branch and reach MainFragment.onCustomBroadcast only while it is
     * attached, which checks mainFragment itself rather than currentFragment.
     */
    private fun handleBroadcast(action: String?, intent: Intent) {
        if (Action_Push_Msg_Center == action) {
            onMessageCenterPush()
        } else if (Action_Push_Ad == action) {
            // 出现广告页面
            showAdDialog(true)
        } else if (Action_Push_Order_State_Change == action) {
            notifyOrderStateChanged()
        } else if (Action_OrderCancle_Cancel_Order == action) {
            notifyOrderStateChanged()
        } else if (ACTION_NO_PAYORDER_REFRESH == action) {
            notifyOrderStateChanged()
        } else if (Action_Push_Show_Privacy == action) {
            if (dialogUtil != null) {
                dialogUtil!!.setPrivacyVisible(false)
            }
        } else if (ACTION_ROUTE_STATE == action) {
            // A missing type extra reads as 0. Type 0 runs the login check and, when online,
            // refreshes the fragment and moves the map only for a location that ToastUtils accepts
            // as valid. Type 1 shows the message, and other values are ignored.
            val type = intent.getIntExtra(Intent_Type_Key, 0)
            if (type == 0) {
                jumpToLogin()
                if (!isNoNetwork) {
                    if (isMainFragmentAdded) {
                        mainFragment?.refreshOnVisible()
                    }
                    val location = appConfig.location
                    val lat = location.latitude
                    val lng = location.longitude
                    if (ToastUtils.isValidLocation(lat, lng)) {
                        mainFragment?.moveMapTo(LatLng(lat, lng), true)
                    }
                    homeFragment.stopTracking()
                }
            } else if (type == 1) {
                val message = intent.getStringExtra(Intent_Message_Key)
                dialogUtil?.showRouteMessage(message)
            }
        } else if (Action_Bussiness_Pay_Order == action) {
            notifyOrderStateChanged()
            setPendingTask(false)
        } else if (Action_Login_Success == action) {
            onLoginSuccess()
        } else if (mainFragment != null && mainFragment!!.isAdded) {
            mainFragment?.onCustomBroadcast(action, intent)
        }
    }

    private fun onMessageCenterPush() {
        if (isMainFragmentAdded) {
            mainFragment?.clearTitle()
        }
    }

    /**
     * The field is cleared after unregistering, so a second call does nothing.
     */
    private fun unregisterReceiver() {
        val receiver = this.receiver
        if (receiver != null) {
            ToastUtils.unregisterReceiver(activity, receiver)
            this.receiver = null
        }
    }

    /**
     * Passes push as true so the ad load runs even when ads were already requested once.
     */
    fun onLoginSuccess() {
        requestAdData(true)
        if (isMainFragmentAdded) {
            mainFragment?.onReturnToHome(true)
        }
    }

    private fun setCurrentFragment(tag: String, fragment: FragmentBase?) {
        currentFragmentTag = tag
        currentFragment = fragment
    }

    /**
     * Queried from AppUtil on every access rather than cached.
     */
    val isNoNetwork: Boolean
        get() = AppUtil.isNetworkUnavailable()

    /**
     * The action strings have to match those used by the senders, and the receiver filter in
     * registerReceiver lists each action. The type extra is read as an int, the message extra as a
     * string.
     */
    companion object {
        private const val Action_Push_Msg_Center = "push_msg_center_action"
        private const val Action_Push_Ad = "push_ad_action"
        private const val Action_Push_Order_State_Change =
            "push_order_state_change_action"
        private const val Action_Bussiness_Pay_Order = "BUSSINESS_PAY_ORDER"
        private const val Action_Update_User_Info = "UPDATE_USERINFO"
        private const val Action_Update_Slidmenu_Info = "update.slidmenu.info"
        private const val Action_OrderCancle_Cancel_Order = "ordercancle.cancel.order.action"
        private const val Action_OrderPay_Pay_Order = "orderpay.pay.order.action"
        private const val Action_Push_Show_Privacy = "push_show_privacy_main"
        private const val ACTION_SHARE_SUCCESS = "com.alvirel.share.success"
        private const val ACTION_ROUTE_STATE = "com.alvirel.route.state"
        private const val ACTION_NO_PAYORDER_REFRESH = "NoPay_Order_refresh"

        private const val Intent_Type_Key: String = "Type"
        private const val Intent_Message_Key: String = "message"

        //登录成功
        private const val Action_Login_Success: String = "login_success"
    }
}
