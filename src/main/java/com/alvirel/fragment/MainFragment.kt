/*
 * Drives the home screen that pairs a map with an order-entry card, banners, menus and an
 * around-info strip. Setup runs in onCreate, initView and initData: onCreate builds a
 * MainPresenter, initView finds each child view and wires its callbacks, and initData reads the
 * arguments. Map events come back from the presenter through a PoiGeoListener and are relayed to
 * the views. Address results from other screens arrive in onActivityResult; they are stored on the
 * presenter and then passed through setStep, which either starts an order directly or switches the
 * order type. Order data and titles load in coroutines, and requestOrderData keeps at most one
 * tracked order job.
 */
package com.alvirel.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.baidu.mapapi.model.LatLng
import com.alvirel.activity.FragmentBase
import com.alvirel.activity.MainActivity
import com.alvirel.bean.CommonAdBean
import com.milanix.paotui.customer.asyn.net.ClientRunState
import com.milanix.paotui.customer.model.OrderEnterBean
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.bean.HomeData
import com.dradevio.bean.OperateItem
import com.dradevio.fragment.HomeFragment
import com.dradevio.fragment.OrderProcessor
import com.dradevio.geo.GeoRequestBuilder
import com.dradevio.homeui.HomeAddressView
import com.dradevio.homeui.HomeBannerView
import com.dradevio.homeui.HomeMapConfig
import com.dradevio.homeui.HomeMapView
import com.dradevio.homeui.HomeTitleBar
import com.dradevio.homeui.HomeTopMenuView
import com.dradevio.homeui.MainLocationViewModel
import com.dradevio.homeui.MainOrderContentView
import com.dradevio.homeui.MainScrollView
import com.dradevio.homeui.MiddleOperateView
import com.dradevio.homeui.MyHomeActivityHelper
import com.dradevio.homeui.TitleViewModel
import com.dradevio.homeui.bean.OrderAddrData
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.permission.impl.normal.PermissionUtil
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.ViewCoroutineScope
import com.dradevio.utils.AddressCheck
import com.dradevio.uufreight.R
import com.dradevio.view.MainAroundInfoView
import com.dradevio.view.MainDragView
import com.dradevio.view.MainOperaRightView
import com.dradevio.view.MapOverlayView
import com.dradevio.view.OnMainListItemClickListener
import homeaddress.MyHomeAddressListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainFragment : FragmentBase() {

    /**
     * Created on first use; it holds the title state that titleBar binds to in initView.
     */
    private val titleViewModel: TitleViewModel by lazy {
        TitleViewModel()
    }

    /**
     * Dereferences mainActivity with !!, so it must not be touched before onCreate assigns
     * mainActivity, or it throws a NullPointerException.
     */
    private val locationViewModel: MainLocationViewModel by lazy {
        MainLocationViewModel(mainActivity!!)
    }

    /**
     * Same rule as locationViewModel: it needs mainActivity set by onCreate before its first use.
     */
    private val activityHelper: MyHomeActivityHelper by lazy {
        MyHomeActivityHelper(mainActivity!!)
    }

    private var presenter: MainPresenter? = null
    var mainActivity: MainActivity? = null

    /**
     * A one-shot flag. initArguments sets it from the "IsRequestMap" argument, and resetOrderState
     * consumes it on the next resume.
     */
    private var needRequestMap = false
    private var scrollView: MainScrollView? = null
    private var aroundInfoView: MainAroundInfoView? = null
    private var titleBar: HomeTitleBar? = null
    private var operaRightView: MainOperaRightView? = null
    private var bannerView: HomeBannerView? = null
    private var dragView: MainDragView? = null
    private var orderContentView: MainOrderContentView? = null
    private var mapOverlayView: MapOverlayView? = null
    private var operateView: MiddleOperateView? = null
    private var topMenuView: HomeTopMenuView? = null
    private var homeFragment: HomeFragment? = null
    private var mapView: HomeMapView? = null
    private var orderBottomHelper: OrderIntentFactory2? = null
    private var addressView: HomeAddressView? = null
    /**
     * The coroutine most recently started by requestOrderData; only a reset request cancels it.
     */
    private var orderJob: Job? = null

    fun getTitleBar(): HomeTitleBar? {
        return titleBar
    }

    fun getAroundInfoView(): MainAroundInfoView? {
        return aroundInfoView
    }

    /**
     * Returns the map overlay, not the middle operate view, despite the name.
     */
    fun getOperateView(): MapOverlayView? {
        return mapOverlayView
    }

    fun setOperateList(list: List<OperateItem>?) {
        operateView?.setOperateItems(list)
    }

    fun setAroundInfoVisible(visible: Boolean) {
        aroundInfoView?.resetTopInfoTimer(visible)
    }

    fun resetScroll() {
        scrollView?.scrollToTopLater()
    }

    fun clearOperaRight() {
        ensureOperaRightView()?.clear()
    }

    /**
     * Read-only view of needRequestMap, which stays true until resetOrderState clears it.
     */
    val isRequestMap: Boolean
        get() = needRequestMap

    fun onMapLongClick(latLng: LatLng?) {
        // A long click is forwarded with status 0, so it records no event and the presenter gets
        // false.
        onMapStatusChanged(latLng, 0)
    }

    /**
     * Inflates the ViewStub only on first use and caches the result, because once inflated the
     * stub leaves the hierarchy and a second lookup would find nothing. Returns null if rootView
     * or the stub is missing. The inflated view is registered as a lifecycle observer so that it
     * follows the fragment's lifecycle.
     */
    private fun ensureOperaRightView(): MainOperaRightView? {
        if (operaRightView == null) {
            rootView?.let {
                it.findViewById<ViewStub>(R.id.operaRightViewStub)?.let { stub ->
                    val opera: MainOperaRightView = stub.inflate() as MainOperaRightView
                    operaRightView = opera
                    lifecycle.addObserver(opera)
                }
            }
        }
        return operaRightView
    }

    fun onMapStatusChanged(latLng: LatLng?, mapStatus: Int) {
        // Only status 1 records event 460 and is reported to the presenter as true; every status,
        // including 0 from a long click, reaches the map's sound state.
        if (mapStatus == 1) {
            presenter?.recordEvent(460)
        }
        presenter?.onMapStatusChanged(latLng, mapStatus == 1)
        mapView?.setSoundState(mapStatus)
    }

    /**
     * Updates the map's sound view for this load step, then syncs the order card to the send type
     * of the current order bean, if the presenter has one.
     */
    fun onMapLoadStep(step: Int) {
        mapView?.showSoundView(step)
        val currentOrderBean: OrderEnterBean? = presenter?.getCurrentOrderBean()
        if (currentOrderBean != null) {
            orderContentView?.setSendType(currentOrderBean.sendType)
        }
    }

    fun moveMapTo(location: LatLng?, isSmoothly: Boolean) {
        presenter?.moveMapTo(location, isSmoothly)
    }

    fun onCustomBroadcast(action: String?, intent: Intent?) {
        if ("orderpay.pay.order.action" == action) {
            // A missing extra is treated like the -1 default, so only PayMoneyType 0 or 2 restarts
            // the top info timer.
            if (intent != null && intent.hasExtra("PayMoneyType")) {
                val payMoneyType = intent.getIntExtra("PayMoneyType", -1)
                if (payMoneyType == 0 || payMoneyType == 2) {
                    aroundInfoView?.resetTopInfoTimer(true)
                }
            }
        } else if ("com.alvirel.share.success" == action && intent != null) {
            val packageType: String? = intent.getStringExtra("PackageType")
            val orderId: String? = intent.getStringExtra("Order")
            val message: String? = intent.getStringExtra("Message")
            ensureOperaRightView()?.onShareSuccess(packageType, orderId, message)
            homeFragment?.onShareSuccess()
        }
    }

    fun isScrollTop(): Boolean {
        return scrollView?.isScrollTop() ?: false
    }

    fun locate() {
        presenter?.startLocate()
    }

    fun stopTimer() {
        presenter?.stopTimer()
    }

    fun onHiddenHook() {}

    fun onShownHook() {}

    fun clearTitle() {
        titleViewModel.clearTitle()
    }

    fun stopBanner() {
        bannerView?.stopLoop()
    }

    /**
     * Hides nothing on return. The home is marked visible, the timer is stopped and the order card
     * is reset to the helper's selected index. updateAllView(null, false) then redraws with the
     * map shown, because with no data topMenu is null. The nearby list is refreshed only when
     * update is false.
     */
    fun onReturnToHome(update: Boolean) {
        titleViewModel.setHomeVisible(true)
        aroundInfoView?.onResume()
        stopTimer()
        orderContentView?.resetOrder(activityHelper.getSelectedIndex())
        updateAllView(null, false)
        if (!update) {
            presenter?.refreshNearby()
        }
    }

    fun updateAllView(data: HomeData?, isReturn: Boolean) {
        // Example: data with a topMenu and isReturn false gives showMap false and hides the map;
        // null data or isReturn true always shows it.
        val showMap: Boolean = isReturn || data?.topMenu == null
        // 地图
        mapView?.setVisibility(if (showMap) View.VISIBLE else View.GONE)
        mapView?.setSoundText(data?.mapData)

        val bottomData: CommonAdBean? = data?.bottomAd

        // 计算是否隐藏标题栏
        val hide: Boolean = bottomData?.getTitle().isNullOrEmpty()
        titleViewModel.setTitleAd(if (!hide && bottomData != null) bottomData.getShowType() else 0, !hide)
        // 地址
        addressView?.bindHomeData(data, showMap)
        // 下单入口
        data?.let { locationViewModel.setOrderEnterList(it.orderEnterList) }
        // Banner
        bannerView?.bindAdvertisement(bottomData, showMap, data?.topMenu)
        // 顶部菜单
        topMenuView?.bindMenu(data?.topMenu)
        refreshOperaRight(data)
        updateBottomAdView(data, isReturn)
        // The title is cleared at once, and the coroutine below fills it in later. An empty
        // cityName is turned into null.
        clearTitle()
        // The presenter builds the title again from the data's city.
        mainActivity?.lifecycleScope?.launch { updateTitleAndSlogan(data?.cityName?.takeIf { it.isNotEmpty() }, null) }
    }

    /**
     * Inflates the right-side view on demand through ensureOperaRightView and updates its top and
     * right parts from the same data, which may be null.
     */
    private fun refreshOperaRight(data: HomeData?) {
        ensureOperaRightView()?.let {
            it.updateTopView(data)
            it.updateRightView(data)
        }
    }

    fun getScrollView(): MainScrollView? {
        return scrollView
    }

    fun getMapAlpha(): Float {
        // Falls back to a fully opaque 1.0f when no presenter exists.
        return presenter?.getMapAlpha(null, orderContentView, rootView) ?: 1.0f
    }

    fun getBannerView(): HomeBannerView? {
        return bannerView
    }

    fun getOrderContentView(): MainOrderContentView? {
        return orderContentView
    }

    fun getOrderBottomHelper(): OrderIntentFactory2? {
        return orderBottomHelper
    }

    fun getPresenter(): MainPresenter? {
        return presenter
    }

    fun getDragView(): MainDragView? {
        return dragView
    }

    fun setPresenter(presenter: MainPresenter?) {
        this.presenter = presenter
    }

    fun setDragView(v: MainDragView?) {
        dragView = v
    }

    fun setScrollView(v: MainScrollView?) {
        scrollView = v
    }

    fun setTitleBar(v: HomeTitleBar?) {
        titleBar = v
    }

    fun setAroundInfoView(v: MainAroundInfoView?) {
        aroundInfoView = v
    }

    fun setRequestMap(requestMap: Boolean) {
        needRequestMap = requestMap
    }

    fun setMapOverlayView(v: MapOverlayView?) {
        mapOverlayView = v
    }

    fun setBannerView(bannerView: HomeBannerView?) {
        this.bannerView = bannerView
    }

    fun setOrderContentView(orderContentView: MainOrderContentView?) {
        this.orderContentView = orderContentView
    }

    /**
     * Dispatches by request code. Code 72 brings back a city choice; 59 and 60 bring back a single
     * common address for the map side or the non-map side; 57 and 58 bring back start and end
     * addresses. Each branch acts only on RESULT_OK, and super is called for every code, handled
     * or not.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 72 && resultCode == Activity.RESULT_OK) {
            handleCityIntent(data)
        } else if (requestCode == 59 && resultCode == Activity.RESULT_OK) {
            orderMapAddressCommonCallBack(data)
        } else if (requestCode == 57) {
            if (resultCode == Activity.RESULT_OK) {
                orderMapAddressCallBack(data)
            }
        } else if (requestCode == 60 && resultCode == Activity.RESULT_OK) {
            orderNonMapAddressCommonCallBack(data)
        } else if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            orderNonMapAddressCallBack(data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These casts require a MainActivity host and a HomeFragment parent. A different parent
        // makes the cast to HomeFragment throw.
        mainActivity = hostActivity as MainActivity?
        homeFragment = parentFragment as HomeFragment
        // The null checks keep an existing overlay and helper if onCreate runs again on this
        // instance.
        if (mapOverlayView == null) {
            mapOverlayView = MapOverlayView(mainActivity!!)
        }

        if (orderBottomHelper == null) {
            orderBottomHelper = OrderIntentFactory2(hostActivity as MainActivity, parentFragment as HomeFragment)
        }
        // Listeners are attached before the presenter exists. Their callbacks look up presenter
        // only when they fire.
        initListeners()
        initPresenter(hostActivity as MainActivity, parentFragment as HomeFragment)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Child views are destroyed after super, and each call is skipped for a view that was
        // never found.
        aroundInfoView?.onDestroy()
        addressView?.onDestroy()
        presenter?.onDestroy()
        orderContentView?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
        aroundInfoView?.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        presenter?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        refreshOnResume()
        presenter?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state, together with the parent's saved state, into outState
        // before super saves the rest.
        presenter?.onSaveInstanceState(outState, homeFragment?.getSaveState())
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers the operate view only if it has already been found; otherwise nothing is
        // observed here.
        operateView?.let { lifecycle.addObserver(it) }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_colourful
    }

    override fun getPageId(): Int {
        // Page id 10 is the same value passed to ActivityLauncher2.logClick in onSecondClick.
        return 10
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The home is marked visible and the around info resumes only when the parent reports that
        // the home is showing. The arguments are parsed in either case.
        if (homeFragment?.isHomeShowing() == true) {
            titleViewModel.setHomeVisible(true)
            aroundInfoView?.onResume()
        }

        initArguments()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter gets the inner map of HomeMapView and initialises it with the saved state;
        // with no presenter the map is left uninitialised.
        mapView = rootView?.findViewById(R.id.home_map_view)
        presenter?.let {
            it.setMapView(mapView?.mapView)
            it.initMap(savedInstanceState)
        }

        scrollView = rootView?.findViewById(R.id.main_scroll)
        // On every scroll, the top-or-not state goes to the activity and the raw scrollY goes to
        // the title view model.
        scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            mainActivity?.onHomeScrollChanged(scrollView?.isScrollTop() ?: false)
            titleViewModel.onScroll(scrollY)
        })

        dragView = rootView?.findViewById(R.id.mainDragView)
        dragView?.setOnMainListItemClickListener(object : OnMainListItemClickListener {
            // The URL is opened only while the client is online, but logging happens either way. A
            // non-empty eventTag is logged with its params; otherwise a non-zero actionCode is
            // recorded, and 0 records nothing.
            override fun onItemClick(url: String?, eventTag: String, params: Map<String, Any?>?, actionCode: Int) {
                if (ClientRunState.isOnline()) {
                    getOrderBottomHelper()?.onItemClick(url)
                }

                if (eventTag.isNotEmpty()) {
                    sendEventLog(eventTag, params)
                } else if (actionCode != 0) {
                    presenter?.recordEvent(actionCode)
                }
            }

            override fun onRefresh() {
                presenter?.refreshNearby()
            }
        })

        bannerView = rootView?.findViewById(R.id.home_banner_view)
        // Opens the banner's URL through the parent, then logs the banner's tag with its URL,
        // name, format type and id.
        bannerView?.onBannerClickListener = { adBean: CommonAdBean ->
            homeFragment?.openUrl(adBean.getJumpUrl())
            sendEventLog(
                adBean.getEventTag(), mapOf(
                    "jump_page_url" to adBean.getJumpUrl(),
                    "activity_name" to adBean.getActivityName(),
                    "format_type" to adBean.getFormatType(),
                    "activity_id" to adBean.getActivityId()
                )
            )
        }

        // Called with null data so that the drag view starts from the bottom ad list in the base
        // config.
        updateBottomAdView(null, false)

        addressView = rootView?.findViewById(R.id.home_address_view)
        addressView?.bindEnterData(locationViewModel.getAddressData())
        addressView?.setHomeAddressViewListener(object : MyHomeAddressListener {
            override fun onOrderClassClick(orderClassId: Int) {
                locationViewModel.selectOrderClass(orderClassId)
            }

            // The parent is told whether the address area is hidden. An event is logged only when
            // a clicked ad bean comes with the change.
            override fun onAddressHideChanged(isHide: Boolean, displayName: String, clickedSelfAdBean: CommonAdBean?) {
                homeFragment?.setAddressHide(isHide)
                clickedSelfAdBean?.let {
                    sendEventLog(
                        it.getEventTag(), mapOf(
                            "activity_name" to displayName,
                            "format_type" to it.getFormatType(),
                            "activity_id" to it.getActivityId()
                        )
                    )
                }
            }

            // The URL comes from bean, but the event tag, format type and id come from selfBean;
            // nothing is logged when selfBean is null.
            override fun onActivityClick(bean: CommonAdBean, selfBean: CommonAdBean?) {
                homeFragment?.openUrl(bean.getJumpUrl())
                selfBean?.let {
                    sendEventLog(
                        it.getEventTag(),
                        mapOf(
                            "jump_page_url" to bean.getJumpUrl(),
                            "activity_name" to bean.getActivityName(),
                            "format_type" to it.getFormatType(),
                            "activity_id" to it.getActivityId()
                        )
                    )
                }
            }
        })

        orderContentView = rootView?.findViewById(com.dradevio.homeui.R.id.home_order_content)
        // Address picking from the order card goes through the activity helper's callback.
        orderContentView?.mSelectAddrCallBack = activityHelper.getSelectAddressCallBack()

        aroundInfoView = rootView?.findViewById(R.id.main_top_view)
        aroundInfoView?.eventStatisticAppLog = { eventTag: String, params: Map<String, Any?>? ->
            sendEventLog(eventTag, params)
        }

        titleBar = rootView?.findViewById(R.id.home_title_bar)
        titleBar?.bindData(titleViewModel.getTitleData())
        titleBar?.setTitleClickCallBack(object : HomeTitleBar.TitleClickListener {
            override fun onFirstClick() {
                presenter?.recordEvent(58)
                // Runs on the activity's lifecycleScope. null city and slogan let the presenter
                // build the default title; then the city list opens on the map's city (72).
                mainActivity?.lifecycleScope?.launch {
                    updateTitleAndSlogan(null, null)
                    pickOrderIntentCoroutine()
                }
            }

            override fun onSecondClick() {
                // Logs the click against page 10 with the parent's enter time, or 0 if there is no
                // parent, before starting the order intent.
                ActivityLauncher2.logClick(mainActivity, 10, 59, homeFragment?.getEnterTime() ?: 0L)
                val intent: Intent? = OrderProcessor.createIntent(systemApp, "0")
                homeFragment?.startOrderIntent(intent)
            }
        })

        operateView = rootView?.findViewById(com.dradevio.homeui.R.id.middleOperateView)
        operateView?.setOnOperaViewListener(object : MiddleOperateView.OperaViewListener {
            override fun onRequestClick() {
                // The click is recorded and handled only when a presenter exists.
                if (presenter != null) {
                    presenter?.recordEvent(461)
                    onMiddleClick()
                }
            }

            override fun onItemSelected(configId: String?) {
                presenter?.recordEvent(353)
                // sendType is null when there is no current order bean, and the logged map then
                // carries null.
                val sendType: Int? = presenter?.getCurrentOrderBean()?.sendType
                sendEventLog("other_sanbipei_click", mapOf("send_type" to sendType))
            }
        })

        topMenuView = rootView?.findViewById(R.id.home_top_menu_view)
        // Same pattern as the address view's activity click: the URL comes from adBean and the
        // tracking fields come from selfBean.
        topMenuView?.onItemClick = { adBean: CommonAdBean, selfBean: CommonAdBean? ->
            homeFragment?.openUrl(adBean.getJumpUrl())
            selfBean?.let {
                sendEventLog(
                    it.getEventTag(), mapOf(
                        "jump_page_url" to adBean.getJumpUrl(),
                        "activity_name" to adBean.getActivityName(),
                        "format_type" to it.getFormatType(),
                        "activity_id" to it.getActivityId()
                    )
                )
            }
        }
    }

    fun onMiddleClick() {
        presenter?.onMiddleOperateClick()
    }

    private fun initListeners() {
        // Connects the location view model to the parent fragment and the presenter; most
        // callbacks simply forward to HomeFragment.
        locationViewModel.setListener(object : MainLocationViewModel.MainLocationViewModelListener {
            override fun onOrderMenuChanged() {
                homeFragment?.refreshOrderMenu()
            }

            override fun getOrderEnterBean(type: Int): OrderEnterBean? {
                return homeFragment?.getOrderEnterBean(type)
            }

            // The switch is logged only when it is animated and a current bean exists, with an
            // empty jump URL. The card is refreshed in every case.
            override fun onOrderTypeChanged(type: Int, addressBean: SearchResultItem?, showAnim: Boolean) {
                val orderEnterBean = presenter?.getCurrentOrderBean()
                if (orderEnterBean != null && showAnim) {
                    sendEventLog(
                        "business_switch_click", mapOf(
                            "business_name" to orderEnterBean.getBusinessName(),
                            "jump_page_url" to ""
                        )
                    )
                }
                refreshOrderContent(type, addressBean, orderEnterBean)
            }

            // Logs the bean's business name and URL, then opens the order or resets the helper
            // through handleOrderBean.
            override fun onOrderBeanClick(currentBean: OrderEnterBean) {
                val params: Map<String, Any?> = mapOf(
                    "business_name" to currentBean.getBusinessName(),
                    "jump_page_url" to currentBean.getJumpUrl()
                )
                sendEventLog("business_switch_click", params)
                handleOrderBean(currentBean)
            }

            override fun onOrderBeanSelected(bean: OrderEnterBean?, type: Int) {
                homeFragment?.onOrderBeanSelected(bean, type)
            }
        })
        // Connects the activity helper to the parent fragment, which answers its order-type and
        // address queries.
        activityHelper.setListener(object : MyHomeActivityHelper.MyHomeActivityHelperListener {
            override fun onOrderMenuChanged() {
                homeFragment?.refreshOrderMenu()
            }

            override fun getOrderEnterBean(type: Int): OrderEnterBean? {
                return homeFragment?.getOrderEnterBean(type)
            }

            override fun onOrderTypeSelected(type: Int) {
                homeFragment?.onOrderTypeSelected(type)
            }

            override fun onOrderTypeSwitch(type: Int) {
                homeFragment?.switchOrderType(type)
            }

            override fun getFirstAddress(type: Int): SearchResultItem? {
                return homeFragment?.getFirstAddress(type)
            }

            override fun getSecondAddress(type: Int): SearchResultItem? {
                return homeFragment?.getSecondAddress(type)
            }
        })
    }

    /**
     * A null bean does nothing. If the activity does not report the home ready, the order is not
     * opened and the bottom helper is reset instead.
     */
    private fun handleOrderBean(bean: OrderEnterBean?) {
        if (bean != null) {
            if (mainActivity?.isHomeReady() == true) {
                homeFragment?.openOrder(bean)
            } else {
                orderBottomHelper?.reset()
            }
        }
    }

    private fun dispatchOrderType(type: Int) {
        homeFragment?.switchOrderType(type)
    }

    /**
     * Coordinates take priority. When the presenter can parse lng and lat, the map moves smoothly
     * after a 300 ms delay posted on rootView. Otherwise a non-blank city name is geocoded, with
     * the name used as both city and address. Blank or missing input changes nothing.
     */
    private fun handleCityIntent(data: Intent?) {
        if (data != null) {
            val cityName: String? = data.getStringExtra("CityName")
            val lng: String? = data.getStringExtra("lng")
            val lat: String? = data.getStringExtra("lat")
            val latLon: LatLng? = presenter?.parseLatLng(lng, lat)
            if (latLon != null) {
                rootView?.postDelayed({ presenter?.moveMapTo(latLon, true) }, 300L)
            } else if (!cityName.isNullOrBlank()) {
                presenter?.getGeoSearcher()?.search(GeoRequestBuilder().city(cityName).address(cityName))
            }
        }
    }

    /**
     * The map-side address is stored first. The city-change check and setStep then run in a
     * coroutine with address type 6, marked as coming from a common address.
     */
    private fun orderMapAddressCommonCallBack(data: Intent?) {
        if (data != null) {
            val item: SearchResultItem? = data.getParcelableExtra<SearchResultItem?>("SearchResultItem")
            if (item != null) {
                presenter?.setMapAddress(item)
                val bean: OrderEnterBean? = presenter?.getCurrentOrderBean()
                if (bean != null) {
                    ViewCoroutineScope.of(this).launch {
                        val old: SearchResultItem? = presenter?.getAddressBySendType(bean.sendType)
                        val changed: Boolean = presenter?.isOrderCityChanged(old, item) ?: false
                        setStep(bean, changed, 6, true)
                    }
                }
            }
        }
    }

    /**
     * The city-change check runs before any address is stored. The send type decides where the
     * items go: swap types put the start on the non-map side and the end on the map side;
     * two-address types do the reverse; all others store only the start on the map side. itemEnd
     * may be null.
     */
    private fun orderMapAddressCallBack(data: Intent?) {
        if (data != null) {
            val itemStart: SearchResultItem? = data.getParcelableExtra<SearchResultItem?>("SearchResultItem")
            val itemEnd: SearchResultItem? = data.getParcelableExtra<SearchResultItem?>("EndSearchResultItem")
            if (itemStart != null) {
                val bean: OrderEnterBean? = presenter?.getCurrentOrderBean()
                if (bean != null) {
                    ViewCoroutineScope.of(this).launch {
                        val old: SearchResultItem? = presenter?.getAddressBySendType(bean.sendType)
                        val changed: Boolean = presenter?.isOrderCityChanged(old, itemStart) ?: false
                        if (OrderTypeUtil.isSwapAddress(bean.sendType)) {
                            presenter?.setNonMapAddress(itemStart)
                            presenter?.setMapAddress(itemEnd)
                        } else if (OrderTypeUtil.isTwoAddress(bean.sendType)) {
                            presenter?.setMapAddress(itemStart)
                            presenter?.setNonMapAddress(itemEnd)
                        } else {
                            presenter?.setMapAddress(itemStart)
                        }
                        setStep(bean, changed, 6, false)
                    }
                }
            }
        }
    }

    /**
     * Mirror of orderMapAddressCommonCallBack for the non-map side, using address type 7.
     */
    private fun orderNonMapAddressCommonCallBack(data: Intent?) {
        if (data != null) {
            val item: SearchResultItem? = data.getParcelableExtra<SearchResultItem?>("SearchResultItem")
            if (item != null) {
                presenter?.setNonMapAddress(item)
                val bean: OrderEnterBean? = presenter?.getCurrentOrderBean()
                if (bean != null) {
                    ViewCoroutineScope.of(this).launch {
                        val old: SearchResultItem? = presenter?.getAddressBySendType(bean.sendType)
                        val changed: Boolean = presenter?.isOrderCityChanged(old, item) ?: false
                        setStep(bean, changed, 7, true)
                    }
                }
            }
        }
    }

    /**
     * Mirror of orderMapAddressCallBack, except that a single-address send type stores the start
     * on the non-map side and setStep gets address type 7.
     */
    private fun orderNonMapAddressCallBack(data: Intent?) {
        if (data != null) {
            val itemStart: SearchResultItem? = data.getParcelableExtra<SearchResultItem?>("SearchResultItem")
            val itemEnd: SearchResultItem? = data.getParcelableExtra<SearchResultItem?>("EndSearchResultItem")
            if (itemStart != null) {
                val bean: OrderEnterBean? = presenter?.getCurrentOrderBean()
                if (bean != null) {
                    ViewCoroutineScope.of(this).launch {
                        val old: SearchResultItem? = presenter?.getAddressBySendType(bean.sendType)
                        val changed: Boolean = presenter?.isOrderCityChanged(old, itemStart) ?: false
                        if (OrderTypeUtil.isSwapAddress(bean.sendType)) {
                            presenter?.setNonMapAddress(itemStart)
                            presenter?.setMapAddress(itemEnd)
                        } else if (OrderTypeUtil.isTwoAddress(bean.sendType)) {
                            presenter?.setMapAddress(itemStart)
                            presenter?.setNonMapAddress(itemEnd)
                        } else {
                            presenter?.setNonMapAddress(itemStart)
                        }
                        setStep(bean, changed, 7, false)
                    }
                }
            }
        }
    }

    /**
     * Decides whether a returned address leads straight to the add-order screen or only switches
     * the order type to addressType. Send types 0, 3 and 18 skip the city checks: they add the
     * order directly only when the address is not from the common list and both addresses are
     * complete. For the other types, an unready address switches the type. A changed city with a
     * non-zero city state that does not support the order clears the non-map side, re-stores the
     * map side and switches. Example: send type 5 from a common address with an unchanged city
     * ends in dispatchOrderType(addressType).
     */
    private suspend fun setStep(
        orderEnterBean: OrderEnterBean,
        isOrderCityChanged: Boolean,
        addressType: Int,
        isFromCommonAddress: Boolean
    ) {
        val isCarOrder: Boolean = homeFragment?.isCarOrder() ?: false
        val sendType: Int = orderEnterBean.sendType
        if (sendType == 0 || sendType == 3 || sendType == 18) {
            if (!isFromCommonAddress) {
                if (AddressCheck.isAddressComplete(presenter?.getMapAddress(), presenter?.getNonMapAddress())) {
                    addOrderDirect(sendType, orderEnterBean, isCarOrder)
                    return
                }
            }
            dispatchOrderType(addressType)
            return
        }
        // A missing activity stops here without switching the order type.
        if (mainActivity == null) {
            return
        }
        if (presenter?.isAddressReady() != true) {
            dispatchOrderType(addressType)
            return
        }

        // The city config is looked up for the address that matches the send type, and is then
        // checked for support of this order.
        val orderResultItem: SearchResultItem? = presenter?.getAddressBySendType(sendType)
        val cityConfig = presenter?.getCityConfig(orderResultItem)
        val isSupported: Boolean = presenter?.isOrderSupported(cityConfig, orderEnterBean) ?: false
        if (isOrderCityChanged && cityConfig != null && cityConfig.getCityState() != 0 && !isSupported) {
            presenter?.setNonMapAddress(null)
            presenter?.setMapAddress(orderResultItem)
            dispatchOrderType(addressType)
        } else if (!isFromCommonAddress) {
            if (AddressCheck.isAddressComplete(presenter?.getMapAddress(), presenter?.getNonMapAddress())) {
                addOrderDirect(sendType, orderEnterBean, isCarOrder)
            } else {
                dispatchOrderType(addressType)
            }
        } else {
            dispatchOrderType(addressType)
        }
    }

    /**
     * The car flag is encoded as 1 or 0. The parent prepares its state for the send type before
     * the add-order screen is opened with the same data.
     */
    private fun addOrderDirect(sendType: Int, bean: OrderEnterBean, isCarOrder: Boolean) {
        val data = ToAddOrderIntentData()
        data.sendType = sendType
        data.businessType = bean.getBusinessType()
        data.isCarOrder = if (isCarOrder) 1 else 0
        homeFragment?.prepareAddOrder(sendType, data)
        homeFragment?.toAddOrder(data)
    }

    /**
     * Suspends while the presenter builds the title from city and slogan; either may be null.
     */
    private suspend fun updateTitleAndSlogan(city: String?, slogan: String?) {
        val title: String? = presenter?.getTitle(city, slogan)
        titleViewModel.setTitle(title)
    }

    /**
     * Reloads the home with "IsRequestMap" set, which initArguments reads into needRequestMap.
     */
    private fun requestMapLocation() {
        val bundle = Bundle()
        bundle.putBoolean("IsRequestMap", true)
        homeFragment?.reloadHome(bundle)
    }

    /**
     * Consumes any pending map request first, then stops the top info timer and refreshes the top
     * info and the title.
     */
    private fun refreshOnResume() {
        resetOrderState()
        setAroundInfoVisible(false)
        aroundInfoView?.refreshTopInfo(false)
        titleViewModel.refresh()
    }

    /**
     * Runs only while the home is showing. A finished location is reset and the location address
     * refreshed with loginVisible true, before the shared resume refresh.
     */
    fun refreshOnVisible() {
        if (homeFragment?.isHomeShowing() == true) {
            if (presenter?.isLocated() == true) {
                presenter?.resetLocate()
                refreshLocationAddress(true)
            }
            titleViewModel.setHomeVisible(true)
            aroundInfoView?.onResume()
            refreshOnResume()
        }
    }

    fun setOrderBottomHelper(helper: OrderIntentFactory2?) {
        orderBottomHelper = helper
    }

    /**
     * A reset cancels the previous job first. Without a reset, an earlier job keeps running and
     * may still refresh the card after the newer one. The job runs on the activity's
     * lifecycleScope, and a missing bean falls back to send type 0.
     */
    @Synchronized
    private fun requestOrderData(isResetLocationAddress: Boolean, addressBean: SearchResultItem?) {
        if (isResetLocationAddress) {
            orderJob?.cancel()
        }
        orderJob = mainActivity?.lifecycleScope?.launch {
            val orderBean: OrderEnterBean? = presenter?.loadOrderEnterBean(addressBean, isResetLocationAddress)
            refreshOrderContent(orderBean?.sendType ?: 0, addressBean, orderBean)
        }
    }

    /**
     * Three cases. Not located: order data is requested without a reset for the current map
     * address. Located with no address: a reset request is made, the map shows a failure message
     * and the transport text is cleared. Otherwise: the presenter updates the location address in
     * a view coroutine, and the parent may auto-open only when loginVisible is true and the client
     * is online.
     */
    private fun refreshLocationAddress(loginVisible: Boolean) {
        val addressBean: SearchResultItem? = presenter?.getMapAddress()
        if (presenter?.isLocated() != true) {
            requestOrderData(false, addressBean)
            return
        }
        if (addressBean == null) {
            requestOrderData(true, null)
            mapView?.updateSound(0, "\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f\u5931\u8d25($)\u8bf7\u62d6\u52a8\u5730\u56fe\u91cd\u65b0\u83b7\u53d6")
            addressView?.setTransportText("")
        } else {
            presenter?.let { currentPresenter ->
                ViewCoroutineScope.of(this).launch {
                    currentPresenter.updateLocationAddress(addressBean)
                }
            }
            if (loginVisible && ClientRunState.isOnline()) {
                homeFragment?.checkAutoOpen()
            }
        }
    }

    /**
     * Order data is always requested for the item, even a null one. A non-null item may move the
     * map without animation and refreshes the location only while the home is showing. A null item
     * still refreshes when isRefreshLocation is true.
     */
    private fun onMapAddressUpdated(item: SearchResultItem?, isUpdateMapLatLng: Boolean, isRefreshLocation: Boolean) {
        if (homeFragment?.isHomeShowing() == true) {
            presenter?.resetLocate()
        }
        requestOrderData(false, item)
        if (item != null) {
            if (isUpdateMapLatLng) {
                moveMapTo(item.latLng, false)
            }
            if (homeFragment?.isHomeShowing() == true) {
                refreshLocationAddress(isRefreshLocation)
            }
        } else if (isRefreshLocation) {
            if (homeFragment?.isHomeShowing() == true) {
                refreshLocationAddress(true)
            }
        }
    }

    /**
     * The city change is measured against the previous map address before the new one is stored.
     * isRefresh is true when the map moves or the city changed; from onMapAddress, where
     * isUpdateMapLatLng is false, only a city change refreshes the nearby list. A null item is
     * ignored.
     */
    private fun updateAddressByMap(mapResultItem: SearchResultItem?, isUpdateMapLatLng: Boolean) {
        if (mapResultItem != null) {
            ViewCoroutineScope.of(this).launch {
                val changed: Boolean =
                    presenter?.isOrderCityChanged(presenter?.getMapAddress(), mapResultItem) ?: false
                presenter?.setMapAddress(mapResultItem)
                presenter?.setMapAddressChanged(true)
                val isRefresh: Boolean = if (isUpdateMapLatLng) true else changed
                if (isRefresh) {
                    presenter?.refreshNearby()
                }
                onMapAddressUpdated(mapResultItem, isUpdateMapLatLng, isRefresh)
            }
        }
    }

    private fun refreshOrderContent(type: Int, addressBean: SearchResultItem?, orderBean: OrderEnterBean?) {
        orderContentView?.updateOrderType(type, activityHelper.getSelectedIndex())
        // The card shows the order's two ends, the map side being where the user is.
        val cardBean = orderBean ?: OrderEnterBean().also { it.sendType = type }
        orderContentView?.updateAddrData(OrderAddrData(cardBean, homeFragment?.getFirstAddress(type), homeFragment?.getSecondAddress(type)))
        if (orderBean != null) {
            mapView?.setSendType(orderBean.sendType)
        }
    }

    /**
     * An empty or missing list from the data falls back to the base config's bottom ads. The drag
     * view gets the list only after the presenter returns a non-null city config.
     */
    private fun updateBottomAdView(data: HomeData?, isNetFail: Boolean) {
        var ads: List<CommonAdBean>? = data?.bottomAdList
        if (ads.isNullOrEmpty()) {
            ads = systemApp.getBaseConfig().getBottomAdList()
        }
        if (dragView != null) {
            ViewCoroutineScope.of(this).launch {
                presenter?.getCurrentCityConfig()?.let {
                    dragView?.setDataList(ads, isNetFail, it)
                }
            }
        }
    }

    fun resetOrderState() {
        // The flag is cleared after one use, so later resumes skip the scroll and the re-selection
        // of the current order bean.
        if (needRequestMap) {
            scrollView?.scrollToTopSmooth()
            val currentSendBean: OrderEnterBean? = presenter?.getCurrentOrderBean()
            if (currentSendBean != null) {
                locationViewModel.selectOrderBean(currentSendBean)
            }
            needRequestMap = false
        }
    }

    private fun checkLocationPermission() {
        // Locates only if fine location is already granted; no permission is requested here.
        if (PermissionUtil.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            locate()
        }
    }

    /**
     * Both starting items are read before the coroutine starts. Order data is requested only when
     * the presenter reports that the origin address was initialised.
     */
    private fun initOriginOrderMenu() {
        val initResultItem: SearchResultItem? = presenter?.getInitResultItem()
        val oldItem: SearchResultItem? = locationViewModel.getInitResultItem()
        ViewCoroutineScope.of(this).launch {
            if (presenter?.initOriginAddress(oldItem, initResultItem) == true) {
                requestOrderData(false, initResultItem)
            }
        }
    }

    private fun initArguments() {
        if (mainActivity == null) {
            return
        }
        val bundle: Bundle? = arguments
        // The flag resets on every call and is read again from the arguments. An empty bundle
        // leaves it false, and a "SendType" key also lets the location view model parse the
        // bundle.
        needRequestMap = false
        if (bundle != null && bundle.size() > 0) {
            if (bundle.containsKey("SendType")) {
                locationViewModel.parseArguments(bundle)
            }
            needRequestMap = bundle.getBoolean("IsRequestMap", false)
        }
        // The map is centred on the default position at default zoom before the origin menu loads
        // and location is attempted.
        presenter?.setMapCenter(
            presenter?.getDefaultLatLng(),
            HomeMapConfig.DEFAULT_ZOOM
        )
        this.initOriginOrderMenu()
        this.checkLocationPermission()
    }

    private fun initPresenter(host: MainActivity, fragment: HomeFragment) {
        // Only the first call builds a presenter. Its map listener routes every map, location and
        // address event back into this fragment.
        if (presenter == null) {
            val newPresenter = MainPresenter(host, this, fragment)
            presenter = newPresenter
            newPresenter.setMapListener(object : MainPresenter.PoiGeoListener {
                override fun onMapLoadStep(step: Int) {
                    this@MainFragment.onMapLoadStep(step)
                }

                override fun onMapStatusChanged(latLng: LatLng?, mapStatus: Int) {
                    this@MainFragment.onMapStatusChanged(latLng, mapStatus)
                }

                override fun onMapLongClick(latLng: LatLng?) {
                    this@MainFragment.onMapLongClick(latLng)
                }

                // A non-null fix re-centres the map at default zoom. Position requests are enabled
                // and the host is told the home is located, even when latLng is null.
                override fun onLocationSuccess(latLng: LatLng?) {
                    if (latLng != null) {
                        presenter?.setMapCenter(latLng, HomeMapConfig.DEFAULT_ZOOM)
                    }
                    operateView?.setRequestPositionEnabled(true)
                    host.onHomeLocated()
                }

                override fun onRequestOrder(isReset: Boolean) {
                    requestOrderData(isReset, presenter?.getMapAddress())
                }

                override fun onAroundInfo(lat: Double, lng: Double, name: String?, addr: String?) {
                    aroundInfoView?.showTopInfo(lat, lng, name, addr)
                }

                override fun onLocationResult(status: Int, info: String?) {
                    // -1 stands for no current order bean. The transport text shows info only for
                    // status 1 and is blank otherwise.
                    val orderType: Int = presenter?.getCurrentOrderBean()?.sendType ?: -1
                    mapView?.updateSound(status, info, orderType)
                    addressView?.setTransportText(if (status != 1) "" else info)
                }

                override fun onMoveMap(latLng: LatLng?) {
                    moveMapTo(latLng, true)
                }

                override fun onMapAddress(addressResult: SearchResultItem?) {
                    // Addresses from the map never move the map again, so only a city change
                    // triggers a nearby refresh.
                    updateAddressByMap(addressResult, false)
                }
            })
        }
    }
}
