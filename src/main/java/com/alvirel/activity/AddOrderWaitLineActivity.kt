/*
 * Runs an order screen where the user picks a goods type, nearby place or banner before moving on
 * to the full order screen. onCreate builds the OrderWaitViewController, prepares its views, then
 * creates the OrderWaitPresenter and calls onInit with the saved instance state or, on first
 * launch, the intent extras. onInit restores the AddOrderModel from that bundle and requests order
 * info. A successful reply fills the quick-pick grid and starts the ad request, and the skeleton
 * is removed when that request ends. Clicks go from the controller to the presenter, which keeps
 * the bundle as savedState, writes the current selection into it and starts child screens for
 * result codes 14 and 27.
 */
package com.alvirel.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import com.alvirel.bean.AddOrderModel
import com.alvirel.bean.CommonAdBean
import com.alvirel.bean.HomeQuickBean
import com.alvirel.bean.OrderBundleHelper
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.util.FinalsDialogHelper
import com.alvirel.view.BaseAutoScrollViewPager
import com.alvirel.view.BaseUUGridView
import com.alvirel.view.BuyMiddleQuickView
import com.alvirel.view.BuyQuickEditView
import com.alvirel.view.WaitLineMiddleHotShopView
import com.milanix.paotui.customer.PriceBean
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.adapter.BuyOrderAdAdapter
import com.milanix.paotui.customer.asyn.net.AdNetTask
import com.milanix.paotui.customer.asyn.net.OrderInfoNetTask
import com.milanix.paotui.customer.bean.BannerPosition
import com.milanix.paotui.customer.model.GoodType
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.addorderui.view.AddOrderMiddleAppBar
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.order.utils.AdPagerHelper
import com.dradevio.order.utils.OrderUtils
import com.dradevio.poi.PoiSearchParams
import com.dradevio.process.PoiSearcher
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.dradevio.util.IntentUtils
import com.dradevio.util.SendTypeNames
import com.dradevio.util.ViewCoroutineScope
import com.dradevio.uufreight.R
import com.dradevio.view.AddOrderMiddleSkeletonView
import finals.head.AppBar
import finals.view.EmptyPageView
import kotlinx.coroutines.launch

@v2.Route(path = "/addorder/add_order_wait_line_activity")
class AddOrderWaitLineActivity : BaseActivity() {
    /**
     * Built before the presenter because the presenter takes it as a constructor argument and
     * calls back into it from network callbacks.
     */
    var waitViewController: OrderWaitViewController? = null

    var presenter: OrderWaitPresenter? = null

    /**
     * Returns 0 while the presenter does not exist yet, that is before onCreate has run.
     */
    val sendType: Int
        get() = presenter?.sendType ?: 0

    override fun getPageType(): Int {
        return 30
    }

    /**
     * initView must run before onInit, because onInit starts the order request whose callbacks
     * bind data into these views. A non-null savedInstanceState wins over the extras, so a
     * recreated screen gets back the bundle that saveState wrote.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_order_wait_line)
        waitViewController = OrderWaitViewController()
        waitViewController?.initView()
        presenter = OrderWaitPresenter(this, waitViewController)
        if (savedInstanceState != null) {
            presenter?.onInit(savedInstanceState)
        } else {
            presenter?.onInit(intent.extras)
        }
    }

    override fun applyStatusBarColorWhite() {
        ToastUtils.setStatusBar(this, ToastUtils.getStatusBarConfig(this))
    }

    override fun onPause() {
        super.onPause()
        waitViewController?.onPause()
    }

    override fun onResume() {
        super.onResume()
        waitViewController?.onResume()
    }

    /**
     * The presenter copies its savedState bundle, with the current selection synced into it, into
     * outState; onCreate later hands that bundle back to onInit.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * The presenter cancels its order and ad requests and its POI search before the controller is
     * torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.onRelease()
        waitViewController?.onDestroy()
    }

    /**
     * Submits with no start place, so the order screen gets only the chosen goods type.
     */
    fun submitOrderModel(orderModel: GoodType?) {
        presenter?.submitOrder(null, orderModel)
    }

    /**
     * Code 14 comes from submitOrder and code 27 from openOrderEditor. RESULT_OK from either
     * closes this screen; any other result leaves it open for another choice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 14) {
            if (resultCode == RESULT_OK) {
                finish()
            }
        } else if (requestCode == 27) {
            if (resultCode == RESULT_OK) {
                finish()
            }
        }
    }

    /**
     * Holds the order model and the bundle it was restored from, runs the order-info, ad and POI
     * requests, and pushes results to the controller.
     */
    inner class OrderWaitPresenter(activity: BaseActivity, private val controller: OrderWaitViewController?) : ActivityDelegate(activity) {
        /**
         * The bundle passed to onInit, kept so that its ToAddOrderIntentData can be updated and
         * forwarded. When it is null, submitOrder, openOrderEditor and saveState do nothing with
         * it.
         */
        var savedState: Bundle? = null

        /**
         * Non-null only while an order-info request is pending; both success and failure reset it
         * to null.
         */
        var orderRequest: OrderInfoNetTask? = null

        private var adRequest: AdNetTask? = null

        val orderModel: AddOrderModel
            get() = mOrderModel

        /**
         * Filled by OrderBundleHelper.restoreState in onInit, and later changed only through
         * storeSelectedModel.
         */
        private val mOrderModel = AddOrderModel()

        private var poiSearch: PoiSearcher? = null

        val sendType: Int
            get() = mOrderModel.sendType

        /**
         * Creates a single searcher on first use and reuses it afterwards. Its results go straight
         * to the hot-shop list, and onRelease cancels it and drops it.
         */
        private fun obtainPoiSearch(): PoiSearcher? {
            if (poiSearch == null) {
                poiSearch = PoiSearcher(mActivity, null).apply {
                    setCallback(object : PoiSearcher.Callback {
                        override fun onResult(list: List<SearchResultItem>?) {
                            controller?.refreshHotShops(list)
                        }
                    })
                }
            }
            return poiSearch
        }

        /**
         * Runs in the activity's view coroutine scope. Any earlier ad request is cancelled first,
         * so only the newest request can update the banners. The task gets its banner position,
         * from mainClass and the configured banner style, only after it is built.
         */
        fun loadAd(mainClass: Int) {
            ViewCoroutineScope.getScope(mActivity).launch {
                cancelAdRequest()
                adRequest = AdNetTask(mActivity, object : NetCallbacks.NetCallback {
                    override fun onCancel(connection: Any) {
                        adRequest = null
                        hideSkeleton()
                    }

                    // The banners are read from the app's ad repository keyed by the current
                    // sendType, not from the task. The skeleton is removed here only when the
                    // connection is an AdNetTask.
                    override fun onSuccess(connection: Any, responseCode: NetResult.ResponseCode) {
                        if (connection is AdNetTask) {
                            adRequest = connection
                            applyTopBanners(mApp.adRepository.getTopBanners(mOrderModel.sendType))
                            applyBottomBanners(mApp.adRepository.getBottomBanners(mOrderModel.sendType))
                            hideSkeleton()
                        }
                        adRequest = null
                    }

                    // A failed ad load still shows the default top banner, because applyTopBanners
                    // turns null into one placeholder entry; the bottom pager is hidden.
                    override fun onFailure(connection: Any, responseCode: NetResult.ResponseCode) {
                        adRequest = null
                        applyTopBanners(null)
                        applyBottomBanners(null)
                        hideSkeleton()
                    }
                })
                val homeConfig = OrderBundleHelper.fetchHomeConfig(mOrderModel, mApp)
                adRequest?.updatePosition(BannerPosition(mainClass, homeConfig.bannerStyle))
            }
        }

        /**
         * Called with 0 from onInit and with 1 from the error page's retry button. For example, a
         * retry builds the task with the extra true flag and a 500 ms delay, while the first load
         * starts with no delay.
         */
        fun requestOrderInfo(fromClass: Int) {
            cancelOrderRequest()
            val mCallback = object : NetCallbacks.NetCallback {
                override fun onCancel(connection: Any) {
                    hideSkeleton()
                }

                // The skeleton stays up after this and is removed only when the ad request started
                // here ends.
                override fun onSuccess(connection: Any, responseCode: NetResult.ResponseCode) {
                    if (connection is OrderInfoNetTask) {
                        controller?.bindOrderData(connection.getPriceBean(), mOrderModel)
                    }
                    loadAd(6)
                    orderRequest = null
                }

                // The toast and error page appear only for an OrderInfoNetTask connection, but the
                // skeleton is removed in every failure case.
                override fun onFailure(connection: Any, responseCode: NetResult.ResponseCode) {
                    if (connection is OrderInfoNetTask) {
                        ToastUtils.showError(mActivity, responseCode)
                        controller?.showErrorPage()
                    }
                    orderRequest = null
                    hideSkeleton()
                }
            }
            orderRequest = if (fromClass == 0) {
                OrderInfoNetTask(mActivity, mCallback)
            } else {
                OrderInfoNetTask(mActivity, true, mCallback).apply { withDelay(500L) }
            }
            // Parameters are built from mOrderModel, so restoreState must already have filled it.
            orderRequest?.requestParams = OrderUtils.buildRequestParams(mOrderModel, mApp)
        }

        /**
         * Passes the tapped type's keywords along with the stored intent data and expects result
         * code 27. Nothing opens when savedState holds no ToAddOrderIntentData.
         */
        fun openOrderEditor(item: GoodType?) {
            savedState?.getParcelable<ToAddOrderIntentData>("ToAddOrderIntentData")?.let { intentData ->
                val service = item?.keywords
                IntentFactory.createGoodsIntent(mActivity, intentData, service).let {
                    ActivityLauncher.startForResult(mActivity, it, 27)
                }
            }
        }

        /**
         * The selection is stored and written into the bundle before the intent is built, so the
         * order screen gets the current goods type. A null item keeps the type selected earlier. A
         * given start place is stamped with the user's uid and attached as the start item.
         */
        fun submitOrder(startItem: SearchResultItem?, item: GoodType?) {
            storeSelectedModel(item)
            syncOrderIntentData()
            savedState?.getParcelable<ToAddOrderIntentData>("ToAddOrderIntentData")?.let { intentData ->
                startItem?.apply {
                    uid = mApp.userInfo.uid
                    intentData.startResultItem = this
                }
                val intent = IntentFactory.createOrderIntent(mActivity, intentData)
                ActivityLauncher.startForResult(mActivity, intent, 14)
            }
        }

        /**
         * The map carries sendType and subSendType, plus place fields when the model has a search
         * item. The notice text is the preference under key "6", or an empty string when it is
         * absent.
         */
        fun openUsageNotice() {
            HashMap<String, String?>().apply {
                put("sendType", mOrderModel.sendType.toString())
                put("subSendType", mOrderModel.subSendType.toString())
                OrderBundleHelper.getSearchResultItem(mOrderModel)?.let {
                    put("ordercity", it.provinceName)
                    put("ordercounty", it.cityName)
                }
            }.let {
                val notes = mApp.preferences.getString("6", "")
                FinalsDialogHelper.createNoticeIntent(mActivity, "使用须知", notes, null, it)
            }.apply {
                ActivityLauncher.start(mActivity, this)
            }
        }

        /**
         * Syncs first so that a selection made since onInit reaches outState. If savedState is
         * null, nothing is added here.
         */
        fun saveState(outState: Bundle?) {
            outState?.apply {
                syncOrderIntentData()
                savedState?.let { putAll(it) }
            }
        }

        /**
         * Does nothing for null keywords. The search is centred on the model's search item when
         * there is one, and asks for the first page of 20 results within a 5000 radius; results
         * arrive through the callback set up in obtainPoiSearch.
         */
        fun searchPoi(keywords: List<String>?) {
            if (keywords != null) {
                val item = OrderBundleHelper.getSearchResultItem(mOrderModel)
                PoiSearchParams().apply {
                    if (item != null) {
                        location = item.latLng
                    }
                    setKeywords(keywords)
                    setRadius(5000)
                    setPageSize(20)
                    setPageIndex(0)
                }.also { obtainPoiSearch()?.search(it) }
            }
        }

        /**
         * The model must be restored before requestOrderInfo, which builds its parameters from it.
         */
        override fun onInit(bundle: Bundle?) {
            OrderBundleHelper.restoreState(mActivity, bundle, mOrderModel)
            savedState = bundle
            requestOrderInfo(0)
        }

        override fun onRelease() {
            super.onRelease()
            cancelOrderRequest()
            cancelAdRequest()
            poiSearch?.cancel()
            poiSearch = null
        }

        private fun cancelAdRequest() {
            adRequest?.cancel()
            adRequest = null
        }

        /**
         * Clears the field only when a request exists, so calling this twice is harmless.
         */
        private fun cancelOrderRequest() {
            orderRequest?.apply {
                cancel();
                orderRequest = null
            }
        }

        private fun hideSkeleton(){
            controller?.hideSkeleton()
        }

        /**
         * For example, null or an empty list becomes a list with one blank CommonAdBean, so the
         * pager still shows order_banner_wait_default.
         */
        private fun applyTopBanners(adBanners: ArrayList<CommonAdBean>?) {
            if (controller != null) {
                // Without banners a single default entry is shown
                val banners = adBanners ?: arrayListOf()
                if (banners.size == 0) {
                    banners.add(CommonAdBean())
                }
                controller.showTopBanners(banners, com.dradevio.ui.R.drawable.order_banner_wait_default)
            }
        }

        /**
         * Null or empty input is passed on as it is; the controller hides the bottom pager in that
         * case.
         */
        private fun applyBottomBanners(adBanners: ArrayList<CommonAdBean>?) {
            controller?.showBottomBanners(adBanners)
        }

        private fun storeSelectedModel(model: GoodType?) {
            model?.let { mOrderModel.setGoodType(it) }
        }

        /**
         * If the intent data already has a newOrderBean, the current goods name and insurance info
         * are copied into it, but only when a goods type is set. Otherwise a HomeQuickBean is
         * built from the current type, which may be null. The object is then written back under
         * the same key.
         */
        private fun syncOrderIntentData() {
            savedState?.run {
                val currentModel = mOrderModel.getGoodType()
                getParcelable<ToAddOrderIntentData>("ToAddOrderIntentData")?.let { bundleData ->
                    val bean = bundleData.newOrderBean
                    if (bean != null) {
                        currentModel?.let {
                            bean.goodsName = it.name
                            bean.insuranceInfo = it.insuranceInfo
                        }
                    } else {
                        bundleData.homeQuickBean = HomeQuickBean.CREATOR.fromOrderInfo(currentModel)
                    }
                    savedState?.putParcelable("ToAddOrderIntentData", bundleData)
                }
            }
        }
    }

    /**
     * Holds this screen's views, turns their clicks into presenter calls and analytics events, and
     * shows what the presenter delivers.
     */
    inner class OrderWaitViewController : BaseViewController() {
        /**
         * Goods type from the last price reply; getSelectedModel prefers it over the grid's first
         * entry.
         */
        private var orderModel: GoodType? = null

        private var appBar: AddOrderMiddleAppBar? = null

        private var topPager: BaseAutoScrollViewPager? = null

        private var bottomPager: BaseAutoScrollViewPager? = null

        private var hotShopView: WaitLineMiddleHotShopView? = null

        private var skeletonView: AddOrderMiddleSkeletonView? = null

        var quickView: BuyMiddleQuickView? = null

        var quickEditView: BuyQuickEditView? = null

        var errorPage: AddOrderBuyErrorPage? = null

        /**
         * Every event carries send_type 4; area_name is added only when a name is given.
         */
        fun trackEvent(instructions: String, name: String? = null){
            mutableMapOf<String, Any>("send_type" to 4).apply {
                name?.let {put("area_name",it )  }
            }.apply {logEvent(instructions, this)  }
        }

        /**
         * A null or empty activity id is logged as 0.
         */
        private fun trackBannerClick(instructions: String, activityId: String?, bannerPosition:Int, jumpUrl: String?, activityName:String?){
            mapOf(
                "activity_id" to (if (activityId.isNullOrEmpty()) 0 else activityId),
                "banner_position" to bannerPosition,
                "jump_page_url" to jumpUrl,
                "activity_name" to activityName
            ).apply {logEvent(instructions, this) }
        }

        fun trackQueuingVicinityClick(){
            logEvent("middle_page_queuing_vicinity_click")
        }

        override fun initView() {
            findViewById<NestedScrollView>(R.id.nestedScrollView).apply {
                // The app bar changes its style with the vertical scroll offset.
                setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                    appBar?.updateStyleByScroll(scrollY)
                })
            }
            appBar = findViewById(com.dradevio.home.main.R.id.app_bar)
            // Shared with the skeleton view, so back and the usage notice still work while the
            // skeleton covers the page.
            val headViews = object: AppBar.OnHeadViewClickListener{
                override fun onClick(type: Int, v: View?) {
                    when (type) {
                        AppBar.TYPE_BACK -> {
                            finish()
                        }
                        AppBar.TYPE_RIGHT -> {
                            presenter?.openUsageNotice()
                        }
                    }
                }
            }
            appBar?.setOnHeadViewClickListener(headViews)

            quickView = findViewById<BuyMiddleQuickView>(R.id.buyMiddleQuickView)?.apply {
                setOnItemSelectListener(object : BaseUUGridView.ItemSelectListener<GoodType> {
                    override fun onItemSelected(item: GoodType, isDefault: Boolean) {
                        // A default selection runs a nearby POI search with the selected model's
                        // keywords instead of placing an order. A tapped item is submitted
                        // directly.
                        if (isDefault) {
                            if (presenter != null) {
                                getSelectedModel()?.run {
                                    presenter?.searchPoi(keywords)
                                }
                            }
                        } else {
                            // A null item name is logged as an empty area_name rather than being
                            // left out.
                            trackEvent("middle_page_quick_action_click", item.name?:"")
                            submitOrderModel(item)
                        }
                    }
                })
            }

            quickEditView = findViewById<BuyQuickEditView>(R.id.note_edit)?.apply {
                setOnItemClickListener(object : BuyQuickEditView.OnActionListener {
                    // Both actions submit the same selected model; only the logged event differs.
                    override fun onOrderClick() {
                        trackEvent("middle_page_go_order_click")
                        submitOrderModel(getSelectedModel())
                    }

                    override fun onEditClick() {
                        trackEvent("middle_page_input_click")
                        submitOrderModel(getSelectedModel())
                    }
                })
            }

            // Both pagers observe the activity lifecycle; only the top one is also set up by
            // AdPagerHelper.
            topPager = findViewById<BaseAutoScrollViewPager>(R.id.auto_pager).apply {
                lifecycle.addObserver(this)
                AdPagerHelper.bindPager(this)
            }
            bottomPager = findViewById<BaseAutoScrollViewPager>(R.id.middleViewPager).apply {
                lifecycle.addObserver(this)
            }

            hotShopView = findViewById<WaitLineMiddleHotShopView>(R.id.waitLineMiddleHotShopView)?.apply {
                setOnItemClickListener(object : WaitLineMiddleHotShopView.OnItemClickListener{
                    override fun onItemClick(view: SearchResultItem?) {
                        trackQueuingVicinityClick()
                        // A tapped place becomes the start item of the order, together with the
                        // selected goods type.
                        presenter?.submitOrder(view, getSelectedModel())
                    }

                    override fun onSeeMoreClick() {
                        presenter?.openOrderEditor(getSelectedModel())
                    }
                })
            }

            // The title uses type 4, the same send type that every tracked event reports.
            skeletonView = findViewById<AddOrderMiddleSkeletonView>(R.id.addOrderMiddleSkeletonView).apply {
                setHeadTitle(SendTypeNames.getName(4))
                this.setOnHeadViewClickListener(headViews)
                lifecycle.addObserver(this)
            }

        }

        /**
         * For example, before any price reply orderModel is null, so the grid's first model is
         * used; after bindOrderData it is the reply's goods type.
         */
        fun getSelectedModel(): GoodType? = orderModel ?: quickView?.firstModel
        /**
         * Removing the error page first lets a successful retry clear it. With a null priceBean
         * nothing else changes. The grid is redrawn with the reply's types, and the model's
         * current type is passed as the selection.
         */
        fun bindOrderData(priceBean: PriceBean?, orderModel: AddOrderModel) {
            errorPage?.removeFromParent()
            priceBean?.also { bean ->
                this.orderModel = bean.goodType
                quickView?.updateView(bean.goodTypes, orderModel.getGoodType())
            }
        }

        /**
         * The page is built once and reused. Its button retries the order request in delayed mode,
         * and any head click closes the activity.
         */
        fun showErrorPage() {
            if (errorPage == null) {
                errorPage = AddOrderBuyErrorPage(this@AddOrderWaitLineActivity)
                errorPage?.setonEmptyPageClick(object : EmptyPageView.OnItemClickListener {
                    override fun onItemClick(buttonIndex: Int) {
                        presenter?.requestOrderInfo(1)
                    }
                })

                errorPage?.apply {
                    setHeadClick(object : AppBar.OnHeadViewClickListener {
                        override fun onClick(type: Int, v: View?) {
                            finish()
                        }
                    })
                    setShowActionBar(true)
                    setAppBarTitle("帮排队")
                }
            }
            errorPage?.attachToActivity(this@AddOrderWaitLineActivity)
        }

        /**
         * A null list leaves the pager as it is; a new adapter replaces the old one on every call.
         * errorResId is passed to the adapter as its default image.
         */
        fun showTopBanners(adBanners: ArrayList<CommonAdBean>?, errorResId: Int) {
            topPager?.run {
                if (adBanners != null) {
                    BuyOrderAdAdapter(this@AddOrderWaitLineActivity, errorResId).apply {
                        setOnItemClickListener(fun(position: Int, data: CommonAdBean) {
                            trackBannerClick("middle_page_top_banner_click", data.activityId, position, data.jumpUrl, data.activityName)
                            IntentUtils.createIntent(this@AddOrderWaitLineActivity, data.jumpUrl)
                                ?.let { ActivityLauncher.start(this@AddOrderWaitLineActivity, it) }
                        })
                        setAdBeanList(adBanners)
                    }.let {
                        bindAdapter(it)
                    }
                }
            }
        }


        /**
         * A null or empty list hides the pager. Any other list makes it visible again, since an
         * earlier call may have hidden it.
         */
        fun showBottomBanners(adBanners: ArrayList<CommonAdBean>?) {
            if (adBanners == null || adBanners.isEmpty()) {
                bottomPager?.visibility = View.GONE
            } else {
                BuyOrderAdAdapter(this@AddOrderWaitLineActivity, com.dradevio.ui.R.drawable.bg_banner_disabled_icon, 1).apply {
                    setOnItemClickListener(fun(position: Int, data: CommonAdBean) {
                        trackBannerClick("middle_page_bottom_banner_click", data.activityId, position, data.jumpUrl, data.activityName)
                        IntentUtils.createIntent(
                            this@AddOrderWaitLineActivity,
                            data.jumpUrl
                        )?.let { ActivityLauncher.start(this@AddOrderWaitLineActivity, it) }
                    })
                    setAdBeanList(adBanners)
                }.let { adapter->
                    bottomPager?.visibility = View.VISIBLE
                    bottomPager?.bindAdapter(adapter)
                }
            }
        }

        /**
         * The view gets a mutable copy of the results, or null when the search returned null.
         */
        fun refreshHotShops(pois: List<SearchResultItem>?) {
            hotShopView?.setItems(pois?.toMutableList())
        }

        /**
         * The skeleton is removed from its parent instead of being hidden, so it is not shown
         * again later on this screen.
         */
        fun hideSkeleton() {
            skeletonView?.removeFromParent()
        }
    }


}
