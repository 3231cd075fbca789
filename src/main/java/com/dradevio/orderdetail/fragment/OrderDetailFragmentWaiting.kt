/*
 * Shows an order in its waiting state. initView finds each child view and hands it callbacks from
 * the shared OrderDetailViewModel. initData scrolls to the top, reports stage 2 and starts a
 * coroutine that may start the hold view's rotation. onContentReady pushes the current orderModel
 * into every view. The mapShown flag links initMapController, onMapShown and onContentReady, so
 * the map is refreshed only once it is shown. If the ViewModel lookup in onCreate fails, every
 * viewModel?. call below is skipped or passes null.
 */
package com.dradevio.orderdetail.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alvirel.view.CustomMapView
import com.milanix.paotui.customer.activity.BaseActivity
import com.dradevio.orderdetail.R
import com.dradevio.orderdetail.process.OrderDetailMapController
import com.dradevio.orderdetail.util.AdChannelUtils
import com.dradevio.orderdetail.util.OrderDetailTracker
import com.dradevio.orderdetail.view.OrderDetailAdScrollView
import com.dradevio.orderdetail.view.OrderDetailAddressView
import com.dradevio.orderdetail.view.OrderDetailAdvertisementView
import com.dradevio.orderdetail.view.OrderDetailInfoView
import com.dradevio.orderdetail.view.OrderDetailPriceView
import com.dradevio.orderdetail.view.OrderDetailRoundView
import com.dradevio.orderdetail.view.OrderDetailShareButtons
import com.dradevio.orderdetail.view.OrderDetailStateWaitView
import com.dradevio.orderdetail.view.OrderDetailSubtitleView
import com.dradevio.orderdetail.view.OrderDetailViewFlipper
import com.dradevio.orderdetail.view.OrderDetailWaitingHoldView
import com.dradevio.orderdetail.view.OrderDetailWaitingHoldViewForSend
import com.dradevio.orderdetail.viewmode.OrderDetailViewModel
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ErrorReporter
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.ViewCoroutineScope
import com.dradevio.weather.WeatherType
import kotlinx.coroutines.launch
import libview.UBaseScrollView

/**
 * 订单详情 Waiting 状态 Fragment
 */
class OrderDetailFragmentWaiting : BaseFragment(), View.OnClickListener {

    /**
     * Taken from the host activity's ViewModelProvider, so any other owner asking that activity
     * for OrderDetailViewModel gets this same instance.
     */
    private var viewModel: OrderDetailViewModel? = null

    // View 引用
    private var subtitleView: OrderDetailSubtitleView? = null
    private var detailTopView: View? = null
    private var roundView: OrderDetailRoundView? = null
    private var waitingHoldView: OrderDetailWaitingHoldView? = null
    private var waitingHoldSendView: OrderDetailWaitingHoldViewForSend? = null
    private var stateWaitView: OrderDetailStateWaitView? = null
    private var shareButtons: OrderDetailShareButtons? = null
    private var addressView: OrderDetailAddressView? = null
    private var priceView: OrderDetailPriceView? = null
    private var infoView: OrderDetailInfoView? = null
    private var advertisementView: OrderDetailAdvertisementView? = null
    private var adScrollView: OrderDetailAdScrollView? = null
    private var orderTraceScrollView: UBaseScrollView? = null
    private var receiverFlipper: OrderDetailViewFlipper? = null

    // 地图状态
    private var mapShown = false
    /**
     * Created at most once by initMapController and released in onDestroy; mapShown decides
     * whether onContentReady also refreshes it.
     */
    private var mapController: OrderDetailMapController? = null

    override fun getLayoutId(): Int = R.layout.order_detail_fragment_waiting

    /**
     * Does nothing unless the fragment is added and orderModel is set; otherwise every bound view
     * gets the same order object.
     */
    override fun onContentReady() {
        if (!isAdded) return
        val order = orderModel ?: return
        viewModel?.onCheckedChange?.invoke(true)

        roundView?.setColorStyle(0)

        // 更新订单信息
        infoView?.updateModel(order)
        stateWaitView?.updateState(order)
        shareButtons?.updateButtons(order)

        // 更新地址
        addressView?.bind(order)

        // 更新价格
        priceView?.bind(order)

        // 更新广告
        advertisementView?.loadAdvertisement()

        // 加载广告滚动
        if (adScrollView != null) {
            val status = order.orderStatus
            val orderNo = order.orderNo
            // The ad list is null when extraInfo is null and is passed on as null.
            val ads = order.extraInfo?.adList
            adScrollView?.bindAds(status, orderNo, ads)
        }

        // 地图已显示时，用订单刷新地图
        if (mapShown) {
            // While the map is hidden it is not touched here; onMapShown refreshes it later with
            // the then-current order.
            mapController?.updateOrder(order)
        }

        // 更新接单人信息
        receiverFlipper?.bindModel(order)

        // 开始倒计时/转圈
        if (OrderTypeUtil.check(order.goodsQuantity)
            && AdChannelUtils.useSendHoldView(order)
        ) {
            // The send hold view is used only when both OrderTypeUtil.check on goodsQuantity and
            // AdChannelUtils.useSendHoldView pass; otherwise the regular hold view starts its
            // countdown.
            waitingHoldSendView?.bindOrder(order)
        } else {
            waitingHoldView?.startCountdown(order)
        }
    }

    /**
     * 标记地图已显示，并刷新地图
     */
    fun onMapShown() {
        // The flag is set even when the view or order is not ready yet, so the next onContentReady
        // still refreshes the map.
        mapShown = true
        val order = orderModel
        if (!isViewCreated() || order == null) return
        mapController?.updateOrder(order)
    }

    /**
     * 初始化地图控制器
     */
    fun initMapController(activity: BaseActivity, mapView: CustomMapView?, mapShown: Boolean) {
        // This call always overwrites the flag, but the controller is built only on the first
        // call; a later call with another mapView keeps the first controller.
        this.mapShown = mapShown
        if (mapController == null) {
            mapController = OrderDetailMapController(activity, mapView)
        }
    }

    /**
     * 刷新价格视图
     */
    fun refreshPriceView() {
        priceView?.collapsePriceDetail()
    }

    override fun onClick(v: View) {
        val order = orderModel
        // Only reported; execution continues, so the banner branch may pass a null order to the
        // tracker.
        if (order == null) {
            ErrorReporter.report(hostActivity, NullPointerException("OrderDetailFragmentWaiting onClick mOrderModel == null"))
        }

        when (v) {
            // Compares the clicked view with advertisementView using equals; clicks from any other
            // view do nothing.
            advertisementView -> {
                viewModel?.onProgress?.invoke(310)
                val advertInfo = AppInstance.getInstance()
                    .adConfig.waistBannerAd
                // With no waist banner ad configured, only the progress callback fires.
                if (advertInfo != null) {
                    OrderDetailTracker.reportAdEvent(
                        hostActivity,
                        "order_details_page_waist_banner_click",
                        order,
                        advertInfo
                    )
                    // The banner's link goes to the ViewModel's onSearchText callback.
                    viewModel?.onSearchText?.invoke(advertInfo.link)
                }
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取 ViewModel
        try {
            // A failed cast is caught and printed, leaving viewModel null.
            val activity =  hostActivity as BaseActivity
            viewModel = ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory()).get(OrderDetailViewModel::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Map resources and the hold view's rotation are stopped before the base class finishes
        // destruction.
        mapController?.release()
        waitingHoldView?.stopRotation()
        super.onDestroy()
    }

    // ==================== 数据初始化 ====================

    override fun initData(savedInstanceState: Bundle?) {

        // Each data init starts the trace scroll view back at the top.
        orderTraceScrollView?.smoothScrollTo(0, 0)

        // The ViewModel and the subtitle both get the same stage value 2.
        viewModel?.onStageChange?.invoke(2)
        subtitleView?.setState(2)

        // 检查是否显示转圈动画
        if (orderModel != null) {
            // Rotation starts only when the requested config's rotateFlag is 1 and the current
            // weather type is WeatherType.WIND; in any other case nothing happens.
            ViewCoroutineScope.getScope(this).launch {
                val orderService = systemApp.orderService
                val businessConfig = orderService.requestConfig(orderModel!!.statusTip, orderModel!!.tipFee)
                val isRotate = businessConfig.rotateFlag
                val weatherTypeId = systemApp.weatherConfig.weatherType
                if (isRotate == 1 && weatherTypeId == WeatherType.WIND) {
                    waitingHoldView?.startRotationDelayed()
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 副标题
        subtitleView = rootView?.findViewById(R.id.orderDetailSubtitleView)
        // Gets the ViewModel's onRetry callback as its orderTraceDetail action.
        subtitleView!!.orderTraceDetail = viewModel?.onRetry

        // 顶部容器
        detailTopView = rootView?.findViewById(R.id.detial_top)

        // 订单状态视图
        stateWaitView = rootView?.findViewById(R.id.order_state_view)
        waitingHoldView = rootView?.findViewById(R.id.order_wait_hold_view)
        waitingHoldSendView = rootView?.findViewById(R.id.order_wait_hold_send_view)

        // 分享按钮
        shareButtons = rootView?.findViewById(R.id.order_share_buttons)
        // This setter and those below take the callback value the ViewModel holds right now, so a
        // callback set on the ViewModel later is not seen.
        shareButtons?.setClickMethod(viewModel?.indexChanged)

        // 地址视图
        addressView = rootView?.findViewById(R.id.order_address_view)
        stateWaitView?.setButtonsClickMethod(viewModel?.onTabSelected)
        stateWaitView?.setClickOnTimeMethod(viewModel?.onConfirm)

        // 订单信息
        infoView = rootView?.findViewById(R.id.order_info)

        // 价格视图
        priceView = rootView?.findViewById(R.id.order_price_view)
        // Unlike the other setters, this lambda reads onReload at click time, so it picks up
        // whatever callback the ViewModel holds then.
        priceView?.setTipClickMethod { viewModel?.onReload?.invoke() }

        // 广告视图
        advertisementView = rootView?.findViewById(R.id.order_advertisement)
        // Routes clicks to onClick, where the waist banner is handled.
        advertisementView?.setOnClickListener(this)

        // 广告滚动视图
        adScrollView = rootView?.findViewById(R.id.order_advertisement_scroll)
        // Tapping a scrolled ad calls the ViewModel's onItemClick callback.
        adScrollView?.openAdAction = viewModel?.onItemClick

        // 接单人信息 ViewFlipper
        receiverFlipper = rootView?.findViewById(R.id.order_connect_receiver_view)
        receiverFlipper?.setClickMethod(viewModel?.onPageChange)

        // 滚动视图
        orderTraceScrollView = rootView?.findViewById(R.id.scroll_order_trace)
        // On every scroll the listener reports the current scroll offset and the direction to the
        // ViewModel; it does nothing if the fragment is detached or there is no ViewModel.
        orderTraceScrollView?.setOnFScrollListener(UBaseScrollView.OnFScrollListener { scrollView: UBaseScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (!isAdded) return@OnFScrollListener
            if (viewModel == null) return@OnFScrollListener
            // scrollHeight is always 0. The toolbar value is the scroll view's current scrollY,
            // e.g. 240 is sent as 240.0f.
            val scrollHeight = 0
            var toolbarScrollHeight = 0
            if (orderTraceScrollView != null) {
                toolbarScrollHeight = orderTraceScrollView!!.getScrollY()
            }
            viewModel?.onTouchAction?.invoke(
                null,
                null,
                scrollHeight.toFloat(),
                toolbarScrollHeight.toFloat(),
                0
            )
            // True only when scrollY grows: 100 to 140 gives true, while 140 to 100 or an
            // unchanged offset gives false.
            viewModel?.onVisibilityChange?.invoke((scrollY - oldScrollY) > 0)
        })

    }

}
