/*
 * Runs the freight home screen: it finds its views, binds them to presenters, and routes map
 * events, picker results and address or ad data into the address card, the title bar and the
 * parent home fragment. onCreate builds the presenters from the host activity and parent fragment,
 * initView wires the views, and initData reads the arguments and starts location. Map callbacks
 * and picker results all write the presenter's start, end and current items, then updateOrderEnter
 * and setStep decide between opening order entry and moving the home page to an address step. One
 * updateJob field holds the latest order-entry refresh, and an update with the flag set cancels
 * the one still running.
 */
package com.dradevio.freight.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.baidu.mapapi.model.LatLng
import com.alvirel.activity.FragmentBase
import com.alvirel.view.HomeMiddleFlipperAdView
import com.milanix.paotui.customer.asyn.net.ClientRunState
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.freight.activity.FreightMainActivity
import com.dradevio.freight.bean.FreightTransport
import com.dradevio.freight.process.FreightAddressPresenter
import com.dradevio.freight.process.FreightMainFragmentPresenter
import com.dradevio.freight.process.FreightOrderNavigator
import com.dradevio.freight.process.OrderEnterPresenter
import com.dradevio.freight.process.OrderMenuPresenter
import com.dradevio.freight.ui.view.FreightHomeAddressCardView
import com.dradevio.freight.ui.view.FreightTopBannerAdView
import com.dradevio.geo.GeoRequestBuilder
import com.dradevio.homeui.HomeMapConfig
import com.dradevio.homeui.HomeStateHolder
import com.dradevio.homeui.HomeTitleBar
import com.dradevio.homeui.MainScrollView
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.net.freight.bean.FreightAddressBean
import com.dradevio.net.freight.bean.FreightAdsBean
import com.dradevio.permission.impl.normal.PermissionUtil
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.ViewCoroutineScope
import com.dradevio.utils.AddressCheck
import com.dradevio.uufreight.R
import com.dradevio.view.AdapterListener
import com.dradevio.view.MainDragView
import com.dradevio.view.OnMainListItemClickListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 货运-首页fragment
 * */
class FreightMainFragment: FragmentBase() {

    /**
     * Created once in initPresenter. Every use goes through a safe call, so calls made before
     * onCreate do nothing.
     */
    var presenter: FreightMainFragmentPresenter? = null
    /**
     * Built in onCreate. It tracks list clicks and builds the intent for the city picker opened
     * from the title bar.
     */
    var addressPresenter: FreightAddressPresenter? = null


    /**
     * Set from hostActivity in onCreate. The two lazy presenters and AdapterListener dereference
     * it with !!, so they must not be touched before it is set.
     */
    var mainActivity: FreightMainActivity? = null

    var titleBar: HomeTitleBar? = null

    /**
     * Holds the title, the loading flag, tab visibility and scroll state. initView binds its title
     * data to the title bar.
     */
    private val homeNodeHelper by lazy { HomeStateHolder() }

    var dragView: MainDragView? = null

    var topBannerAd: FreightTopBannerAdView? = null

    var bottomAdView: HomeMiddleFlipperAdView?  =null

    var scrollView: MainScrollView? = null

    /**
     * The parent fragment, cast in onCreate. That cast throws if the parent is missing or of
     * another type.
     */
    private var homeFragment: FreightHomeFragment? = null

    private var addressCardView:FreightHomeAddressCardView?=null

    var adapterListener:AdapterListener?=null

    /**
     * Set from the "IsRequestMap" argument. resetScrollState consumes it on the next resume: it
     * scrolls to the top, reselects the transport, then clears the flag.
     */
    var requestMap = false

    /**
     * The latest order-entry refresh launched on the activity's lifecycleScope.
     */
    private var updateJob: Job? = null

    private val orderEnterPresenterLazy:OrderEnterPresenter by lazy {
        OrderEnterPresenter(mainActivity!!)
    }

    private val orderMenuPresenterLazy:OrderMenuPresenter by lazy {
        OrderMenuPresenter(mainActivity!!)
    }

    /**
     * One listener shared by the drag view, the top banner and the bottom ad view.
     */
    val mainListItemClickListener: OnMainListItemClickListener = object : OnMainListItemClickListener {
        override fun onItemClick(url: String?, eventTag: String, map: Map<String, *>?, type: Int) {
            // The clicked url is tracked only while the client run state reports running.
            if (ClientRunState.instance.isRunning()) {
                addressPresenter?.trackEvent(url)
            }
            // A popup opens only for items without an event tag and with a non-zero type. For
            // example, eventTag "" with type 3 calls showPopup(3), while any non-empty tag does
            // nothing here.
            if (eventTag.isEmpty() && type != 0) {
                presenter?.showPopup(type)
            }
        }

        override fun onRefresh() {
            // Reloads the home page and shows the message for the located city. Nothing happens
            // when there is no presenter.
            if(presenter!=null){
                presenter?.refreshHomeFragment()
                presenter?.showHomeMessage(AppInstance.getInstance().locationInfo.city,true)
            }
        }
    }
    private fun handleArguments() {
        // mainActivity is checked first because the lazy order-enter presenter below needs it.
        if (mainActivity == null) return
        val arguments = arguments
        // Cleared before reading, so a value left by an earlier call never survives when the new
        // arguments lack the key.
        requestMap = false
        if (arguments != null && arguments.size() > 0) {
            // Enter state is restored only when the arguments carry "SendType".
            if (arguments.containsKey("SendType")) {
                orderEnterPresenterLazy.restoreArguments(arguments)
            }
            requestMap =  arguments.getBoolean("IsRequestMap", false)
        }
        // The map is reset to the presenter's current position at the default level before the
        // menu is set up and location is requested.
        presenter?.onMapStatusChanged(presenter?.getCurrentLatLng(),HomeMapConfig.DEFAULT_LEVEL)
        initOriginOrderMenu()
        checkLocationPermission()
    }

    private fun initPresenter(activity: FreightMainActivity, fragment: FreightHomeFragment) {
        // The null guard keeps the first presenter if onCreate runs again.
        if (presenter == null) {
            presenter = FreightMainFragmentPresenter(activity, this, fragment).apply {
                bindMapCallback(object : FreightMainFragmentPresenter.MapCallback {
                    // The failure type is not forwarded. onAddressTypeChanged positions the card
                    // from the current transport's sendType.
                    override fun onLoadFailed(type:Int) {
                        onAddressTypeChanged(type)
                    }

                    override fun onPoiSelected(lng:LatLng?,type:Int){
                        onLocationSelectedWithType(lng,type)
                    }
                    override fun onCameraMoved(lng: LatLng?) {
                        onLocationSelected(lng)
                    }

                    override fun onLocationUpdated(lng: LatLng?) {
                        // Null positions are ignored. A real fix recenters the map and refreshes
                        // the activity's main view.
                        if (lng != null) {
                            presenter?.onMapStatusChanged(lng, HomeMapConfig.DEFAULT_LEVEL)
                            activity.refreshMainView()
                        }
                    }

                    override fun setLocateEnabled(enabled: Boolean) {
                        // The flag is passed as isUpdateOrderEnter, so true cancels the running
                        // refresh and skips fetching the enter flag.
                        updateOrderEnter(enabled, presenter?.getCurrentResultItem())
                    }

                    override fun onPoiReceived(lng: LatLng?) {
                        moveMap(lng,true)
                    }

                    override fun onResultItem(item: SearchResultItem?) {
                        // Passing false keeps the map where it is. The home page then refreshes
                        // only if the city changed.
                        updateAddressByMap(item, false)
                        presenter?.showHomeMessage(item?.cityName)
                    }

                    override fun onCityLocated(lat: Double, lng: Double, city: String?, district: String?) {
                    }

                    override fun onErrorMessage(type: Int, msg: String?) {
                    }
                })
            }
        }
    }


    private fun checkLocationPermission() {
        // Location is requested only when fine-location permission is already granted. No
        // permission is asked for here.
        if (PermissionUtil.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            requestLocation()
        }
    }


    private fun initOriginOrderMenu() {
        // Both items are read before the coroutine starts. Only a true result from
        // confirmOriginItem triggers updateOrderEnter(false, …), which then fetches the enter flag
        // itself.
        val initResultItem = presenter?.getInitResultItem()
        val oldItem = orderEnterPresenterLazy.getInitResultItem()
        ViewCoroutineScope.of(this).launch {
            val b = presenter?.confirmOriginItem(oldItem,initResultItem)
            if (b == true) {
                updateOrderEnter(false, initResultItem)
            }
        }
    }

    private fun setupCallbacks() {
        // Both listeners forward to homeFragment. Getters return null when it is absent. Calling
        // this also creates both lazy presenters.
        orderEnterPresenterLazy.setListener(object : OrderEnterPresenter.Listener {
            override fun onRefresh() { homeFragment?.refreshList() }
            override fun getTransport(index: Int) = homeFragment?.getTransport(index)
            override fun onSelectionChanged(index: Int, item: SearchResultItem?, fromMap: Boolean) {}
            override fun onTransportUpdated(transport: FreightTransport?, page: Int) {
                homeFragment?.updateTransport(transport, page)
            }
        })
        orderMenuPresenterLazy.setListener(object: OrderMenuPresenter.Listener{
            override fun onRefresh() { homeFragment?.refreshList() }
            override fun getTransport(index: Int) = homeFragment?.getTransport(index)
            override fun setTabIndex(index: Int) {
                homeFragment?.setTabIndex(index)
            }
            override fun setPageIndex(index: Int) {
                homeFragment?.setPageIndex(index)
            }
            override fun getNextItemAt(position: Int): SearchResultItem? {
                return homeFragment?.getNextItemAt(position)
            }

            override fun getSearchItem(index: Int): SearchResultItem? {
                return homeFragment?.getSearchItem(index)
            }
        })
    }

    private fun notifyHomeItemChanged(index: Int) {
        // The addressType given to setStep is used as the page index: 6 for start-address results,
        // 7 for end-address results.
        homeFragment?.setPageIndex(index)
    }
    private fun orderMapAddressCallBack(intent: Intent?) {
        // Handles a successful result for request 57, which carries a start item and an optional
        // end item. Without a start item nothing changes.
        intent?.let {
            val resultItem = it.getParcelableExtra<SearchResultItem>("SearchResultItem")
            val endResultItem = it.getParcelableExtra<SearchResultItem>("EndSearchResultItem")
            resultItem?.let { item ->
                presenter?.getFreightTransport()?.let { orderEnterBean ->
                    ViewCoroutineScope.of(this).launch {
                        // The old item is read and compared before the new start and end items are
                        // stored.
                        val oldItem = presenter?.getResultItemAt(orderEnterBean.sendType)
                        val b = presenter?.checkCityChanged(oldItem, item)
                        presenter?.setStartItem(item)
                        presenter?.setEndItem(endResultItem)
                        setStep(orderEnterBean, b == true, 6, false)
                    }
                }
            }
        }
    }

    private fun orderMapAddressCommonCallBack(intent: Intent?) {
        // Handles request 59, which carries only a start item. It is stored right away, outside
        // the coroutine. With isFromCommonAddress true, setStep never opens order entry and ends
        // at page 6, unless mainActivity is null.
        intent?.let {
            it.getParcelableExtra<SearchResultItem>("SearchResultItem")?.let { resultItem ->
                presenter?.setStartItem(resultItem)
                presenter?.getFreightTransport()?.let { orderEnterBean ->
                    ViewCoroutineScope.of(this).launch {
                        val oldItem = presenter?.getResultItemAt(orderEnterBean.sendType)
                        val b = presenter?.checkCityChanged(oldItem, resultItem)
                        setStep(orderEnterBean, b == true, 6, true)
                    }
                }
            }
        }
    }

    private fun orderNonMapAddressCallBack(intent: Intent?) {
        // Handles request 58. It works the same as request 57 but ends at page 7.
        intent?.let {
            val resultItem = it.getParcelableExtra<SearchResultItem>("SearchResultItem")
            val endResultItem = it.getParcelableExtra<SearchResultItem>("EndSearchResultItem")
            resultItem?.let { item ->
                presenter?.getFreightTransport()?.let { orderEnterBean ->
                    ViewCoroutineScope.of(this).launch {
                        val oldItem = presenter?.getResultItemAt(orderEnterBean.sendType)
                        val b = presenter?.checkCityChanged(oldItem, item)
                        presenter?.setStartItem(item)
                        presenter?.setEndItem(endResultItem)
                        setStep(orderEnterBean, b == true, 7, false)
                    }
                }
            }
        }
    }

    private fun orderNonMapAddressCommonCallBack(intent: Intent?) {
        // Handles request 60. Its item becomes the end item, and as a common-address result it can
        // only lead to page 7.
        intent?.let {
            it.getParcelableExtra<SearchResultItem>("SearchResultItem")?.let { resultItem ->

                presenter?.setEndItem(resultItem)
                presenter?.getFreightTransport()?.let { orderEnterBean ->
                    ViewCoroutineScope.of(this).launch {
                        val oldItem = presenter?.getResultItemAt(orderEnterBean.sendType)
                        val b = presenter?.checkCityChanged(oldItem, resultItem)
                        setStep(orderEnterBean, b == true, 7, true)
                    }
                }
            }
        }
    }


    private fun requestMapLoad() {
        // Asks the parent fragment to load data with "IsRequestMap" set to true.
        val bundle = Bundle().apply { putBoolean("IsRequestMap", true) }
        homeFragment?.loadData(bundle)
    }

    private fun updateOrderEnterState() {
        // Does nothing without a current item. Otherwise it refreshes the search keyword, sets the
        // title to that item's city and redraws the address card.
        presenter?.let {
            if (it.getCurrentResultItem() != null) {
                it.refreshSearchKeyword()
                val item = it.getCurrentResultItem()
                homeNodeHelper.setTitle(item?.cityName)
                updateAddressCard(true)
            }
        }

    }



    private fun onResumeRefresh() {
        // Consumes a pending requestMap before resetting the holder's state.
        resetScrollState()
        homeNodeHelper.reset()
    }

    private fun handleCityChange(data: Intent?) {
        // Handles a successful result for request 72, the city picker. When the coordinates parse,
        // the city becomes the start item; otherwise a non-blank name triggers a geo search. When
        // both are missing, nothing happens.
        data?.let {
            val cityName = it.getStringExtra("CityName")
            val lngText = it.getStringExtra("lng")
            val latText = it.getStringExtra("lat")
            val latLng = presenter?.parseLatLng(lngText, latText)
            if (latLng != null) {
                // The picked city is the home's place until a place there is found (none is where
                // freight is not served): its freight service is asked for at once.
                presenter?.setStartItem(SearchResultItem().apply { this.cityName = cityName; coordinate = "$lngText,$latText" })
                presenter?.showHomeMessage(cityName)
                homeNodeHelper.setTitle(cityName)
                // The reverse geocode is posted 300 ms later on rootView. It is skipped if
                // rootView is null.
                rootView?.postDelayed({
                    presenter?.requestReverseGeoCode(latLng, true)
                }, 300)
            } else if (!cityName.isNullOrBlank()) {
                // Without coordinates, the city name is used as both the city and the address of
                // the search.
                presenter?.getGeoHelper()?.search(GeoRequestBuilder().city(cityName).address(cityName))
                presenter?.showHomeMessage(cityName)
            }
        }
    }


    private fun updateAddressByMap(mapResultItem: SearchResultItem?, isUpdateMapLatLng: Boolean) {
        // Null items are ignored.
        mapResultItem?.let {
            ViewCoroutineScope.of(this).launch {
                // The old current item is read before it is overwritten, so the city comparison
                // sees the previous place.
                val oldItem = presenter?.getCurrentResultItem()
                val hasCityChanged = presenter?.checkCityChanged(oldItem, it) == true

                presenter?.setCurrentItem(it)
                presenter?.setStartItem(it)
                // With the custom flag set, handleOrderEnterState takes its custom branches. For a
                // non-null item, it only resets the view when the city changed.
                presenter?.setCustomFlag(true)

                updateAddressCard()
                
                // From onResultItem, isUpdateMapLatLng is false, so shouldRefresh equals
                // hasCityChanged and is passed on as that argument.
                val shouldRefresh = isUpdateMapLatLng || hasCityChanged
                if (shouldRefresh) {
                    presenter?.refreshHomeFragment()
                }
                updateAddressCallBack(it, isUpdateMapLatLng, shouldRefresh)
            }
        }
    }

    // 更新下单页地址相关信息
    fun  updateAddressCard(isPlaySound:Boolean = false){
        // Redraws the card from the order-menu presenter's current menu data.
        addressCardView?.showOrderData(orderMenuPresenterLazy.getMenuData())
    }

    private fun updateBannerAd(ads: FreightAdsBean?, isAnimator: Boolean) {
        topBannerAd?.setAds(ads?.getTopAds())
        // Tab 0 is shown only when middle ads are present. A null bean hides it.
        homeNodeHelper.setTabVisible(0, ads?.getMiddleAds() != null)
    }

    private fun updateMiddleAd(ads: FreightAdsBean?, isAnimator: Boolean){
        bottomAdView?.bindAds(ads?.getMiddleAds())
        // The drag view's list is set to null on every ad update.
        dragView?.setDataList(null,isAnimator, null)
    }

    // 下单页地址刷新回调数据刷新界面
    private fun  updateAddressCardData(data:FreightAddressBean?,isAnimator:Boolean){
        // Null data is passed through, so the enter data also becomes null.
        addressCardView?.updateFreightData(data,isAnimator)
        orderEnterPresenterLazy.setEnterData(data?.getOrderEnterBean())
    }

    // 重置滚动条
    private fun resetScrollState() {
        // Runs only once per request. The flag is cleared after the transport is reselected.
        if (requestMap) {
            scrollView?.scrollToTopLater()
            presenter?.getFreightTransport()?.let {
                orderEnterPresenterLazy.selectTransport(it)
            }
            requestMap = false
        }
    }

    /**
     * The lock covers only the cancel and the job assignment. The coroutine body runs later on the
     * lifecycle scope.
     */
    @Synchronized
    private fun updateOrderEnter(isUpdateOrderEnter: Boolean, mapResultItem: SearchResultItem?) {
        var orderEnter = isUpdateOrderEnter
        if (orderEnter) {
            // With false, an earlier job is not cancelled. Only its reference is replaced, and it
            // may still finish.
            updateJob?.cancel()
        }
        // If mainActivity is null, updateJob becomes null and nothing runs.
        updateJob = mainActivity?.lifecycleScope?.launch {
            // A null item clears the title and refreshes the enter state with null.
            if (mapResultItem == null) {
                updateTitleAndSlogan("", "")
                orderEnterPresenterLazy.refreshOrderEnter(mapResultItem, orderEnter)
                return@launch
            }
            if (!orderEnter) {
                // Asks the presenter whether order entry applies to this place. This is a
                // suspending call.
                orderEnter = orderEnterPresenterLazy.fetchOrderEnterFlag(mapResultItem)
            }
            // Checked after the fetch, so a job cancelled meanwhile does not apply its result.
            if (!isActive) return@launch
            orderEnterPresenterLazy.refreshOrderEnter(mapResultItem, orderEnter)
            // Example: a true flag sets the title from the item's province and city names; a false
            // flag redraws the address card.
            if (orderEnter) {
                updateTitleAndSlogan(
                    mapResultItem.provinceName,
                    mapResultItem.cityName
                )
            } else {
                updateAddressCard()
            }
        }
    }

    private fun handleOrderEnterState(needRefresh: Boolean) {
        // Three cases. Without the custom flag, the enter flag is fetched for the current item.
        // With it and no item, the title is cleared without a fetch. With it, an item, needRefresh
        // and a running client, the parent resets its view.
        val resultItem = presenter?.getCurrentResultItem()
        if (presenter?.isCustomFlag() != true) {
            updateOrderEnter(false, resultItem)
        } else if (resultItem == null) {
            updateOrderEnter(true, null)
        } else if (needRefresh && ClientRunState.instance.isRunning()) {
            homeFragment?.resetView()
        }
    }

    // 选择地址后回调
    private fun updateAddressCallBack(address: SearchResultItem?, needMove: Boolean, hasCityChanged: Boolean) {
        // The overlay is hidden only when there is a network. The order-entry update runs either
        // way.
        if (homeFragment?.isNetworkConnected() == true) {
            presenter?.hideHomeOverlay()
        }
        updateOrderEnter(false, address)

        address?.let {
            // The map moves only when requested, without marking it as a map request.
            if (needMove) {
                moveMap(it.latLng,false)
            }
            if (homeFragment?.isNetworkConnected() == true) {
                handleOrderEnterState(hasCityChanged)
            }
        } ?: run {
            // Without an address, order-entry handling runs only when the city changed and the
            // network is up.
            if (hasCityChanged) {
                if (homeFragment?.isNetworkConnected() == true) {
                    handleOrderEnterState(true)
                }
            }
        }
    }

    // 设置title和slogan
    private suspend fun updateTitleAndSlogan(address: String?, city: String?) {
        // The presenter derives the city name from both arguments, and only the title is set from
        // it.
        val cityName = presenter?.getCityName(address, city)
        homeNodeHelper.setTitle(cityName)

    }

    // 下单逻辑
    private suspend fun setStep(orderEnterBean: FreightTransport, isOrderCityChanged: Boolean, addressType: Int, isFromCommonAddress: Boolean) {
        // Passed to startAddOrder, where it becomes isCarOrder 1 or 0.
        val isCarOrder = homeFragment?.hasTransports() == true
        val sendType = orderEnterBean.sendType
        
        // These send types skip the city-change and order-enabled checks. They open order entry
        // only when a non-common pick has completed both addresses.
        if (sendType == 0 || sendType == 3 || sendType == 18) {
            val currentItem = presenter?.getCurrentResultItem()
            if (!isFromCommonAddress && AddressCheck.isAddressComplete(currentItem, presenter?.getEndResultItem())) {
                startAddOrder(sendType, orderEnterBean, isCarOrder)
            } else {
                notifyHomeItemChanged(addressType)
            }
            return
        }

        // Other send types stop without any page change when mainActivity is null.
        if (mainActivity == null) return
        val p = presenter
        // With no presenter or with ordering disabled, only the page moves.
        if (p == null || !p.isOrderEnabled()) {
            notifyHomeItemChanged(addressType)
            return
        }

        val orderResultItem = p.getResultItemAt(sendType)
        // The config for the send type's address decides whether a city change resets the
        // addresses.
        val configBean = p.loadHomeConfig(orderResultItem) 
        val isRequired = presenter?.isSameTransportOf(configBean, orderEnterBean) ?: false

        // Example: the city changed, a config exists with a non-zero state and the transport
        // differs; the end item is cleared and the start is reset before moving. If any part
        // fails, the completeness check below decides.
        if (isOrderCityChanged && configBean != null && configBean.state() != 0 && !isRequired) {
            presenter?.setEndItem(null)
            presenter?.setStartItem(orderResultItem)
            notifyHomeItemChanged(addressType)
        } else {
            if (!isFromCommonAddress) {
                val currentItem = presenter?.getCurrentResultItem()
                if (AddressCheck.isAddressComplete(currentItem, presenter?.getEndResultItem())) {
                    startAddOrder(sendType, orderEnterBean, isCarOrder)
                } else {
                    notifyHomeItemChanged(addressType)
                }
            } else {
                notifyHomeItemChanged(addressType)
            }
        }
    }

    private fun startAddOrder(sendType: Int, transport: FreightTransport, isShowAd: Boolean) {
        // isShowAd true gives isCarOrder 1, false gives 0.
        val intentData = ToAddOrderIntentData().apply {
            this.sendType = sendType
            this.transport = transport
            isCarOrder = if (isShowAd) 1 else 0
        }
        // The parent receives the same intent data twice, first with the send type, then alone.
        // The enter state is refreshed afterwards.
        homeFragment?.addOrderAt(sendType, intentData)
        homeFragment?.addOrder(intentData)
        updateOrderEnterState()
    }

    fun onShareResult(action: String?, data: Intent?) {
        // The pay action is ignored. A share success shows loading only when data is present.
        if ("orderpay.pay.order.action" == action) return
        if ("com.alvirel.share.success" == action && data != null) {
            homeFragment?.enableLoading()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_main_freight

    /**
     * The same 10 is passed to trackClick on the title's second click.
     */
    override fun getPageId(): Int = 10

    override fun initData(savedInstanceState: Bundle?) {
        // The loading flag is set only with a network connection. handleArguments then returns
        // early if there is no activity.
        if (homeFragment?.isNetworkConnected() == true) {
            // 设置加载中
            homeNodeHelper.setLoading(true)
        }
        handleArguments()
    }

    override fun initView(savedInstanceState: Bundle?) {
        scrollView = rootView?.findViewById(R.id.main_scroll)
        // The tab bar shows while isPastChild is true. The holder also gets each scrollY.
        scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            mainActivity?.setTabBarVisible(scrollView?.isPastChild()==true)
            homeNodeHelper.onScroll(scrollY)
        })
        dragView = rootView?.findViewById(R.id.mainDragView)
        dragView?.setOnMainListItemClickListener(mainListItemClickListener)
        topBannerAd = rootView?.findViewById(R.id.freight_top_banner)
        topBannerAd?.onMainListItemClickListener = mainListItemClickListener
        bottomAdView = rootView?.findViewById(R.id.freight_bottom_ad)
        bottomAdView?.onMainListItemClickListener = mainListItemClickListener

        // The screen starts with no middle ads and an empty drag list.
        updateMiddleAd(null,false)

        addressCardView = rootView?.findViewById(R.id.home_address_view)
        // This touches the lazy presenter, so mainActivity must already be set.
        addressCardView?.bindEnterData(orderEnterPresenterLazy.getEnterData())
        addressCardView?.setHomeAddressViewListener(object : FreightHomeAddressCardView.HomeAddressClickListener{
            override fun onCarTypeSelected(index: Int) {
                orderEnterPresenterLazy.selectCarType(index)
            }
        })
        addressCardView?.setCallBack(orderMenuPresenterLazy.getCallBack())

        titleBar = rootView?.findViewById(R.id.home_title_bar)
        titleBar?.bindData(homeNodeHelper.getTitleData())
        titleBar?.setTitleClickCallBack(object : HomeTitleBar.TitleClickListener{
            override fun onFirstClick() {
                // Opens popup 58, then launches the picker for request 72 with the current item.
                // Its result goes to handleCityChange.
                presenter?.showPopup(58)
                mainActivity?.lifecycleScope?.launch {
                    val intent = addressPresenter?.buildAddressIntent(presenter?.getCurrentResultItem())
                    ActivityLauncher.startForResult(this@FreightMainFragment,intent,72)
                }
            }

            override fun onSecondClick() {
                // elapsed falls back to 0 when there is no parent.
                ActivityLauncher2.trackClick(mainActivity, 10, 59, homeFragment?.getStartElapsed() ?: 0L)

                val intent = FreightOrderNavigator.createIntent(systemApp, "0")
                homeFragment?.handleIntent(intent)
            }

        })



    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order matters: the activity and parent are set before setupCallbacks creates the
        // lazy presenters, and initPresenter runs last. A null host makes the !! below throw.
        mainActivity = hostActivity as FreightMainActivity?
        homeFragment = parentFragment as FreightHomeFragment
        if(adapterListener==null){
            adapterListener = AdapterListener(mainActivity!!)
        }
        if(addressPresenter ==null){
            addressPresenter = FreightAddressPresenter(hostActivity as FreightMainActivity, parentFragment as FreightHomeFragment)
        }
        setupCallbacks()
        initPresenter(hostActivity as FreightMainActivity,parentFragment as FreightHomeFragment)

    }


    override fun onDestroy() {
        super.onDestroy()
        // The card's car types are refreshed before the presenter is torn down.
        addressCardView?.refreshCarTypes()
        presenter?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }



    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The presenter sees the result before the base class.
        presenter?.dispatchPermissionResult(requestCode,permissions,grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }



    override fun onResume() {
        super.onResume()
        onResumeRefresh()
        presenter?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Requests 72, 59 and 60 act only on RESULT_OK. Requests 57 and 58 handle other codes too,
        // so request 57 with RESULT_CANCELED refreshes the enter state. The base class always
        // receives the result afterwards.
        when {
            requestCode == 72 && resultCode == Activity.RESULT_OK -> handleCityChange(data)
            requestCode == 59 && resultCode == Activity.RESULT_OK -> orderMapAddressCommonCallBack(data)
            requestCode == 57 -> {
                if (resultCode == Activity.RESULT_OK) {
                    orderMapAddressCallBack(data)
                } else {
                    updateOrderEnterState()
                }
            }
            requestCode == 60 && resultCode == Activity.RESULT_OK -> orderNonMapAddressCommonCallBack(data)
            requestCode == 58 -> {
                if (resultCode == Activity.RESULT_OK) {
                    orderNonMapAddressCallBack(data)
                } else {
                    updateOrderEnterState()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 滑动到顶部
     */
    fun resetScroll() {
        scrollView?.scrollToTopSmooth()
    }


    fun onLocationSelected(latLng: LatLng?) {
        // Type 0 means no popup and false for the second reverse-geocode argument.
        onLocationSelectedWithType(latLng, 0)
    }

    fun onLocationSelectedWithType(latLng: LatLng?, markerType: Int) {
        // Type 1 shows popup 460 and passes true to the reverse geocode.
        if (markerType == 1) {
            presenter?.showPopup(460)
        }
        presenter?.startReverseGeocode(latLng, markerType == 1)
    }

    fun moveMap(latLng:LatLng?,isRequestMap: Boolean){
        // onPoiReceived passes true here. updateAddressCallBack passes false.
        presenter?.requestReverseGeoCode(latLng,isRequestMap)
    }

    fun onAddressTypeChanged(type: Int) {
        // The position comes from the transport's sendType. The type argument is unused.
        val transport = presenter?.getFreightTransport()
        transport?.let {
            addressCardView?.updateOrderPosition(it.sendType)
        }
    }

    /**
     * 外部判断页面滑动状态
     * */
    fun isScrollAtTop():Boolean = scrollView?.isPastChild() ?: false

    fun requestLocation(){
        presenter?.startLocationRequest()
    }

    fun refreshPresenter(){
        presenter?.checkLocationPermission()
    }

    /**
     * Falls back to 1f when there is no presenter or the zoom is null.
     */
    fun getMapZoom():Float = presenter?.getZoom(null,addressCardView,rootView)?:1f

    fun refreshAll(isRefresh: Boolean){
        // Loading is switched off, and both ad areas are cleared with null before the presenter
        // refreshes.
        homeNodeHelper.setLoading(false)
        updateOrderEnterState()
        updateAdViews(null,false)
        presenter?.refreshHomeFragment(isRefresh)
    }

    fun onPageEnter(){}

    fun onPageShown(){
        // Everything here needs a network connection. The overlay is hidden only in custom mode.
        val isNetworkConnected = homeFragment?.isNetworkConnected()?: false
        if(isNetworkConnected){
            if(presenter?.isCustomFlag() == true){
                presenter?.hideHomeOverlay()
            }
            // 设置加载中
            homeNodeHelper.setLoading(true)
            // 刷新对应界面
            onResumeRefresh()
        }

    }

    fun onPageLeave(){

    }

    // 更新地址信息相关数据
    fun updateAddressView(data: FreightAddressBean?,soundAnimator:Boolean){
        // With soundAnimator false, the card is also redrawn from the menu data.
        updateAddressCardData(data,soundAnimator)
        if(!soundAnimator){
            updateAddressCard()
        }
    }

    // 更新广告相关数据
    fun updateAdViews(adData: FreightAdsBean?,soundAnimator:Boolean){
        // The banner and the middle ads are updated from the same bean.
        updateBannerAd(adData,soundAnimator)
        updateMiddleAd(adData,soundAnimator)
    }
}
