/*
 * Runs the middle page for one kind of errand order: from the saved state or the intent extras it
 * loads the order, then shows the goods types, the ad banners and a list of hot services. The
 * activity builds a view controller, then a presenter that is given that controller. The presenter
 * sends a price request, then an ad request once the price request succeeds, and also a hot-shop
 * request; their callbacks call the controller to fill views, remove the skeleton or show an error
 * page. Picking a goods type writes it into the stored Bundle and starts the order page with
 * request code 13; a hot-service item opens a web page with code 37. Either page returning
 * RESULT_OK closes this activity, and onDestroy cancels all three requests.
 */
package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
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
import com.alvirel.view.HelpMiddleHotShopView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.milanix.paotui.customer.PriceBean
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.adapter.BuyOrderAdAdapter
import com.milanix.paotui.customer.asyn.net.NetConnectionAds
import com.milanix.paotui.customer.asyn.net.NetConnectionHotShop
import com.milanix.paotui.customer.asyn.net.NetConnectionPrice
import com.milanix.paotui.customer.bean.AdRequestBean
import com.milanix.paotui.customer.bean.HotShopRequestBean
import com.milanix.paotui.customer.model.GoodType
import com.milanix.paotui.customer.model.HouseKeepingItem
import com.milanix.paotui.customer.model.ShopGroup
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.addorderui.view.AddOrderMiddleAppBar
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.order.utils.OrderUtils
import com.dradevio.order.utils.OrderUtils2
import com.dradevio.uufreight.R
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.dradevio.util.IntentUtils
import com.dradevio.util.SendTypeNames
import com.dradevio.util.ViewCoroutineScope
import com.dradevio.view.AddOrderMiddleSkeletonView
import finals.head.AppBar
import kotlinx.coroutines.launch
import java.util.HashMap
import kotlin.math.abs
import v2.Route

/**
 * 跑腿帮帮
 */
@Route(path = "/addorder/add_order_help_activity")
class AddOrderHelpActivity : BaseActivity() {

    /**
     * Created in onCreate before the presenter; the lifecycle callbacks use safe calls because it
     * is null until then.
     */
    private var viewController: OrderHelpViewController? = null

    /**
     * Null until onCreate, so getSendType returns 0 before that point.
     */
    private var presenter: OrderHelpPresenter? = null

    /**
     * Sets the status bar to the color that ToastUtils.getStatusBarColor returns for this
     * activity, rather than a fixed white.
     */
    override fun applyStatusBarColorWhite() {
        ToastUtils.setStatusBarColor(this, ToastUtils.getStatusBarColor(this))
    }

    /**
     * Reads the send type from the presenter's order model, or 0 if there is no presenter yet.
     */
    fun getSendType(): Int {
        return this.presenter?.sendType() ?: 0
    }

    /**
     * The controller's listeners call this; the presenter stores the type and starts the order
     * page.
     */
    fun selectGoodType(goodType: GoodType?) {
        this.presenter?.goToOrder(goodType)
    }

    /**
     * Any other request code, or a result other than RESULT_OK, leaves this page open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 13: 下单页返回，37: 家政页返回
            if (requestCode == 13 || requestCode == 37) {
                finish()
            }
        }
    }

    override fun getPageType(): Int {
        return 29
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_order_help)
        // initView must run before the presenter is built, because presenter.onCreate starts
        // requests whose callbacks use the views that initView looks up.
        val controller = OrderHelpViewController()
        this.viewController = controller
        controller.initView()
        val presenter = OrderHelpPresenter(this, controller)
        this.presenter = presenter
        // Saved state wins over the intent extras; saveState copied the presenter's bundle into
        // it, so a re-created activity reads the same keys.
        if (savedInstanceState != null) {
            presenter.onCreate(savedInstanceState)
        } else {
            val intent = getIntent()
            presenter.onCreate(intent.getExtras())
        }
    }

    /**
     * The presenter cancels its network tasks first, so no late callback can reach the controller
     * after the page is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.presenter?.onDestroy()
        this.viewController?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        this.viewController?.onPause()
    }

    override fun onResume() {
        super.onResume()
        this.viewController?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Copies the presenter's bundle, with the current selection written in, into outState
        // before the framework saves it.
        this.presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Holds the AddOrderModel, the Bundle the page was created from, and up to one running price,
     * ad and hot-shop request; each start cancels the request of the same kind that is still
     * running.
     */
    inner class OrderHelpPresenter(
        activity: BaseActivity,
        private val controller: OrderHelpViewController?
    ) : ActivityDelegate(activity) {

        /**
         * Filled from the bundle in onCreate; its send type and start city feed every request this
         * presenter makes.
         */
        val orderModel = AddOrderModel()

        private var adTask: NetConnectionAds? = null

        var orderTask: NetConnectionPrice? = null

        /**
         * The same Bundle given to onCreate, either saved state or intent extras, and possibly
         * null; goToOrder and saveState read ToAddOrderIntentData from it and write it back.
         */
        var bundle: Bundle? = null

        private var hotShopTask: NetConnectionHotShop? = null

        /**
         * 获取当前帮帮的订单类型
         */
        fun sendType(): Int {
            return this.orderModel.getSendType()
        }

        /**
         * A null type leaves the model's current goods type unchanged, so goToOrder(null) launches
         * with whatever type was set before.
         */
        fun updateModel(type: GoodType?) {
            if (type != null) {
                this.orderModel.setGoodType(type)
            }
        }

        /**
         * Nothing is launched if the bundle is null or has no ToAddOrderIntentData; request code
         * 13 matches the check in onActivityResult.
         */
        fun goToOrder(typeInfo: GoodType?) {
            updateModel(typeInfo)
            saveSelectedToBundle()
            this.bundle?.let { bundle ->
                val toAdd = bundle.getParcelable<ToAddOrderIntentData?>("ToAddOrderIntentData")
                if (toAdd != null) {
                    val intent = IntentUtils.getAddOrderIntent(this.activity, toAdd)
                    ActivityLauncher.startActivityForResult(this.activity, intent, 13)
                }
            }
        }

        /**
         * 如果存在，保存选中的商品到bundle中
         */
        private fun saveSelectedToBundle() {
            // If the intent data already has a newOrderBean, only its goodsName and insuranceInfo
            // are replaced, and only when a type is selected; otherwise a HomeQuickBean is built
            // from the current type, which may be null.
            val currentType = this.orderModel.getGoodType()
            if (this.bundle != null) {
                val bundleInfo = this.bundle?.getParcelable<ToAddOrderIntentData?>(
                    "ToAddOrderIntentData"
                )
                if (bundleInfo != null) {
                    val newOrder = bundleInfo.newOrderBean
                    if (newOrder != null) {
                        if (currentType != null) {
                            newOrder.goodsName = currentType.name
                            newOrder.insuranceInfo = currentType.insuranceInfo
                        }
                    } else {
                        bundleInfo.homeQuickBean =
                            HomeQuickBean.CREATOR.fromOrderInfo(currentType)
                    }
                    // Puts the updated data back under the same key, so the next goToOrder or
                    // saveState reads the new selection from the bundle.
                    this.bundle?.putParcelable("ToAddOrderIntentData", bundleInfo)
                }
            }
        }

        override fun onCreate(bundle: Bundle?) {
            // The model must be filled first, because both requests below take the send type and
            // city from it; type 0 sends the price request at once.
            OrderBundleHelper.initFromBundle(this.activity, bundle, this.orderModel)
            this.bundle = bundle
            requestOrderData(0)
            loadHotShops()
        }

        /**
         * Each call cancels the previous ad request, so at most one is running; the price success
         * path calls it with position 6.
         */
        fun loadAdItem(position: Int) {
            ViewCoroutineScope.getScope(this.activity).launch {
                // 终止后续运行
                cancelAdTask()
                this@OrderHelpPresenter.adTask =
                    NetConnectionAds(
                        this@OrderHelpPresenter.activity,
                        object : NetCallbacks.NetCallback {
                            override fun onCanceled(connection: Any) {
                                this@OrderHelpPresenter.adTask = null
                                this@OrderHelpPresenter.hideSkeleton()
                            }

                            override fun onSuccess(
                                connection: Any,
                                responseCode: NetResult.ResponseCode
                            ) {
                                // The banner lists are read from appInstance.adConfig for the
                                // current send type, not from the connection; each outcome removes
                                // the skeleton.
                                if (connection is NetConnectionAds) {
                                    this@OrderHelpPresenter.adTask = connection
                                    this@OrderHelpPresenter.showTopBanner(
                                        this@OrderHelpPresenter.appInstance.adConfig.getTopAdList(
                                            this@OrderHelpPresenter.orderModel.getSendType()
                                        )
                                    )
                                    this@OrderHelpPresenter.showBottomBanner(
                                        this@OrderHelpPresenter.appInstance.adConfig.getBottomAdList(
                                            this@OrderHelpPresenter.orderModel.getSendType()
                                        )
                                    )
                                    this@OrderHelpPresenter.hideSkeleton()
                                }
                                this@OrderHelpPresenter.adTask = null
                            }

                            override fun onFailure(
                                connection: Any,
                                responseCode: NetResult.ResponseCode
                            ) {
                                // Failure still shows the top banner, with the single default
                                // placeholder, and hides the bottom pager, because both are given
                                // null.
                                this@OrderHelpPresenter.adTask = null
                                this@OrderHelpPresenter.showTopBanner(null)
                                this@OrderHelpPresenter.showBottomBanner(null)
                                this@OrderHelpPresenter.hideSkeleton()
                            }
                        })
                // The callback object is built and stored in adTask before request is called, so a
                // response never finds the field unset.
                val homeConfig =
                    OrderBundleHelper.getCityInfo(this@OrderHelpPresenter.orderModel, this@OrderHelpPresenter.appInstance)
                val param = AdRequestBean(position, homeConfig.getCityId())
                this@OrderHelpPresenter.adTask?.request(param)
            }
        }

        /**
         * 加载代购服务
         */
        fun loadHotShops() {
            ViewCoroutineScope.getScope(this.activity).launch {
                // Cancels any running hot-shop request so a reload replaces it rather than running
                // beside it.
                cancelHotShopTask()
                hotShopTask = NetConnectionHotShop(
                    activity,
                    object : NetCallbacks.NetCallback {
                        override fun onCanceled(connection: Any) {

                        }

                        override fun onSuccess(connection: Any?, responseCode: NetResult.ResponseCode) {
                            // A response is used only if it comes from the task still stored in
                            // hotShopTask; a reply from a task replaced by a later loadHotShops is
                            // ignored.
                            if (connection != null && connection === hotShopTask) {
                                // 成功
                                val controller = controller
                                if (controller != null) {
                                    val request = connection
                                    val shopGroup = request.getShopGroup()
                                    controller.showHotShop(shopGroup, request.getFromLevel())
                                }
                            }
                        }

                        override fun onFailure(connection: Any?, responseCode: NetResult.ResponseCode) {
                            // On failure the list is cleared with a null group and level 0, which
                            // also fixes the toolbar through updateScrollFlags.
                            controller?.showHotShop(null, 0)
                        }
                    })
                val homeConfig =
                    OrderBundleHelper.getCityInfo(orderModel, appInstance)
                val param = HotShopRequestBean(
                    homeConfig.getCityId(),
                    sendType()
                )
                this@OrderHelpPresenter.hotShopTask?.request(param)
            }
        }

        /**
         * 请求商品项目
         */
        fun requestOrderData(requestType: Int) {
            // requestType 0 sends the request at once; any other value uses the constructor that
            // takes true and adds a 500 ms delay, which the error page's retry uses with 1.
            cancelOrderTask()
            val orderNetCallBack: NetCallbacks.NetCallback = object : NetCallbacks.NetCallback {
                override fun onCanceled(connection: Any) {
                    hideSkeleton()
                }

                override fun onSuccess(
                    connection: Any,
                    responseCode: NetResult.ResponseCode
                ) {
                    if (connection is NetConnectionPrice) {
                        this@OrderHelpPresenter.controller?.showPriceAndGoods(
                            connection.getPriceBean(),
                            this@OrderHelpPresenter.orderModel
                        )
                    }
                    // Ads load after every success and the skeleton is removed only by the ad
                    // callbacks, so the skeleton stays until the ad request finishes, fails or is
                    // cancelled.
                    loadAdItem(6)
                    this@OrderHelpPresenter.orderTask = null
                }

                override fun onFailure(
                    connection: Any,
                    responseCode: NetResult.ResponseCode
                ) {
                    // The error toast and error page appear only for price connections, but the
                    // task is cleared and the skeleton removed in every case.
                    if (connection is NetConnectionPrice) {
                        ToastUtils.showResponseError(
                            this@OrderHelpPresenter.activity,
                            responseCode
                        )
                        this@OrderHelpPresenter.controller?.showErrorPage()
                    }
                    this@OrderHelpPresenter.orderTask = null
                    this@OrderHelpPresenter.hideSkeleton()
                }
            }
            if (requestType == 0) {
                this.orderTask = NetConnectionPrice(this.activity, orderNetCallBack)
            } else {
                this.orderTask = NetConnectionPrice(
                    this.activity,
                    true,
                    orderNetCallBack
                )
                this.orderTask?.setDelay(500L)
            }
            this.orderTask?.request(
                OrderUtils.getPriceRequestParam(
                    this.orderModel,
                    this.appInstance
                )
            )
        }

        /**
         * Each cancel helper does nothing when no request is stored, and otherwise cancels it and
         * clears the field, so a later start begins from null.
         */
        private fun cancelOrderTask() {
            this.orderTask?.let {
                it.cancelRequest()
                this.orderTask = null
            }
        }

        private fun cancelAdTask() {
            this.adTask?.let {
                it.cancelRequest()
                this.adTask = null
            }
        }

        private fun cancelHotShopTask() {
            this.hotShopTask?.let {
                it.cancelRequest()
                this.hotShopTask = null
            }
        }

        private fun hideSkeleton() {
            this.controller?.removeSkeleton()
        }

        /**
         * 没有广告时显示一个默认占位图
         */
        private fun showTopBanner(adList: ArrayList<CommonAdBean>?) {
            // For example, a null or empty list becomes one blank CommonAdBean, so the pager shows
            // the default help drawable instead of an empty strip; an empty list passed in is
            // changed in place.
            if (this.controller != null) {
                val list = adList ?: ArrayList()
                if (list.size == 0) {
                    list.add(CommonAdBean())
                }
                this.controller.showTopBanner(list, com.dradevio.ui.R.drawable.order_banner_help_default)
            }
        }

        private fun showBottomBanner(adList: ArrayList<CommonAdBean>?) {
            // Passes the list straight on; the controller hides the bottom pager when it is null
            // or empty.
            this.controller?.showBottomBanner(adList)
        }

        /**
         * Cancels the order, ad and hot shop requests so their callbacks stop after the page is destroyed.
         */
        override fun onDestroy() {
            super.onDestroy()
            cancelOrderTask()
            cancelAdTask()
            cancelHotShopTask()
        }

        /**
         * 打开使用规则
         */
        fun openUsageNotice() {
            // Passes sendType and subSendType, plus ordercity set to the province name and
            // ordercounty set to the city name when a start address exists; the notice text comes
            // from web config under key "6", or empty if that entry is missing.
            val parmas = HashMap<String, String?>()
            parmas["sendType"] = orderModel.getSendType().toString()
            parmas["subSendType"] =
                orderModel.getSubSendType().toString()
            val address = OrderBundleHelper.getStartAddress(orderModel)
            if (address != null) {
                parmas["ordercity"] = address.provinceName
                parmas["ordercounty"] = address.cityName
            }
            val noticeContent = appInstance.getWebConfig().getString("6", "")
            val intent = FinalsDialogHelper.getNoticeIntent(
                this.activity,
                "使用须知",
                noticeContent,
                null,
                parmas
            )
            ActivityLauncher.startActivity(this.activity, intent)
        }

        /**
         * 打开家政服务
         */
        fun openHouseKeeping(serviceId: String?) {
            val noticeContent = appInstance.getWebConfig().getString("18", "")
            val parmas = HashMap<String, String?>()
            // The placeholder key is filled with serviceId in the page address from web config key
            // "18"; request code 37 matches the check in onActivityResult.
            parmas["{\$HousekeepingID}"] = serviceId
            val intent =
                FinalsDialogHelper.getWebIntent(this.activity, "", noticeContent, parmas)
            ActivityLauncher.startActivityForResult(
                this.activity,
                intent,
                37
            )
        }

        fun saveState(outState: Bundle?) {
            // A null outState is ignored; the selection is written into the bundle before every
            // entry is copied, so a restored page reopens with the same goods type.
            if (outState != null) {
                saveSelectedToBundle()
                bundle?.let { outState.putAll(it) }
            }
        }
    }

    /**
     * 跑腿下单ViewController
     */
    inner class OrderHelpViewController : BaseViewController() {
        /**
         * The bottom banner pager; it is hidden when no bottom ads arrive.
         */
        private var midderViewPager: BaseAutoScrollViewPager? = null

        private var hotShopView: HelpMiddleHotShopView? = null

        var buyMiddleQuickView: BuyMiddleQuickView? = null

        var noteEditText: BuyQuickEditView? = null

        var buyErrorPage: AddOrderBuyErrorPage? = null

        private var middleAppBar: AddOrderMiddleAppBar? = null

        private var skeletonView: AddOrderMiddleSkeletonView? = null

        private var collapsingToolbar: CollapsingToolbarLayout? = null

        /**
         * Set from the price response; until then currentGoodType falls back to the first grid
         * item.
         */
        private var selectedGoodType: GoodType? = null

        /**
         * 记录事件
         */
        fun trackEvent(
            eventTag: String,
            areaName: String? = null,
            classifyName: String? = null
        ) {
            // Every event carries send_type 7, the same type used for the skeleton title;
            // area_name and classify_name are added only when given.
            val map = mutableMapOf<String, Any>()
            map["send_type"] = 7
            if (areaName != null) {
                map["area_name"] = areaName
            }
            if (classifyName != null) {
                map["classify_name"] = classifyName
            }
            this@AddOrderHelpActivity.logEvent(eventTag, map)
        }

        private fun trackBanner(
            eventTag: String,
            activityId: String?,
            bannerPosition: Int,
            jumpPageUrl: String?,
            activityName: String?
        ) {
            // A null or empty activity id is logged as the number 0 rather than as a string.
            val map = mapOf(
                Pair("activity_id", activityId?.takeIf { it.isNotEmpty() } ?: 0),
                Pair("banner_position", bannerPosition),
                Pair("jump_page_url", jumpPageUrl),
                Pair("activity_name", activityName)
            )
            this@AddOrderHelpActivity.logEvent(eventTag, map)
        }

        fun trackGoodsClick(
            classifyName: String,
            goodsId: String?,
            goodsName: String?
        ) {
            val map = mapOf(
                Pair("classify_name", classifyName),
                Pair("goods_id", goodsId),
                Pair("goods_name", goodsName)
            )
            this@AddOrderHelpActivity.logEvent("middle_page_help_goods_click", map)
        }

        /**
         * 当前选中的帮帮类型
         */
        fun currentGoodType(): GoodType? {
            // Can still be null if no price response has arrived and the grid is empty; goToOrder
            // then keeps the model's existing type.
            return this.selectedGoodType
                ?: // 取列表中的第一个作为选择
                this.buyMiddleQuickView?.firstModel
        }

        override fun initView() {
            val appbar = this@AddOrderHelpActivity.findViewById<AppBarLayout>(R.id.appBarLayout)
            // Vertical offsets from AppBarLayout are zero or negative, so abs turns them into the
            // scrolled distance that sets the middle app bar's style.
            appbar.addOnOffsetChangedListener(
                AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                    middleAppBar?.updateStyleByScroll(abs(verticalOffset))
                })
            collapsingToolbar =
                this@AddOrderHelpActivity.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
            middleAppBar =
                this@AddOrderHelpActivity.findViewById<AddOrderMiddleAppBar?>(com.dradevio.home.main.R.id.app_bar)
            // The same listener is used on the app bar and the skeleton header, so back and the
            // usage notice work while the skeleton covers the page; other header types are
            // ignored.
            val headClickListener = object : AppBar.OnHeadViewClickListener {
                override fun onClick(
                    type: Int,
                    view: View?
                ) {
                    when (type) {
                        AppBar.TYPE_BACK -> {
                            // 返回
                            this@AddOrderHelpActivity.finish()
                        }

                        AppBar.TYPE_RIGHT -> {
                            // 打开使用须知
                            presenter?.openUsageNotice()
                        }
                    }
                }
            }
            this.middleAppBar?.setOnHeadViewClickListener(headClickListener)
            this.buyMiddleQuickView = this@AddOrderHelpActivity.findViewById(R.id.buyMiddleQuickView)
            this.buyMiddleQuickView?.let {
                it.setOnItemSelectListener(object : BaseUUGridView.ItemSelectListener<GoodType> {
                    override fun onItemSelected(
                        model: GoodType,
                        isDefault: Boolean
                    ) {
                        // Default selections are neither tracked nor opened.
                        if (!isDefault) {
                            // A grid item with no name is tracked with an empty area name, but it
                            // still opens the order page.
                            val areaName = model.name ?: ""
                            trackEvent("middle_page_quick_action_click", areaName = areaName)
                            this@AddOrderHelpActivity.selectGoodType(model)
                        }
                    }
                })
            }
            this.noteEditText =
                this@AddOrderHelpActivity.findViewById(R.id.note_edit)
            this.noteEditText?.let {
                it.setOnItemClickListener(object : BuyQuickEditView.OnActionListener {

                    // Both actions open the order page with the selected type, or the first grid
                    // item.
                    override fun onOrderClick() {
                        trackEvent("middle_page_go_order_click")
                        this@AddOrderHelpActivity.selectGoodType(currentGoodType())
                    }

                    override fun onEditClick() {
                        trackEvent("middle_page_input_click")
                        this@AddOrderHelpActivity.selectGoodType(currentGoodType())
                    }
                })
            }
            this.autoPager = this@AddOrderHelpActivity.findViewById(R.id.auto_pager)
            // The layout must contain auto_pager, or the !! here throws; the pager is tied to the
            // lifecycle and registered with OrderUtils2.
            lifecycle.addObserver(autoPager!!)
            OrderUtils2.registerPager(autoPager!!)
            this.midderViewPager = this@AddOrderHelpActivity.findViewById(R.id.middleViewPager)
            lifecycle.addObserver(midderViewPager!!)

            this.hotShopView =
                this@AddOrderHelpActivity.findViewById<HelpMiddleHotShopView?>(R.id.addOrderMiddleHotShopView)
            this.hotShopView?.setOnItemClickListener(object :
                HelpMiddleHotShopView.OnItemClickListener {
                // Switching tabs is only tracked; it loads nothing.
                override fun onTabSelected(name: String) {
                    trackEvent("middle_page_goods_classify_click", classifyName = name)
                }

                override fun onItemSelected(
                    shopItem: HouseKeepingItem,
                    name: String
                ) {
                    // Opens the housekeeping web page for this item's id; its result comes back
                    // with request code 37.
                    trackGoodsClick(name, shopItem.getId(), shopItem.getName())
                    presenter?.openHouseKeeping(shopItem.getId())
                }
            })

            this.skeletonView =
                this@AddOrderHelpActivity.findViewById<AddOrderMiddleSkeletonView?>(R.id.addOrderMiddleSkeletonView)
            // The skeleton shows the title for send type 7 and uses the real header listener, so
            // back still works while data loads.
            this.skeletonView?.setHeadTitle(SendTypeNames.getSendTypeName(7))
            this.skeletonView?.setOnHeadViewClickListener(headClickListener)
            lifecycle.addObserver(skeletonView!!)
        }

        /**
         * 显示商品
         */
        fun showPriceAndGoods(
            priceCalItem: PriceBean?,
            order: AddOrderModel
        ) {
            // remove error view
            this.buyErrorPage?.removeFromParent()
            // A null price bean only removes the error page; otherwise the grid is filled and
            // highlights the model's goods type.
            if (priceCalItem != null) {
                this.selectedGoodType = priceCalItem.getSelectedGoodType()
                val goodsItem = priceCalItem.getGoodTypeList()
                this.buyMiddleQuickView?.updateView(goodsItem, order.getGoodType())
            }
        }

        /**
         * 显示错误页面
         */
        fun showErrorPage() {
            // The error page is built once and reused; retry sends the delayed price request, and
            // any header click closes the activity.
            if (this.buyErrorPage == null) {
                this.buyErrorPage = AddOrderBuyErrorPage(this@AddOrderHelpActivity)
                this.buyErrorPage?.let {
                    it.setonEmptyPageClick { index -> presenter?.requestOrderData(1) }
                    it.setHeadClick(object : AppBar.OnHeadViewClickListener {

                        override fun onClick(type: Int, v: View?) {
                            // back
                            finish()
                        }
                    })
                    it.setShowActionBar(true)
                    it.setAppBarTitle("万能帮帮")
                }
            }
            // It is attached again on each call, so a failed retry shows it again.
            this.buyErrorPage?.attachToActivity(this@AddOrderHelpActivity)
        }

        /**
         * 显示热门服务列表
         */
        fun showHotShop(shopGroup: ShopGroup?, fromLevel: Int) {
            this.hotShopView?.setData(shopGroup, fromLevel)
            // Setting the data can change whether the hot-shop view is visible, so the toolbar's
            // scroll behavior is checked again after it.
            updateScrollFlags()
        }

        fun showBottomBanner(adList: ArrayList<CommonAdBean>?) {
            // Each non-empty list gets a new adapter; a click logs the banner and opens its jump
            // URL only if IntentFactory can turn it into an intent.
            if (adList != null && adList.isNotEmpty()) {
                val adapter = BuyOrderAdAdapter(
                    this@AddOrderHelpActivity, com.dradevio.ui.R.drawable.bg_banner_disabled_icon,
                    1
                )
                val activity = this@AddOrderHelpActivity
                adapter.setOnItemClickListener { position, commonAdBean ->
                    trackBanner(
                        "middle_page_bottom_banner_click",
                        commonAdBean.getActivityId(),
                        position,
                        commonAdBean.getJumpUrl(),
                        commonAdBean.getActivityName()
                    )
                    IntentFactory.parseUrlIntent(activity, commonAdBean.getJumpUrl())
                        ?.let { intent ->
                            ActivityLauncher.startActivity(activity, intent)
                        }
                }
                adapter.setAdBeanList(adList)
                midderViewPager?.visibility = View.VISIBLE
                midderViewPager?.bindAdapter(adapter)
            } else {
                midderViewPager?.visibility = View.GONE
            }
        }

        fun showTopBanner(adList: ArrayList<CommonAdBean>?, defaultHolderId: Int) {
            // Does nothing if the pager is missing or the list is null; the presenter always
            // passes at least one item.
            val pager = this.autoPager ?: return
            if (adList != null) {
                val adapter = BuyOrderAdAdapter(
                    this@AddOrderHelpActivity,
                    defaultHolderId
                )
                val activity = this@AddOrderHelpActivity
                adapter.setOnItemClickListener { position, commonAdBean ->
                    trackBanner(
                        "middle_page_top_banner_click",
                        commonAdBean.getActivityId(),
                        position,
                        commonAdBean.getJumpUrl(),
                        commonAdBean.getActivityName()
                    )
                    IntentFactory.parseUrlIntent(activity, commonAdBean.getJumpUrl())?.let {
                        ActivityLauncher.startActivity(activity, it)
                    }
                }
                adapter.setAdBeanList(adList)
                pager.bindAdapter(adapter)
            }
        }

        /**
         * Assigned in initView and used by showTopBanner.
         */
        private var autoPager: BaseAutoScrollViewPager? = null

        /**
         * 显示热门服务，需要展开Toolbar
         */
        private fun updateScrollFlags() {
            // The cast assumes the collapsing toolbar sits in an AppBarLayout. With the hot-shop
            // list visible, SCROLL|EXIT_UNTIL_COLLAPSED lets the header collapse; otherwise
            // NO_SCROLL keeps it fixed.
            val param = collapsingToolbar?.layoutParams as AppBarLayout.LayoutParams
            if (this.hotShopView != null && this.hotShopView?.visibility == View.VISIBLE) {
                // show
                param.setScrollFlags(
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                            AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                )
            } else {
                //hide
                param.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL)
            }
            this.collapsingToolbar?.setLayoutParams(param)
        }

        /**
         * remove骨架屏
         */
        fun removeSkeleton() {
            // Called when the ad request finishes, fails or is cancelled, and when the price
            // request fails or is cancelled.
            this.skeletonView?.removeFromParent()
        }
    }
}
