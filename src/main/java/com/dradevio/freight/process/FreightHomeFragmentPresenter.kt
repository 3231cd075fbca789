/*
 * Presenter for the freight home screen that the main activity drives through lifecycle callbacks.
 * On construction it registers a broadcast receiver and builds the share helper, the order
 * navigator, the data loader and the home view. It then routes events from the receiver, the data
 * loader's callback and the view's listener to the main child fragment, the home view and the
 * navigator. The current child fragment is recorded only by showFragment, so every call guarded by
 * isMainFragmentAdded does nothing until that fragment has been shown. onDestroy must run to
 * unregister the receiver and release the helpers.
 */
package com.dradevio.freight.process

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import com.baidu.mapapi.model.LatLng
import com.alvirel.activity.ActivityDelegate
import com.alvirel.activity.FragmentBase
import com.alvirel.share.ShareHelper
import com.milanix.paotui.customer.UserBean
import com.milanix.paotui.customer.bean.NewOrderBean
import com.milanix.paotui.customer.model.CouponList
import com.milanix.paotui.customer.model.OrderEnterBean
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.bean.ActivityInfo
import com.dradevio.bean.PromoBean
import com.dradevio.freight.activity.FreightMainActivity
import com.dradevio.freight.fragment.FreightHomeFragment
import com.dradevio.freight.fragment.FreightMainFragment
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.freight.bean.FreightTransport
import com.dradevio.net.freight.bean.FreightAddressBean
import com.dradevio.net.freight.bean.FreightAdsBean
import com.dradevio.process.ProcessTypes
import com.dradevio.util.ActivityHelper
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AddressHelper
import com.dradevio.util.AppUtil
import com.dradevio.util.ErrorReporter
import com.dradevio.util.IntentFactory
import com.dradevio.util.ShareUtil
import com.dradevio.util.ViewCoroutineScope
import com.dradevio.utils.OrderCheckUtil
import com.dradevio.uufreight.R
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.JvmOverloads
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes lifecycle events through ActivityDelegate, so onResume, onStop and onDestroy follow the
 * activity rather than the fragment.
 */
class FreightHomeFragmentPresenter(
    private val mainActivity: FreightMainActivity,
    private val homeFragment: FreightHomeFragment,
) : ActivityDelegate(mainActivity) {

    /**
     * Built lazily on first use, which is the first ad request from the home view.
     */
    private val coroutineScope: CoroutineScope by lazy { ViewCoroutineScope.create(mainActivity) }

    var homeView: FreightHomeView? = null

    var dataLoader: FreightDataLoader? = null

    /**
     * Set together with currentFragment, and only through setCurrentFragment.
     */
    private var currentFragmentTag: String? = null

    private var currentFragment: FragmentBase? = null

    /**
     * Set by markPendingRequest and cleared only when cancelPendingRequest actually cancels the
     * loader.
     */
    private var hasPendingRequest = false

    /**
     * Makes loadAdIfNeeded run at most once unless it is forced.
     */
    private var adRequested = false

    /**
     * May refer to a fragment that exists but is not yet current or added, so checks go through
     * isMainFragmentAdded where that matters.
     */
    private var mainFragment: FreightMainFragment? = null

    private val appBean get() = app

    /** Hears whether the location permission was granted ([setResultCallback]). */
    private var resultCallback: ((Boolean) -> Unit)? = null

    /**
     * Written by the exit Timer's background thread and read on the main thread, hence volatile.
     */
    @Volatile
    var isBackPressed = false

    /**
     * Holds at most one pending reset task, since each new press cancels the previous timer before
     * scheduling.
     */
    private var exitTimer: Timer? = null

    private var routeReceiver: BroadcastReceiver? = null

    var shareManager: ShareHelper? = null

    var orderNavigator: FreightOrderNavigator? = null

    /**
     * Every lookup of the transport and the search and next items uses this fixed index 0.
     */
    val defaultType: Int
        get() = 0

    val selectedItem: SearchResultItem?
        get() = homeFragment.getSearchItem(defaultType)

    /**
     * True only after showFragment has recorded the main fragment as current and the fragment is
     * still attached.
     */
    val isMainFragmentAdded: Boolean
        get() = currentFragment is FreightMainFragment && currentFragment?.isAdded == true

    val isPrivacyAccepted: Boolean
        get() = !AppUtil.needPrivacyPolicy()

    val isMainFragmentShowing: Boolean
        get() = isMainFragmentAdded && mainFragment?.isScrollAtTop() == true

    /**
     * Falls back to 1.0 when the main fragment is missing or detached; navigateToOrder sends this
     * value as the order's proportion.
     */
    val fragmentScale: Float
        get() {
            val fragment = mainFragment
            if (fragment != null && fragment.isAdded && mainFragment != null) {
                return mainFragment!!.getMapZoom()
            }
            return 1.0f
        }

    /**
     * These four values come from the current fragment and default to 0, or to -1 for
     * fragmentType, when no fragment has been recorded.
     */
    val fragmentId: Long
        get() = currentFragment?.getVisibleDuration() ?: 0L

    val fragmentType: Int
        get() = currentFragment?.getPageId() ?: -1

    val fragmentExtra: Long
        get() = currentFragment?.getPauseTime() ?: 0L

    val fragmentOther: Long
        get() = currentFragment?.getStartElapsed() ?: 0L

    /**
     * The receiver is registered before the home view exists, so broadcasts that touch the view go
     * through null-checked calls.
     */
    init {
        ActivityHelper.bindActivity(mainActivity)
        registerReceiver()
        shareManager = ShareUtil(mainActivity)
        orderNavigator = FreightOrderNavigator(mainActivity, homeFragment)
        initDataLoader()
        initDialogUtil()
    }

    /**
     * Creates the home view and wires its listener; the back-press and reset callbacks are left
     * empty.
     */
    private fun initDialogUtil() {
        homeView = FreightHomeView(mainActivity, homeFragment).apply {
            setListener(object : FreightHomeView.Listener {
                override fun onBackPressed() {
                }

                // Launched on the presenter's view scope, so the load runs as a coroutine and does
                // not block the listener call.
                override fun GetAdData(isNewLogin: Boolean) {
                    coroutineScope.launch {
                        dataLoader?.loadAdData(1, isNewLogin)
                    }
                }

                // The order's payType becomes sendType and its priority becomes subSendType before
                // the direct-order check reads the same pair.
                override fun onOrderSubmit(order: NewOrderBean) {
                    val intentData = ToAddOrderIntentData()
                    intentData.sendType = order.payType
                    intentData.subSendType = order.priority
                    intentData.newOrderBean = order
                    // Direct orders go straight to the navigator; all others open the order screen
                    // through navigateToOrder, which also attaches the map zoom.
                    if (OrderCheckUtil.isDirectOrder(order.payType, order.priority)) {
                        orderNavigator?.openOrder(intentData)
                        return
                    }
                    navigateToOrder(intentData)
                }

                override fun onReset() {
                }
            })
        }
    }

    /**
     * Copies the resolved search item into the end slot for send types 1 and 5 and into the start
     * slot for 4 and 7. Any other type leaves both slots untouched.
     */
    private fun applySearchItem(sendType: Int, orderData: ToAddOrderIntentData) {
        val searchItem = AddressHelper.resolve(homeFragment.getSearchItem(defaultType))
        // An item without a uid takes the logged-in user's id, so the order carries an owner.
        if (searchItem != null && TextUtils.isEmpty(searchItem.uid)) {
            searchItem.uid = appBean.user.userId
        }
        when (sendType) {
            1, 5 -> orderData.endResultItem = searchItem
            4, 7 -> orderData.startResultItem = searchItem
        }
    }

    /**
     * Tells the main fragment it is leaving the page, but only while it is the added current
     * fragment.
     */
    fun updateFragmentState() {
        if (isMainFragmentAdded) {
            mainFragment?.onPageLeave()
        }
    }

    /**
     * Clearing the field after unregistering keeps a second call from unregistering twice and lets
     * registerReceiver register again.
     */
    private fun unregisterReceiver() {
        routeReceiver?.let {
            ToastUtils.unregisterReceiver(mainActivity, it)
            routeReceiver = null
        }
    }

    /**
     * Branches are tried in order. Any action not matched by name, such as the share-success or
     * user-info actions, reaches the main fragment's onShareResult, and only while that fragment
     * is attached; otherwise it is dropped.
     */
    private fun handleRouteBroadcast(action: String?, intent: Intent) {
        when {
            action == "push_msg_center_action" -> {
                onPushMessageCenter()
            }

            action == "push_ad_action" -> {
                notifyPrivacy(true)
            }

            action == "push_show_privacy_main" -> {
                homeView?.setLoading(false)
            }

            // A missing Type extra counts as 0. Type 0 re-checks privacy and, once accepted,
            // resumes the page and recentres the map. Type 1 shows the broadcast's message. Any
            // other value is ignored.
            action == "com.alvirel.route.state" -> {
                when (intent.getIntExtra("Type", 0)) {
                    0 -> {
                        showPrivacyDialog()
                        if (isPrivacyAccepted) {
                            if (isMainFragmentAdded) {
                                mainFragment?.onPageShown()
                            }
                            val location = appBean.location
                            val latitude = location.latitude
                            val longitude = location.longitude
                            // The map moves only when the stored location passes the validity
                            // check, so an unset location does not recentre it.
                            if (ToastUtils.isValidLocation(latitude, longitude)) {
                                mainFragment?.moveMap(LatLng(latitude, longitude), true)
                            }
                            homeFragment.resetView()
                        }
                    }
                    1 -> {
                        val message = intent.getStringExtra("message")
                        homeView?.showErrorMessage(message)
                    }
                }
            }

            action == "BUSSINESS_PAY_ORDER" -> {
                markPendingRequest(false)
            }

            action == "login_success" -> {
                onLoginSuccess()
            }

            // mainFragment is a mutable property, so it is re-read with a null-checked call
            // instead of being smart-cast.
            mainFragment != null && mainFragment!!.isAdded -> {
                mainFragment?.onShareResult(action, intent)
            }
        }
    }

    /**
     * With no transport for the default index, the result keeps its default fields; openOrderEnter
     * checks for a transport first, so from there it is always filled.
     */
    private fun createEnterIntent(callType: Int): AddressEditIntentData {
        val intentData = AddressEditIntentData()
        val transportInfo = homeFragment.getTransport(defaultType)
        if (transportInfo != null) {
            val startItem = homeFragment.getSearchItem(defaultType)
            val endItem = homeFragment.getNextItemAt(defaultType)
            intentData.isCarOrder = true
            intentData.startResultItem = startItem
            intentData.endResultItem = endItem
            intentData.sendSubType = ProcessTypes.resolveSubType(callType, transportInfo.sendType)
            intentData.transportType = transportInfo.sendType
        }
        return intentData
    }

    /**
     * Cancels the loader only when a request was marked; without a mark, calling this does
     * nothing.
     */
    private fun cancelPendingRequest() {
        if (hasPendingRequest) {
            dataLoader?.cancel()
            hasPendingRequest = false
        }
    }

    /** A user who has not agreed to the privacy policy goes back to the splash's agreement. */
    private fun showPrivacyDialog() {
        if (!isPrivacyAccepted) {
            ActivityLauncher.start(mainActivity, IntentFactory.getRedirectIntent(mainActivity))
        }
    }

    /**
     * The loader's callback updates the home view and, where the main fragment is the added
     * current fragment, that fragment too.
     */
    private fun initDataLoader() {
        dataLoader = FreightDataLoader(mainActivity, homeFragment).apply {
            setCallback(object : FreightDataLoader.Callback {
                override fun onLoadingChanged(isLoading: Boolean) {
                    homeView?.setLoading(isLoading)
                }

                // The activity's tab follows the city name every time, but the view's location
                // label changes only when the main fragment is shown and a search item exists.
                override fun onCityChanged() {
                    mainActivity.selectTab(dataLoader?.cityName)
                    if (isMainFragmentAdded && homeFragment.getSearchItem(defaultType) != null) {
                        homeView?.setLocation(dataLoader?.cityName, dataLoader?.cityId)
                    }
                }

                override fun onUserChanged(userBean: UserBean?) {
                    mainActivity.checkPermission()
                }

                override fun onCouponsLoaded(couponList: List<CouponList>, messageId: String?, validCount: Int, extra: ActivityInfo?) {
                    homeView?.setCoupons(couponList, messageId, validCount, extra)
                }

                override fun onTransportsLoaded(transportInfoList: List<FreightTransport?>?) {
                    homeView?.setTransports(transportInfoList)
                }

                override fun onAddressInfoChanged(addressInfo: FreightAddressBean?, isOrderType: Boolean) {
                    if (isMainFragmentAdded) {
                        mainFragment?.updateAddressView(addressInfo, isOrderType)
                    }
                }

                // The main fragment gets the silent flag as given, while the home view always
                // receives false.
                override fun onAdsChanged(adInfo: FreightAdsBean?, isSilent: Boolean) {
                    if (isMainFragmentAdded) {
                        mainFragment?.updateAdViews(adInfo, isSilent)
                    }
                    homeView?.setAds(adInfo, false)
                }

                override fun onPromoListLoaded(promoList: List<PromoBean?>?) {
                }
            })
        }
    }

    /**
     * Does nothing once a receiver is held, so only one receiver is ever registered at a time.
     */
    private fun registerReceiver() {
        if (routeReceiver == null) {
            val intentFilter = IntentFilter().apply {
                addAction("push_msg_center_action")
                addAction("push_ad_action")
                addAction("push_order_state_change_action")
                addAction("BUSSINESS_PAY_ORDER")
                addAction("UPDATE_USERINFO")
                addAction("update.slidmenu.info")
                addAction("ordercancle.cancel.order.action")
                addAction("orderpay.pay.order.action")
                addAction("push_show_privacy_main")
                addAction("com.alvirel.share.success")
                addAction("com.alvirel.route.state")
                addAction("NoPay_Order_refresh")
                addAction("login_success")
            }
            // Broadcasts with a null intent or context are ignored before dispatch.
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent != null && context != null) {
                        handleRouteBroadcast(intent.action, intent)
                    }
                }
            }
            routeReceiver = receiver
            ToastUtils.registerReceiver(mainActivity, receiver, intentFilter)
        }
    }

    /**
     * Helpers are released and the exit timer is cancelled before the delegate's own teardown, so
     * no reset task outlives the activity.
     */
    override fun onDestroy() {
        shareManager?.release()
        unregisterReceiver()
        homeView?.release()
        dataLoader?.destroy()
        orderNavigator?.destroy()
        exitTimer?.cancel()
        exitTimer = null
        super.onDestroy()
    }

    /**
     * Adopts a main fragment already held by the child manager under its class-name tag, such as
     * one restored after recreation, instead of creating a second one.
     */
    private fun findMainFragment() {
        val fragment = homeFragment.childFragmentManager.findFragmentByTag(FreightMainFragment::class.java.simpleName)
        if (fragment is FreightMainFragment) {
            mainFragment = fragment
        }
    }

    private fun setCurrentFragment(tag: String?, fragment: FragmentBase?) {
        currentFragmentTag = tag
        currentFragment = fragment
    }

    /**
     * Marks a request as pending. With force true the mark is cancelled at once, so the loader is
     * cancelled and the flag ends false; with force false it waits for onStop to cancel it.
     */
    fun markPendingRequest(force: Boolean) {
        hasPendingRequest = true
        if (force) {
            cancelPendingRequest()
        }
    }

    fun setFragmentFlag(isFirstFlag: Boolean) {
        if (isMainFragmentAdded) {
            mainFragment?.refreshAll(isFirstFlag)
        }
    }

    /**
     * Needs both the permission check and privacy acceptance. The first call, or any forced call,
     * cancels pending loader work and asks the view to request ads.
     */
    fun loadAdIfNeeded(force: Boolean) {
        if (!mainActivity.checkPermission() || !isPrivacyAccepted) {
            return
        }
        // A later unforced call sees adRequested set and does nothing.
        if (force || !adRequested) {
            adRequested = true
            markPendingRequest(true)
            homeView?.requestPrivacy(force)
        }
    }

    fun requestAdData(adType: String?, isManual: Boolean = false) {
        // Nothing loads before the user agreed to the privacy policy.
        if (isPrivacyAccepted) dataLoader?.requestAdData(adType, isManual)
    }

    fun onFragmentResume() {
        if (isMainFragmentAdded) {
            mainFragment?.onPageShown()
        }
    }

    fun triggerFragmentAction() {
        if (isMainFragmentAdded) {
            mainFragment?.requestLocation()
        }
    }

    fun refreshMainFragment() {
        mainFragment?.refreshPresenter()
    }

    /**
     * Skipped entirely before privacy is accepted, with no retry queued.
     */
    fun loadAllData() {
        if (isPrivacyAccepted) {
            dataLoader?.loadAll()
        }
    }

    /**
     * JvmOverloads gives Java callers a single-argument form in which isOrderType is false.
     */
    @JvmOverloads
    fun showMainFragment(requestParams: Bundle?, isOrderType: Boolean = false) {
        showFragment(FreightMainFragment::class.java.simpleName, requestParams, isOrderType)
    }

    /**
     * A null entry is ignored. Direct types fill the slot chosen by applySearchItem and open at
     * once; other types set both start and end plus the title, then open through the search flow
     * with the selected item.
     */
    fun handleOrderEnter(orderEnterBean: OrderEnterBean?) {
        orderEnterBean ?: return
        val intentData = ToAddOrderIntentData()
        intentData.sendType = orderEnterBean.sendType
        intentData.subSendType = orderEnterBean.subSendType
        if (OrderCheckUtil.isDirectOrder(orderEnterBean.sendType, orderEnterBean.subSendType)) {
            applySearchItem(orderEnterBean.sendType, intentData)
            orderNavigator?.openOrder(intentData)
            return
        }
        fillOrderLocations(orderEnterBean.sendType, intentData)
        intentData.title = orderEnterBean.name
        intentData.orderEnterBean = orderEnterBean
        orderNavigator?.openSearchOrder(selectedItem, intentData)
    }

    // A second press within two seconds exits the app.
    fun handleBackPress() {
        // A second press while the flag is still set records the exit, drops the timer and
        // finishes the activity.
        if (isBackPressed) {
            ErrorReporter.recordExit(mainActivity.applicationContext)
            exitTimer?.cancel()
            exitTimer = null
            mainActivity.finish()
            return
        }
        ToastUtils.showToast(mainActivity, "再按一次退出程序")
        isBackPressed = true
        exitTimer?.cancel()
        // A fresh Timer is created for each first press; its task clears the flag after 2000 ms so
        // that a later press starts over.
        exitTimer = Timer()
        exitTimer?.schedule(object : TimerTask() {
            override fun run() {
                isBackPressed = false
            }
        }, 2000L)
    }

    /**
     * With a network connection the user is sent to the privacy agreement if it is not yet
     * accepted; without one, a login is started.
     */
    override fun onResume() {
        super.onResume()
        if (homeFragment.isNetworkConnected()) {
            showPrivacyDialog()
        } else {
            appBean.loginHelper.startLogin()
        }
    }

    /**
     * Any request still marked pending is cancelled when the activity stops.
     */
    override fun onStop() {
        super.onStop()
        cancelPendingRequest()
    }

    private fun onPushMessageCenter() {
    }

    /**
     * Forces an ad request even if one was already made, then fully refreshes the main fragment if
     * it is the added current one.
     */
    fun onLoginSuccess() {
        loadAdIfNeeded(true)
        if (isMainFragmentAdded) {
            mainFragment?.refreshAll(true)
        }
    }

    fun updateMainFragment() {
        if (isMainFragmentAdded) {
            mainFragment?.resetScroll()
        }
    }

    /**
     * Without permission the navigator's state is cleared and the result is dropped.
     */
    fun handleIntentResult(intent: Intent, resultCode: Int) {
        if (!mainActivity.checkPermission()) {
            clearNavigator()
            return
        }
        orderNavigator?.handleResult(intent, resultCode)
    }

    fun clearNavigator() {
        orderNavigator?.clear()
    }

    /**
     * Only the main fragment's tag selects a fragment; for any other tag nothing is shown and the
     * activity's loading state is turned off.
     */
    fun showFragment(tag: String, requestParams: Bundle?, isOrderType: Boolean) {
        var fragment: FreightMainFragment? = null
        var arguments: Bundle? = null
        // Looked up first so that a fragment the child manager already holds is reused.
        findMainFragment()
        // The list is cleared unless the call is for an order type.
        if (TextUtils.equals(tag, FreightMainFragment::class.java.simpleName)) {
            if (mainFragment == null) {
                mainFragment = FreightMainFragment()
                mainFragment!!.arguments = Bundle()
            }
            arguments = mainFragment?.arguments
            fragment = mainFragment
            if (!isOrderType) {
                homeFragment.clearList()
            }
        }
        mainActivity.setLoading(fragment != null)
        // The old arguments are cleared before the new ones are copied in, so keys from an earlier
        // call do not carry over; a null bundle leaves them empty.
        if (arguments != null) {
            arguments.clear()
            if (requestParams != null) {
                arguments.putAll(requestParams)
            }
        }
        if (fragment != null) {
            // An attached fragment is re-initialised in place rather than replaced.
            if (fragment.isAdded) {
                fragment.initData(null)
                setCurrentFragment(tag, fragment)
            } else {
                val childFragmentManager = homeFragment.childFragmentManager
                val fragmentTransaction = childFragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.root_content, fragment, tag)
                try {
                    // Committing after the state is saved throws, so the commit is skipped then,
                    // and the current fragment is left as it was.
                    if (!childFragmentManager.isStateSaved) {
                        fragmentTransaction.commit()
                        setCurrentFragment(tag, fragment)
                    }
                } catch (e: Exception) {
                    ErrorReporter.report(mainActivity, e)
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Does nothing when the default index has no transport.
     */
    fun openOrderEnter(callType: Int) {
        if (homeFragment.getTransport(defaultType) != null) {
            orderNavigator?.openOrderWithEnter(createEnterIntent(callType), callType, currentFragment)
        }
    }

    fun startActivityWith(intent: Intent?) {
        orderNavigator?.startIntent(intent)
    }

    /**
     * The sub-type comes from the call type and the transport's send type; with no transport,
     * nothing opens.
     */
    fun notifyOrderType(callType: Int) {
        val transportInfo = homeFragment.getTransport(defaultType) ?: return
        val searchItem = selectedItem
        val orderType = transportInfo.sendType
        val resolvedType = ProcessTypes.resolveSubType(callType, orderType)
        orderNavigator?.openFreightOrder(searchItem, orderType, callType, resolvedType, currentFragment)
    }

    /**
     * Attaches the current map zoom, 1.0 when the fragment is absent, before the navigator starts
     * the order intent.
     */
    fun navigateToOrder(orderData: ToAddOrderIntentData) {
        orderData.proportion = fragmentScale
        startActivityWith(IntentFactory.createOrderIntent(mainActivity, orderData))
    }

    /**
     * Copies the default start and next items into the order whatever the send type.
     */
    fun fillOrderLocations(sendType: Int, orderData: ToAddOrderIntentData) {
        val startItem = homeFragment.getSearchItem(defaultType)
        val endItem = homeFragment.getNextItemAt(defaultType)
        orderData.startResultItem = startItem
        orderData.endResultItem = endItem
    }

    fun navigateWithItem(action: String?) {
        orderNavigator?.navigate(action, selectedItem)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * Both privacy calls do nothing until the home view exists.
     */
    fun showPrivacy(onResult: (Boolean) -> Unit) {
        homeView?.showPrivacy(onResult)
    }

    fun notifyPrivacy(isApproved: Boolean) {
        homeView?.notifyPrivacy(isApproved)
    }

    fun resetHomeView() {
        homeView?.reset()
    }

    /**
     * Affects only the current fragment; with none recorded, the value is dropped.
     */
    fun setFragmentId(startElapsed: Long) {
        currentFragment?.setStartElapsed(startElapsed)
    }

    /**
     * Asks for the location permission; [callBack] hears whether it was granted
     * ([onPermissionResult]).
     */
    fun setResultCallback(callBack: (Boolean) -> Unit) {
        resultCallback = callBack
        mainActivity.requestLocationPermission()
    }

    /** The location permission was asked for: [granted] tells the one waiting. */
    fun onPermissionResult(granted: Boolean) {
        // The callback is cleared before it is invoked, so each request answers at most once, and
        // a callback that asks again keeps its new registration.
        val callBack = resultCallback ?: return
        resultCallback = null
        callBack(granted)
    }
}
