/*
 * Shows the trace page of an order's details: a fragment that shares an OrderDetailViewModel with
 * its host activity, plus an inner binder that owns the page's views and reacts to scrolling.
 * onCreate builds the binder, and initView and initData then use it; if it is missing, their safe
 * calls do nothing. initMap creates the map process once. onContentReady then feeds the current
 * order to both the binder and the map process. Clicks, banner taps and scroll changes are passed
 * to callbacks on the view model rather than handled here.
 */
package com.dradevio.orderdetail.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alvirel.view.CustomMapView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.R
import com.dradevio.orderdetail.process.OrderDetailProcess
import com.dradevio.orderdetail.util.AdChannelUtils
import com.dradevio.orderdetail.util.OrderDetailTracker
import com.dradevio.orderdetail.view.OrderDetailFixGradientView
import com.dradevio.orderdetail.view.OrderDetailStratifyView
import com.dradevio.orderdetail.viewmode.OrderDetailViewModel
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ErrorReporter
import libview.UBaseScrollView

class OrderDetailFragmentTrace : BaseFragment(), View.OnClickListener {

    private var traceViewHolder: TraceViewHolder? = null
    private var orderProcess: OrderDetailProcess? = null
    private var viewModel: OrderDetailViewModel? = null

    override fun getLayoutId(): Int {
        return R.layout.order_detail_fragment_trace
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The provider is scoped to the host activity, so every fragment of that activity gets
            // the same view model instance. If the cast or creation throws, the error is printed
            // and viewModel stays null. Every later view model callback then becomes a no-op
            // through safe calls.
            viewModel = ViewModelProvider(
                hostActivity as BaseActivity,
                ViewModelProvider.NewInstanceFactory()
            ).get(OrderDetailViewModel::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The binder is created even when viewModel is null, so initView and initData always find
        // it.
        traceViewHolder = TraceViewHolder(viewModel)
    }

    override fun initView(savedInstanceState: Bundle?) {
        traceViewHolder?.bindViews(rootView)
    }

    override fun initData(savedInstanceState: Bundle?) {
        traceViewHolder?.scrollToTop()
    }

    fun initMap(activity: Activity, customMap: CustomMapView?) {
        // 只创建一次地图处理器
        if (this.orderProcess == null) {
            // Later calls are ignored, so the first activity and map view passed in stay bound
            // until onDestroy releases the process.
            this.orderProcess = OrderDetailProcess(activity, customMap).also {
                it.setOnRecenter {
                    viewModel?.onRetry?.invoke()
                }
                it.setOnBannerClick { ad ->
                    if (ad != null){
                        OrderDetailTracker.reportAdClick(
                            hostActivity,
                            "order_details_page_map_banner_click",
                            orderModel, ad
                        )
                        viewModel?.onSearchText?.invoke(ad.linkUrl)
                    }
                }
            }
        }
    }

    override fun onContentReady() {
        // Content can arrive after the fragment is detached, and then nothing is bound.
        if (!isAdded) return
        this.orderModel?.also {
            viewModel?.onCheckedChange?.invoke(true)
            this.traceViewHolder?.bindOrder(it)
            showButtons(it)
        }
        // If initMap has not run yet, this block is skipped and the expanded flag is left set.
        this.orderProcess?.also {
            it.bind(
                this.traceViewHolder?.topView,
                this.rootView,
                this.orderModel,
                this.viewModel?.expanded ?: false
            )
            // The expanded flag is used by one bind and then cleared. For example, with expanded
            // true, bind receives true, and the next onContentReady passes false.
            this.viewModel?.expanded = false
        }
    }

    override fun onDestroy() {
        // 释放资源。
        this.orderProcess?.release()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        this.resumeDriverView()
    }

    /**
     * 更新骑手信息与联系骑手
     */
    fun resumeDriverView(){
        this.traceViewHolder?.refreshDriverView()
    }

    /**
     * 刷新金额。
     */
    fun resumePriceView(){
        this.traceViewHolder?.refreshPriceView()
    }

    /**
     * 作用是空函数。
     */
    fun doNothing(){
    }

    override fun onClick(v: View) {
        // A missing order is only reported and does not stop the handler, so the tracker below may
        // receive a null order.
        if (orderModel == null) {
            ErrorReporter.report(hostActivity, NullPointerException("OrderDetailFragmentTrace onClick mOrderModel == null"))
        }
        if (v.id == R.id.order_advertisement) {
            viewModel?.onProgress?.invoke(310)
            // 腰封。
            val waistBanner = AppInstance.getInstance().getAdvertManager().getWaistBanner()
            // With no waist banner, only the onProgress call above takes effect.
            waistBanner?.also {
                // 腰封点击。
                OrderDetailTracker.reportBannerClick(
                    hostActivity,
                    "order_details_page_waist_banner_click",
                    orderModel,
                    waistBanner,
                    0
                )

                viewModel?.onSearchText?.invoke(waistBanner.linkUrl)
            }
        }
    }

    /**
     * 界面绑定器。
     */
    inner class TraceViewHolder(viewModel: OrderDetailViewModel?) : ScrollViewBinder(viewModel) {

        private var stratifyView: OrderDetailStratifyView? = null
        private var gradientView: OrderDetailFixGradientView? = null
        var topView: View? = null

        init {
            // Links the binder to this fragment as soon as it is constructed, before bindViews
            // runs.
            this.attachFragment(this@OrderDetailFragmentTrace)
        }

        override fun bindViews(view: View?) {
            super.bindViews(view)
            stratifyView = view?.findViewById(R.id.orderStratifyView)
            stratifyView?.setClickNoticeAction(this@OrderDetailFragmentTrace.viewModel?.onInputChange)
            topView = view?.findViewById(R.id.detial_top)
            gradientView = view?.findViewById(R.id.order_gradient_view)
        }

        override fun onScrollChanged(v: UBaseScrollView?, x: Int, y: Int, oldX: Int, oldY: Int) {
            if (!isAdded) return
            this@OrderDetailFragmentTrace.viewModel?.also {
                // Scroll position at which the header reaches its pinned state, in pixels. For
                // example, with a topView top of 400, a 10dp dimension of 30 and a subtitle height
                // of 120, the result is 250f. Without topView the top counts as 0, so the ceiling
                // is negative.
                val topCeiling =
                    (topView?.top?:0) -
                    resources.getDimensionPixelSize(R.dimen.content_10dp) -
                    resources.getDimensionPixelSize(R.dimen.order_detail_subtitle_height).toFloat()

                // Reads the scroll view's own offset rather than the callback's y, and falls back
                // to 0 when there is no scroll view.
                val scrollY = scrollView?.scrollY?.toFloat()?:0f

                // 头部状态改变。
                it.onTouchAction?.invoke(stratifyView, null, topCeiling, scrollY, 0)
                // 副标题状态改变。
                subtitleView?.applyStateAlpha(topCeiling, scrollY, 0)
                // 向下滚动时通知。
                it.onVisibilityChange?.invoke(y - oldY > 0)
                // 渐变层。
                gradientView?.backgroundAlphy = AdChannelUtils.calculateAlpha(scrollY, topCeiling)
            }
        }

        /**
         * 设置数据。
         */
        override fun bindOrder(orderModel: OrderModel) {
            super.bindOrder(orderModel)
            // The stratify view is updated after the base binding, using the order's stratify
            // info.
            this.stratifyView?.update(orderModel.stratifyInfo())
        }

        fun scrollToTop(){
            // Scrolls smoothly, and then resets the stage and the subtitle state to match the top
            // position.
            this.scrollView?.smoothScrollTo(0, 0)
            this@OrderDetailFragmentTrace.viewModel?.onStageChange?.invoke(2)
            this.subtitleView?.setState(1)
        }

        /**
         * 更新骑手信息与联系骑手
         */
        fun refreshDriverView(){
            this.driverView?.updateChatEnter()
        }

        /**
         * 刷新金额。
         */
        fun refreshPriceView(){
            this.priceView?.collapsePriceDetail()
        }
    }
}
