/*
 * Wires up the scroll area of the order-in-progress page. bindViews finds each card by id in the
 * given root view and attaches the view model's callbacks and the scroll listener. bindOrder then
 * pushes each new OrderModel into every card that was found. A card missing from the layout stays
 * null and safe calls skip it; a null view model leaves every callback null. attachFragment must
 * run before bindViews, because the advertisement card's click listener is set only while
 * bindViews runs. Subclasses react to scrolling by overriding onScrollChanged.
 */
package com.dradevio.orderdetail.fragment

import android.view.View
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.R
import com.dradevio.orderdetail.view.OrderDetailAdScrollView
import com.dradevio.orderdetail.view.OrderDetailAddressView
import com.dradevio.orderdetail.view.OrderDetailAdvertisementView
import com.dradevio.orderdetail.view.OrderDetailCompensateView
import com.dradevio.orderdetail.view.OrderDetailDriverView
import com.dradevio.orderdetail.view.OrderDetailInfoView
import com.dradevio.orderdetail.view.OrderDetailPictureReceiptView
import com.dradevio.orderdetail.view.OrderDetailPriceView
import com.dradevio.orderdetail.view.OrderDetailShareButtons
import com.dradevio.orderdetail.view.OrderDetailSubtitleView
import com.dradevio.orderdetail.view.OrderDetailVercodeView
import com.dradevio.orderdetail.viewmode.OrderDetailViewModel
import libview.UBaseScrollView

/**
 * 订单进行中页面的视图绑定：找到滚动区域里的各卡片，连上页面的回调，订单到来时刷新各卡片，
 * 滚动时回调 onScrollChanged。
 */
open class ScrollViewBinder(private val viewModel: OrderDetailViewModel?) {

    /**
     * Read only once, inside bindViews. If it is null then, or is not a View.OnClickListener, the
     * advertisement card gets no click listener.
     */
    private var fragment: BaseFragment? = null

    /**
     * Every card field stays null until bindViews runs with a non-null view, so a bindOrder call
     * before that updates nothing.
     */
    var scrollView: UBaseScrollView? = null
    var subtitleView: OrderDetailSubtitleView? = null
    var driverView: OrderDetailDriverView? = null
    var vercodeView: OrderDetailVercodeView? = null
    var addressView: OrderDetailAddressView? = null
    var infoView: OrderDetailInfoView? = null
    var priceView: OrderDetailPriceView? = null
    var compensateView: OrderDetailCompensateView? = null
    var receiptView: OrderDetailPictureReceiptView? = null
    var shareButtons: OrderDetailShareButtons? = null
    var advertisementView: OrderDetailAdvertisementView? = null
    var adScrollView: OrderDetailAdScrollView? = null

    /**
     * 绑定页面；页面若处理点击，广告卡片的点击交给它
     */
    fun attachFragment(fragment: BaseFragment) {
        this.fragment = fragment
    }

    open fun bindViews(view: View?) {
        // A null root leaves every card field as it was.
        view ?: return
        scrollView = view.findViewById(R.id.scroll_order_trace)
        subtitleView = view.findViewById(R.id.orderDetailSubtitleView)
        driverView = view.findViewById(R.id.order_driver_view)
        vercodeView = view.findViewById(R.id.order_vercode_view)
        addressView = view.findViewById(R.id.order_address_view)
        infoView = view.findViewById(R.id.order_info)
        priceView = view.findViewById(R.id.order_price_view)
        compensateView = view.findViewById(R.id.order_compensate_view)
        receiptView = view.findViewById(R.id.order_receipt_view)
        shareButtons = view.findViewById(R.id.order_share_buttons)
        advertisementView = view.findViewById(R.id.order_advertisement)
        adScrollView = view.findViewById(R.id.order_advertisement_scroll)

        // The subtitle, the share buttons and the ad scroller receive the callback value read at
        // this moment. The price tip and the code card below look theirs up on the view model only
        // when clicked.
        subtitleView?.orderTraceDetail = viewModel?.onRetry
        shareButtons?.setClickMethod(viewModel?.indexChanged)
        priceView?.setTipClickMethod { viewModel?.onReload?.invoke() }
        // A click on the code card reports AREA_SHARE_CODE through onTabSelected.
        vercodeView?.setClickMethod { viewModel?.onTabSelected?.invoke(AREA_SHARE_CODE) }
        adScrollView?.openAdAction = viewModel?.onItemClick
        (fragment as? View.OnClickListener)?.let { advertisementView?.setOnClickListener(it) }
        // Every scroll of the area is forwarded, with its new and old offsets, to onScrollChanged.
        scrollView?.setOnFScrollListener(UBaseScrollView.OnFScrollListener { v, x, y, oldX, oldY ->
            onScrollChanged(v, x, y, oldX, oldY)
        })
    }

    /**
     * The base version ignores scrolling.
     */
    open fun onScrollChanged(v: UBaseScrollView?, x: Int, y: Int, oldX: Int, oldY: Int) {}

    /**
     * 用订单刷新每张卡片
     */
    open fun bindOrder(orderModel: OrderModel) {
        driverView?.updateView(orderModel)
        vercodeView?.bind(orderModel)
        addressView?.bind(orderModel)
        infoView?.updateModel(orderModel)
        priceView?.bind(orderModel)
        compensateView?.updateModel(orderModel)
        // The receipt card gets only the goods quantity and the other-image list, not the whole
        // order.
        receiptView?.bindImages(orderModel.goodsQuantity, orderModel.otherImageList)
        shareButtons?.updateButtons(orderModel)
        // The advertisement card is asked to load on every bindOrder call, not only the first.
        advertisementView?.loadAdvertisement()
        // The ad list is null when the order has no extraInfo.
        adScrollView?.bindAds(orderModel.orderStatus, orderModel.orderNo, orderModel.extraInfo?.adList)
    }

    companion object {
        /**
         * 点击取件码卡片：分享订单（点击区域 18）
         */
        private const val AREA_SHARE_CODE = 18
    }
}
