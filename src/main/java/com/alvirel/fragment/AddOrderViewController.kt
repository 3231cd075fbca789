/*
 * Drives the order-entry screen's views for AddOrderPresenter. bindViews looks up each child view
 * under the root and hands them to AddOrderViewBinder, and the OrderViewCallback methods then push
 * order, price and coupon data into those views. Optional sections live in ViewStubs and are
 * inflated only when first needed, bound once to the binder and cached in fields, so any call that
 * reaches them earlier finds null and does nothing. Two wrapper containers take their visibility
 * from the children they hold after each change. resetViews clears the per-order views and starts
 * a scroll fade animation whose end callback hands control back to the presenter and processor.
 */
package com.alvirel.fragment

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.AddOrderModel
import com.alvirel.bean.OrderBundleHelper
import com.alvirel.view.AddOrderAddrView
import com.alvirel.view.AddOrderBannerAdView
import com.alvirel.view.AddOrderCouponView
import com.alvirel.view.AddOrderFallCouponView
import com.alvirel.view.AddOrderGoodsMoneyView
import com.alvirel.view.AddOrderGoodsWeightView
import com.alvirel.view.AddOrderIncubatorView
import com.alvirel.view.AddOrderNoteRootView
import com.alvirel.view.AddOrderNoteViewNew
import com.alvirel.view.AddOrderPlusMoneyViewNew
import com.alvirel.view.AddOrderQueueTimeLengthView
import com.alvirel.view.AddOrderServiceMoneyView
import com.alvirel.view.AddOrderServiceTimeLengthView
import com.alvirel.view.AddOrderTopAdView
import com.alvirel.view.AddOrderTransportView
import com.alvirel.view.AddOrderUnitPriceView
import com.alvirel.view.AddorderCostViewNew
import com.alvirel.view.NewGoodTypeView
import com.alvirel.view.ServiceViewGroup
import com.milanix.paotui.customer.PriceBean
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.activity.fragment.BaseAddOrderViewController
import com.milanix.paotui.customer.activity.fragment.FragmentHelper
import com.milanix.paotui.customer.bean.HomeConfigBean
import com.milanix.paotui.customer.model.AddOrderDriverInfo
import com.milanix.paotui.customer.model.CouponList
import com.milanix.paotui.customer.model.CustomerModel
import com.milanix.paotui.customer.model.GoodType
import com.milanix.paotui.customer.model.GoodWeightModel
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.addorderui.view.AddOrderMoreServiceTipsView
import com.dradevio.bean.AddOrderRechargeBean
import com.dradevio.bean.PhoneNumProtectModel
import com.dradevio.net.order.CouponResponse
import com.dradevio.order.utils.OrderUtils2
import com.dradevio.order.utils.OrderVipUtils
import com.dradevio.process.OrderActionHandler
import com.dradevio.process.OrderViewCallback
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ViewCoroutineScope
import com.dradevio.uufreight.R
import com.dradevio.view.AddOrderAppointmentView
import com.dradevio.view.AddOrderCouponPacketView
import com.dradevio.view.AddOrderInsuranceView
import com.dradevio.view.AddOrderMergerView
import com.dradevio.view.AddOrderNewTransportView
import com.dradevio.view.AddOrderRechargeView
import com.dradevio.view.AddOrderTimeGuaranteeView
import com.dradevio.view.AddOrderTimeViewNew
import com.dradevio.view.AddOrderUrgentView
import com.dradevio.view.OrderStratifyView
import com.dradevio.view.PhoneNumProtectView
import finals.DashScrollView
import finals.head.AppBar
import kotlinx.coroutines.launch

/**
 * Implements OrderViewCallback itself and returns itself from getProcessHelper, so the presenter's
 * processor calls straight back into this object. Every view field starts null, so bindViews has
 * to run before any other method has an effect.
 */
class AddOrderViewController(
    private val activity: BaseActivity,
    private val presenter: AddOrderPresenter
) : BaseAddOrderViewController(), OrderViewCallback {

    /**
     * Process-wide singleton that supplies the ad configuration in bindAd and the home
     * configuration loaded in updateSendAddressInfo.
     */
    private val appConfig: AppInstance = AppInstance.getInstance()
    /**
     * Receives the root in bindViews and redraws the header for the order and pay type on every
     * resetViews.
     */
    private val headerHelper: AddOrderHeaderHelper? = AddOrderHeaderHelper(activity)
    /**
     * Is handed every view once it is found or inflated, so that presenter-backed behaviour is
     * attached in one place rather than in this controller.
     */
    private val viewBinder: AddOrderViewBinder = AddOrderViewBinder(activity, presenter)

    /**
     * The next fields whose views come from ViewStubs (urgentView, newTransportView,
     * insuranceView, timeGuaranteeView, phoneNumProtectView, couponPacketView, rechargeView,
     * incubatorView, transportView, goodsWeightView) stay null until their inflate helper runs.
     */
    private var urgentView: AddOrderUrgentView? = null
    private var newTransportView: AddOrderNewTransportView? = null
    /**
     * Wrapper around the urgent and new-transport sections; updateUrgentContainerVisibility sets
     * its visibility.
     */
    private var urgentAndTransportContainer: View? = null
    private var noteView: AddOrderNoteViewNew? = null
    private var addrView: AddOrderAddrView? = null
    private var mergerView: AddOrderMergerView? = null
    /**
     * Wrapper around the insurance and time-guarantee sections; updateInsuranceContainerVisibility
     * sets its visibility.
     */
    private var insuranceTimeGuaranteeContainer: View? = null
    private var insuranceView: AddOrderInsuranceView? = null
    private var timeGuaranteeView: AddOrderTimeGuaranteeView? = null
    private var phoneNumProtectView: PhoneNumProtectView? = null
    private var stratifyView: OrderStratifyView? = null
    private var unitPriceView: AddOrderUnitPriceView? = null
    private var moreServiceTipsView: AddOrderMoreServiceTipsView? = null
    private var couponPacketView: AddOrderCouponPacketView? = null
    private var rechargeView: AddOrderRechargeView? = null
    private var bannerAdView: AddOrderBannerAdView? = null
    /**
     * Kept after bindViews because the lazy inflate helpers look up their ViewStubs from it later.
     */
    private var rootView: View? = null
    private var appBar: AppBar? = null
    private var scrollView: DashScrollView? = null
    private var costView: AddorderCostViewNew? = null
    private var timeView: AddOrderTimeViewNew? = null
    private var couponView: AddOrderCouponView? = null
    private var noteRootView: AddOrderNoteRootView? = null
    private var topAdView: AddOrderTopAdView? = null
    private var serviceViewGroup: ServiceViewGroup? = null
    private var fallCouponView: AddOrderFallCouponView? = null
    private var goodsMoneyView: AddOrderGoodsMoneyView? = null
    private var tipsView: TextView? = null
    private var queueTimeLengthView: AddOrderQueueTimeLengthView? = null
    /**
     * Built on first use by getScrollFadeAnimator and released in onDestroy.
     */
    private var scrollFadeAnimator: ScrollFadeAnimator? = null
    private var serviceTimeLengthView: AddOrderServiceTimeLengthView? = null
    private var goodTypeView: NewGoodTypeView? = null
    private var appointmentView: AddOrderAppointmentView? = null
    private var bgView: View? = null
    private var contentTopFadeView: View? = null
    private var refreshView: View? = null
    private var incubatorView: AddOrderIncubatorView? = null
    private var transportView: AddOrderTransportView? = null
    private var goodsWeightView: AddOrderGoodsWeightView? = null
    private var serviceMoneyView: AddOrderServiceMoneyView? = null
    private var plusMoneyView: AddOrderPlusMoneyViewNew? = null

    /**
     * Builds the animator once, from the scroll, background, top-fade and cost views captured by
     * bindViews. If it is first called before bindViews, it would keep null views for its whole
     * life. resetViews is the only caller, so each reset replays the same instance.
     */
    private fun getScrollFadeAnimator(): ScrollFadeAnimator {
        if (scrollFadeAnimator == null) {
            scrollFadeAnimator =
                ScrollFadeAnimator(scrollView, bgView, contentTopFadeView, costView).apply {
                    setAnimationEndListener(object : ScrollFadeAnimator.AnimationEndListener {
                        override fun onAnimationEnd() {
                            // When the animation ends, auto-add is re-enabled and the fragment is
                            // told the animation finished, before the page-ready check below.
                            presenter.setAutoAdd(true)
                            getOrderFragment().onAnimationFinished(true)
                            // Only these page types continue processing once the animation ends
                            val pageType = presenter.getOrderType()
                            // Order types other than 0, 3 and 18 never get setPageReady(true) from
                            // here.
                            if (pageType == 0 || pageType == 3 || pageType == 18) {
                                getProcessController().setPageReady(true)
                            }
                        }
                    })
                }
        }
        // Not null here, because the branch above assigns the field whenever it is empty.
        return scrollFadeAnimator!!
    }

    private fun getOrderFragment(): FragmentHelper {
        return presenter.getFragmentHelper()
    }

    private fun getProcessController(): OrderActionHandler {
        return presenter.getProcessor()
    }

    private fun clearCostView() {
        costView?.hide()
    }

    /**
     * Called once, at the end of bindViews, after every direct lookup. Views that come from stubs
     * are bound individually by their inflate helpers instead.
     */
    private fun bindViewHelpers() {
        viewBinder.bindGoodsMoneyView(goodsMoneyView)
        viewBinder.bindPlusMoneyView(plusMoneyView)
        viewBinder.bindNoteRootView(noteRootView)
        viewBinder.bindNoteView(noteView)
        viewBinder.bindTimeView(timeView)
        viewBinder.bindAppointmentView(appointmentView)
        viewBinder.bindRefreshView(refreshView)
        viewBinder.bindMergerView(mergerView)
        viewBinder.bindServiceMoneyView(serviceMoneyView)
        viewBinder.bindQueueTimeView(queueTimeLengthView)
        viewBinder.bindServiceTimeView(serviceTimeLengthView)
        viewBinder.bindGoodTypeView(goodTypeView)
        viewBinder.bindServiceGroup(serviceViewGroup)
        viewBinder.bindAddrView(addrView)
        viewBinder.bindCouponView(couponView)
        viewBinder.bindCostView(costView)
        viewBinder.bindAppBar(appBar)
        // The scroll view is bound with the header, app bar, refresh, top-fade and tips views, so
        // scrolling can drive all of them together.
        viewBinder.bindScrollView(scrollView, headerHelper, appBar, refreshView, contentTopFadeView, moreServiceTipsView)
        viewBinder.bindStratifyView(stratifyView)
        // The tips view is bound a second time with the scroll view, alongside the call above.
        viewBinder.bindMoreServiceTips(moreServiceTipsView, scrollView)
        viewBinder.bindBannerAd(bannerAdView)
        viewBinder.bindTopAd(topAdView)
    }

    /**
     * Caches every always-present child of the layout into its field. Because each lookup goes
     * through rootView?, a null root leaves every field null and makes the later callbacks no-ops.
     */
    override fun bindViews(rootView: View?) {
        this.rootView = rootView
        scrollView = rootView?.findViewById(com.dradevio.ui.R.id.scrollview)
        stratifyView = rootView?.findViewById(R.id.orderStratifyView)
        plusMoneyView = rootView?.findViewById(R.id.addOrderPlusMoneyViewNew)
        noteRootView = rootView?.findViewById(R.id.addOrderNoteRootView)
        noteView = rootView?.findViewById(R.id.addOrderNoteViewNew)
        timeView = rootView?.findViewById(R.id.addOrderTimeView)
        appointmentView = rootView?.findViewById(R.id.appointmentView)
        bgView = rootView?.findViewById(R.id.addorderBgView)
        contentTopFadeView = rootView?.findViewById(R.id.content_top_fade_view)
        refreshView = rootView?.findViewById(R.id.refreshView)
        mergerView = rootView?.findViewById(R.id.addOrderMergerView)
        serviceMoneyView = rootView?.findViewById(R.id.addOrderServiceMoneyView)
        goodsMoneyView = rootView?.findViewById(R.id.addOrderGoodsMoneyView)
        queueTimeLengthView = rootView?.findViewById(R.id.addOrderQueueTimeLengthView)
        serviceTimeLengthView = rootView?.findViewById(R.id.addOrderServiceTimeLengthView)
        goodTypeView = rootView?.findViewById(R.id.goodtypeView)
        urgentAndTransportContainer = rootView?.findViewById(R.id.urgentAndTransportView)
        serviceViewGroup = rootView?.findViewById(R.id.service_viewGroup)
        // The service title text is built by ToastUtils.formatTitle from two text pieces, a 14sp
        // dimension and the count 2.
        rootView?.findViewById<TextView>(R.id.service_title)
            ?.setText(ToastUtils.formatTitle(activity, "服", "务 :", com.dradevio.ui.R.dimen.content_14sp, 2))
        appBar = rootView?.findViewById(R.id.appheader)
        // The header helper gets the root here so that resetViews can update it later.
        headerHelper?.bindRoot(rootView)
        addrView = rootView?.findViewById(com.dradevio.addorder.R.id.addorderAddrView)
        couponView = rootView?.findViewById(R.id.addOrderCouponView)
        tipsView = rootView?.findViewById(R.id.addorder_tips)
        insuranceTimeGuaranteeContainer = rootView?.findViewById(R.id.insuranceTimeGuaranteeView)
        costView = rootView?.findViewById(R.id.addorderCostViewNew)
        val maskView = rootView?.findViewById<View>(R.id.maskView)
        // The cost view receives the mask view so that it can manage the mask itself.
        costView?.setMaskView(maskView)
        unitPriceView = rootView?.findViewById(R.id.addOrderUnitPriceView)
        moreServiceTipsView = rootView?.findViewById(R.id.addOrderMoreServiceTipsView)
        bannerAdView = rootView?.findViewById(R.id.addOrderBannerAdView)
        topAdView = rootView?.findViewById(R.id.addOrderTopAdView)
        fallCouponView = rootView?.findViewById(R.id.addOrderFullCouponView)
        // The fall-coupon button reports a click event tagged with the current order type, then
        // asks the processor to receive the coupon with argument 1.
        fallCouponView!!.buttonClickCallBack = {
            OrderUtils2.reportEvent(activity, "order_page_stop_window_button_click", presenter.getOrderType(), mapOf("button_name" to "立即领取"))
            presenter.getProcessor().receiveFallCoupon(1)
        }
        bindViewHelpers()
    }

    /**
     * Both ad slots are picked from the app-wide ad config, keyed by the model's order type.
     */
    override fun bindAd(addOrderModel: AddOrderModel) {
        topAdView?.showAd(appConfig.adConfig.getTopAd(addOrderModel.getOrderType()))
        bannerAdView?.bindAd(appConfig.adConfig.getBannerAd(addOrderModel.getOrderType()))
    }

    override fun getScrollLayout(): View? {
        return scrollView
    }

    override fun refreshClientPay(canPayClient: Boolean) {
        costView?.updateClientPay(canPayClient)
    }

    override fun isPriceDetailShowing(): Boolean {
        // Returns false when the cost view is absent, so a missing view counts as the price detail
        // not showing.
        return costView?.isPriceDetailShowing() == true
    }

    override fun updateTime(sendType: Int, payType: Int) {
        // The time hint is recomputed from the presenter's current order data on each call.
        timeView?.updateTime(sendType, payType, OrderVipUtils.getTimeHint(presenter.getOrderData(), activity))
    }

    override fun setGoodsMoneyLoading(shown: Boolean) {
        goodsMoneyView?.setShown(shown)
    }

    override fun setGoodsMoneyText(moneyText: String?) {
        goodsMoneyView?.setMoneyText(moneyText)
    }

    /**
     * Inflates the urgent section once. ViewStub.inflate swaps the stub out of the hierarchy, so a
     * second lookup of the stub id would find nothing; the null check on the field keeps this to a
     * single inflation, and the binder sees the view exactly once. The other inflate helpers below
     * follow the same pattern.
     */
    private fun inflateUrgentView() {
        if (urgentView == null) {
            rootView?.findViewById<ViewStub?>(R.id.urgentViewStub)?.let {
                urgentView = it.inflate() as AddOrderUrgentView
                viewBinder.bindUrgentView(urgentView)
            }
        }
    }

    private fun inflateTransportView() {
        if (transportView == null) {
            rootView?.findViewById<ViewStub?>(R.id.transportBuyViewStub)?.let {
                transportView = it.inflate() as AddOrderTransportView
                viewBinder.bindTransportView(transportView)
            }
        }
    }

    private fun inflateInsuranceView() {
        if (insuranceView == null) {
            rootView?.findViewById<ViewStub?>(R.id.insuranceViewStub)?.let {
                insuranceView = it.inflate() as AddOrderInsuranceView
                viewBinder.bindInsuranceView(insuranceView)
            }
        }
    }

    private fun inflateTimeGuaranteeView() {
        if (timeGuaranteeView == null) {
            rootView?.findViewById<ViewStub?>(R.id.timeGuaranteeViewStub)?.let {
                timeGuaranteeView = it.inflate() as AddOrderTimeGuaranteeView
                viewBinder.bindTimeGuarantee(timeGuaranteeView)
            }
        }
    }

    private fun inflateIncubatorView() {
        if (incubatorView == null) {
            rootView?.findViewById<ViewStub?>(R.id.incubatorViewStub)?.let {
                incubatorView = it.inflate() as AddOrderIncubatorView
                viewBinder.bindIncubatorView(incubatorView)
            }
        }
    }

    private fun inflateGoodsWeightView() {
        if (goodsWeightView == null) {
            rootView?.findViewById<ViewStub?>(R.id.goodsWeightViewStub)?.let {
                goodsWeightView = it.inflate() as AddOrderGoodsWeightView
                viewBinder.bindGoodsWeightView(goodsWeightView)
            }
        }
    }

    private fun inflateNewTransportView() {
        if (newTransportView == null) {
            rootView?.findViewById<ViewStub?>(R.id.newTransportViewStub)?.let {
                newTransportView = it.inflate() as AddOrderNewTransportView
                viewBinder.bindNewTransportView(newTransportView)
            }
        }
    }

    /**
     * Unlike the other stub views, the phone-protection view is styled for the current order type
     * before it is handed to the binder.
     */
    private fun inflatePhoneNumProtectView() {
        if (phoneNumProtectView == null) {
            rootView?.findViewById<ViewStub?>(R.id.phoneNun_ProtectViewStub)?.let {
                phoneNumProtectView = it.inflate() as PhoneNumProtectView
                phoneNumProtectView?.applyStyle(presenter.getOrderType())
                viewBinder.bindPhoneNumProtect(phoneNumProtectView)
            }
        }
    }

    override fun showSendAddressAnimated(animated: Boolean) {
        addrView?.showSendAddressAnimated(animated)
    }

    override fun setAddressPanelVisible(visible: Boolean) {
        addrView?.setPanelVisible(visible)
    }

    /**
     * Does not inflate. If the insurance section was never shown, the data is dropped until
     * setInsuranceVisible(true) creates the view.
     */
    override fun updateInsurance(addOrderModel: AddOrderModel, priceBean: PriceBean?) {
        val view = insuranceView
        if (view != null) {
            view.updateData(addOrderModel, priceBean)
            updateInsuranceContainerVisibility()
        }
    }

    override fun updateCouponGoodsModel(addOrderModel: AddOrderModel) {
        costView?.updateCouponGoodsModel(addOrderModel)
    }

    /**
     * Returns every per-order view to its starting state for the given model, then restarts the
     * scroll fade animation. Stub views that were never inflated are skipped through the ?. calls.
     */
    override fun resetViews(addOrderModel: AddOrderModel) {
        val orderType = addOrderModel.getOrderType()
        val payType = addOrderModel.getPayType()
        goodsMoneyView?.bindOrder(addOrderModel)
        plusMoneyView?.clearMoney()
        incubatorView?.reset()
        transportView?.reset()
        goodsWeightView?.reset()
        noteRootView?.bindOrder(addOrderModel)
        noteView?.setNoteWithHint(addOrderModel.getNote(), orderType)
        appointmentView?.setInstantSendTitle()
        mergerView?.clear()
        serviceMoneyView?.clear()
        queueTimeLengthView?.clear()
        serviceTimeLengthView?.clear()
        goodTypeView?.removeViews()
        serviceViewGroup?.clearViews()
        headerHelper?.updateHeader(appBar, refreshView, scrollView, contentTopFadeView, orderType, payType)
        addrView?.initView(addOrderModel)
        timeView?.updateTime(orderType, payType, OrderVipUtils.getTimeHint(presenter.getOrderData(), activity))
        couponView?.resetCoupon(orderType)
        tipsView?.visibility = View.GONE
        costView?.setOrderType(orderType)
        // The fragment hears about the reset midway, after the address, time, coupon and cost
        // views are reset and before the insurance, guarantee and unit-price views are.
        getOrderFragment().onViewsReset()
        insuranceView?.reset()
        timeGuaranteeView?.reset()
        unitPriceView?.reset()
        // The more-service tips appear only on a reset where the setting is still true. The flag
        // is cleared right away, so later resets hide the view.
        moreServiceTipsView?.apply {
            visibility = if (AppInstance.getInstance().settings.isShowMoreServiceTips()) View.VISIBLE else View.GONE
            AppInstance.getInstance().settings.setShowMoreServiceTips(false)
        }
        urgentView?.reset()
        newTransportView?.reset()
        // The animation's start value is one minus the discount rate. For example, a rate of 0.8
        // gives about 0.2, and a rate of 0 gives 1.0.
        getScrollFadeAnimator().startAnimation(1.0f - addOrderModel.getDiscountRate(), orderType)
    }

    override fun resetState() {}

    override fun resetCouponPacket() {
        couponPacketView?.reset()
    }

    /**
     * Inflates the urgent section only when it should be visible. A hidden result on a section
     * that was never inflated binds nothing, yet the container visibility is still recomputed.
     */
    override fun bindUrgentResult(visible: Boolean, priceInfo: PreCalcCostResult?, addOrderModel: AddOrderModel) {
        if (visible) inflateUrgentView()
        urgentView?.bindResult(visible, priceInfo, addOrderModel)
        updateUrgentContainerVisibility()
    }

    override fun resetUrgentView() {
        urgentView?.reset()
    }

    override fun isRechargeSelected(): Boolean {
        return rechargeView?.isSelected == true
    }

    /**
     * While recharge is selected, the coupon layouts in both the coupon and cost views are
     * disabled. resetRecharge turns them back on.
     */
    override fun setRechargeSelected(selected: Boolean) {
        rechargeView?.setSelected(selected)
        couponView?.setCouponLayoutEnable(!selected)
        costView?.setCouponLayoutEnable(!selected)
    }

    override fun bindRecharge(rechargeDiscountItem: AddOrderRechargeBean.RechargeDiscountItem?) {
        rechargeView?.bind(rechargeDiscountItem)
    }

    override fun resetRecharge() {
        // Hides the recharge view but keeps it inflated, so a later result can bind it again.
        rechargeView?.hideView()
        couponView?.setCouponLayoutEnable(true)
        costView?.setCouponLayoutEnable(true)
    }

    override fun setPlusMoney(money: Int) {
        plusMoneyView?.setMoney(money)
    }

    override fun bindOrderDetailsAndPrice(priceBean: PriceBean?, addOrderModel: AddOrderModel) {
        val goodType = addOrderModel.getGoodType()
        noteRootView?.bindOrderDetails(priceBean, addOrderModel)
        unitPriceView?.bindPrice(goodType)
        // The service-time row is shown only when OrderVipUtils.needServiceTime accepts the
        // model's good type, and it is hidden otherwise.
        serviceTimeLengthView?.visibility =
            if (OrderVipUtils.needServiceTime(goodType)) View.VISIBLE else View.GONE
    }

    /**
     * Showing inflates the insurance section on demand. Hiding a section that was never inflated
     * changes nothing except the container check.
     */
    override fun setInsuranceVisible(visible: Boolean) {
        if (visible) inflateInsuranceView()
        insuranceView?.setContentVisible(visible)
        updateInsuranceContainerVisibility()
    }

    override fun setPhoneNumProtectVisible(visible: Boolean) {
        if (visible) inflatePhoneNumProtectView()
        // A false value before the first inflation leaves phoneNumProtectView null, so nothing is
        // hidden.
        phoneNumProtectView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun bindPhoneNumProtect(protectModel: PhoneNumProtectModel?) {
        phoneNumProtectView?.bindModel(protectModel)
    }

    override fun setTransportVisible(visible: Boolean) {
        if (visible) inflateTransportView()
        transportView?.setContentVisible(visible)
    }

    /**
     * Showing inflates the section and binds the model's transport info. Hiding only calls
     * hideView on an existing view. Either way, the shared container is recomputed afterwards.
     */
    override fun setNewTransportVisible(visible: Boolean, addOrderModel: AddOrderModel) {
        if (visible) {
            inflateNewTransportView()
            newTransportView?.bind(addOrderModel.getTransportInfo())
        } else {
            newTransportView?.hideView()
        }
        updateUrgentContainerVisibility()
    }

    override fun setTransportText(customerModel: CustomerModel?) {
        transportView?.setContentText(customerModel)
    }

    override fun setDriverInfo(addOrderDriverInfo: AddOrderDriverInfo?) {
        mergerView?.setDriverInfo(addOrderDriverInfo)
    }

    override fun setIncubatorSelected(selected: Boolean) {
        incubatorView?.setSwitchSelected(selected)
    }

    /**
     * States -2 and -1 both show the cost view again, -3 hides it, and any other state is ignored.
     */
    override fun handleOrderState(state: Int) {
        when (state) {
            -3 -> clearCostView()
            -2 -> refreshCostView()
            -1 -> refreshCostView()
            else -> {}
        }
    }

    private fun refreshCostView() {
        costView?.show()
    }

    /**
     * Opens at most one coupon popup for the processor, using the first coupon in the response. A
     * null or empty list, or a show type other than 0 or 1, falls back to onPopupEmpty.
     */
    override fun handleCouponList(couponResponse: CouponResponse?) {
        val couponLists = couponResponse?.getCouponList()
        if (couponLists.isNullOrEmpty()) {
            getProcessController().onPopupEmpty()
        } else {
            // The show type decides which coupon popup is opened with the first coupon
            val showType = couponResponse?.getShowType()
            val couponList = couponResponse?.getCouponList()?.get(0)
            when (showType) {
                // Show type 1 opens the coupon popup and show type 0 opens the receive popup, each
                // with the response's popup info.
                1 -> getProcessController().showCouponPopup(couponResponse!!.getPopupInfo(), couponList)
                0 -> getProcessController().showReceivePopup(couponResponse!!.getPopupInfo(), couponList)
                else -> getProcessController().onPopupEmpty()
            }
        }
    }

    /**
     * Always refreshes the send address. When merging is allowed and a price is known, it also
     * resets the model's send type to 0 and loads the home config in a coroutine tied to the
     * activity, then fills the merger view.
     */
    override fun updateSendAddressInfo(addOrderModel: AddOrderModel, priceBean: PriceBean?) {
        addrView?.updateSendAddressInfo(addOrderModel)
        if (!OrderVipUtils.isMergeDisabled(addOrderModel) && priceBean != null) {
            addOrderModel.setSendType(0)
            ViewCoroutineScope.of(activity).launch {
                // The coroutine stops if mergerView is null when it runs, so no home-config load
                // is started for a missing view.
                mergerView ?: return@launch
                mergerView?.bindItems(OrderBundleHelper.loadHomeConfig(addOrderModel, appConfig), priceBean, addOrderModel)
            }
        }
    }

    override fun bindItems(homeConfigBean: HomeConfigBean?, priceBean: PriceBean?, addOrderModel: AddOrderModel) {
        mergerView?.bindItems(homeConfigBean, priceBean, addOrderModel)
    }

    override fun setServiceTimeLength(text: String?) {
        // The queue-time and service-time rows show the same text.
        queueTimeLengthView?.setContent(text)
        serviceTimeLengthView?.setContent(text)
    }

    override fun setCodAmount(codAmount: Int) {
        mergerView?.setCodAmount(codAmount)
    }

    override fun setNoteText(note: String?) {
        noteView?.setText(note)
    }

    override fun setNoteHint(hint: CharSequence?) {
        noteView?.setHint(hint)
    }

    override fun bindAppointment(addOrderModel: AddOrderModel) {
        appointmentView?.bindOrder(addOrderModel)
    }

    override fun showErrorCost(message: String?, errorCode: Int) {
        costView?.showErrorCost(message, errorCode)
    }

    override fun showTipState(tip: String?) {
        costView?.showTipState(tip, presenter.getOrderType())
    }

    override fun showTips(tips: String?) {
        stratifyView?.showTips(tips)
    }

    /**
     * A null or empty tip hides the tips line, and any other text shows it.
     */
    override fun setTipsText(tipsText: String?) {
        tipsView?.apply {
            if (TextUtils.isEmpty(tipsText)) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = tipsText
            }
        }
    }

    override fun bindGoodsWeight(goodWeightModel: GoodWeightModel?) {
        goodsWeightView?.bindWeight(goodWeightModel)
    }

    override fun bindServiceMoney(serviceMoney: String?) {
        // The good type comes from the presenter's current order data, not from a parameter.
        serviceMoneyView?.bindServiceMoney(serviceMoney, presenter.getOrderData().getGoodType())
    }

    override fun bindGoodTypes(goodTypeList: ArrayList<GoodType>?, goodType: GoodType?) {
        goodTypeView?.setGoodTypes(goodTypeList, goodType)
    }

    override fun showCostResult(costResult: PreCalcCostResult, orderType: Int, canPayClient: Boolean, token: String?) {
        costView?.showCostResult(costResult, canPayClient, token)
    }

    /**
     * Makes the fall-coupon view visible before filling it. The exposure event is reported with
     * the current order type after that, outside the let block.
     */
    override fun showFallCoupon(bgUrl: String, imageUrl: String, couponBean: CouponList) {
        fallCouponView?.let {
            it.visibility = View.VISIBLE
            it.showCoupon(bgUrl, imageUrl, couponBean)
        }
        OrderUtils2.reportEvent(activity, "order_page_stop_window_view", presenter.getOrderType())
    }

    override fun setLoading(isShow: Boolean) {
        costView?.setLoading(isShow)
    }

    override fun setCouponPacketSelected(selected: Boolean) {
        couponPacketView?.setSelected(selected)
    }

    override fun showPayBtnOnly() {
        costView?.showPayBtnOnly()
    }

    override fun hidePriceDetail() {
        costView?.dismissPriceDetail()
    }

    override fun setCouponPayText(addOrderModel: AddOrderModel?) {
        costView?.setCouponPayText(addOrderModel)
    }

    override fun showEmptyState() {
        addrView?.showEmptyState()
    }

    override fun isCouponPacketSelected(): Boolean {
        return couponPacketView?.isSelected() == true
    }

    override fun setUPlusOpenInfo(couponResponse: CouponResponse?) {
        costView?.setUPlusOpenInfo(couponResponse)
    }

    override fun bindUploadImage() {
        noteRootView?.bindUploadImage(presenter.getOrderData())
    }

    override fun updateReceiveAddressInfo(addOrderModel: AddOrderModel) {
        addrView?.updateReceiveAddressInfo(addOrderModel)
    }

    override fun setGoodsWeightShown(shown: Boolean) {
        // Showing inflates the goods-weight section on first use. Hiding before inflation leaves
        // it absent.
        if (shown) inflateGoodsWeightView()
        goodsWeightView?.setShown(shown)
    }

    /**
     * Unlike the other sections, this always inflates the time-guarantee view, even when binding a
     * model that might not need it. The container is then recomputed.
     */
    override fun bindTimeGuarantee(addOrderModel: AddOrderModel) {
        inflateTimeGuaranteeView()
        val view = timeGuaranteeView
        if (view != null) {
            view.bindOrderModel(addOrderModel)
            updateInsuranceContainerVisibility()
        }
    }

    override fun setIncubatorShown(shown: Boolean) {
        if (shown) inflateIncubatorView()
        incubatorView?.setShown(shown)
    }

    override fun bindServiceItem(
        item: HomeConfigBean,
        pBean: PriceBean,
        addOrderModel: AddOrderModel
    ) {
        serviceViewGroup?.setServices(item, pBean, addOrderModel)
    }

    /**
     * Inflates the coupon-packet stub the first time a result carries packet info, and binds it to
     * the binder once. After that, every result's info is passed to the view, including null.
     */
    private fun updateCouponPacketView(result: PreCalcCostResult) {
        val couponPacketInfo = result.getCouponPacketInfo()
        if (couponPacketInfo != null && couponPacketView == null) {
            couponPacketView = rootView?.findViewById<ViewStub>(R.id.discountViewStub)
                ?.inflate() as AddOrderCouponPacketView
            viewBinder.bindCouponPacket(couponPacketView)
        }
        couponPacketView?.bindInfo(couponPacketInfo)
    }

    /**
     * Same rule as the coupon packet: the recharge stub is inflated on the first non-null recharge
     * item. Each later item, null included, is then passed to bind.
     */
    private fun updateRechargeView(result: PreCalcCostResult) {
        val rechargeBean = result.getRechargeDiscountItem()
        if (rechargeBean != null && rechargeView == null) {
            rechargeView = rootView?.findViewById<ViewStub>(R.id.rechargeViewStub)
                ?.inflate() as AddOrderRechargeView
            viewBinder.bindRecharge(rechargeView)
        }
        rechargeView?.bind(rechargeBean)
    }

    /**
     * The coupon and cost views are refreshed even for a null result. The packet and recharge
     * sections are touched only when a result exists.
     */
    override fun bindCouponAndCost(result: PreCalcCostResult?, addOrderModel: AddOrderModel) {
        couponView?.bindCoupon(result, addOrderModel)
        costView?.refreshCouponGoodsPay(result, addOrderModel)
        if (result != null) {
            updateCouponPacketView(result)
            updateRechargeView(result)
        }
    }

    /**
     * The wrapper is shown if either child is exactly VISIBLE. A child that is INVISIBLE, GONE or
     * never inflated counts as hidden, so both hidden gives GONE.
     */
    private fun updateInsuranceContainerVisibility() {
        val view = insuranceTimeGuaranteeContainer ?: return
        val insuranceVisible = insuranceView?.visibility == View.VISIBLE
        val timeGuaranteeVisible = timeGuaranteeView?.visibility == View.VISIBLE
        if (insuranceVisible || timeGuaranteeVisible) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * Shows the wrapper when either urgent or new transport is visible, and then adjusts the
     * urgent view's bottom margin.
     */
    private fun updateUrgentContainerVisibility() {
        val view = urgentAndTransportContainer ?: return
        val urgentVisible = urgentView?.visibility == View.VISIBLE
        val newTransportVisible = newTransportView?.visibility == View.VISIBLE
        if (urgentVisible || newTransportVisible) {
            view.visibility = View.VISIBLE
            val urgentBg = urgentView
            if (urgentBg != null) {
                val oldParams = urgentBg.layoutParams as LinearLayout.LayoutParams
                // A 14dp margin applies only when urgent is visible on its own. When both are
                // visible, or only new transport is, the margin is 0dp. The cast assumes the
                // urgent view sits in a LinearLayout.
                if (urgentVisible && !newTransportVisible) {
                    oldParams.bottomMargin = activity.resources.getDimensionPixelSize(com.dradevio.ui.R.dimen.content_14dp)
                } else {
                    oldParams.bottomMargin = activity.resources.getDimensionPixelSize(com.dradevio.ui.R.dimen.content_0dp)
                }
                urgentBg.layoutParams = oldParams
            }
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * Returns this controller, because it implements the callback interface itself.
     */
    override fun getProcessHelper(): OrderViewCallback {
        return this
    }

    /**
     * After the base teardown, clears the service group, good-type, address and cost views and
     * releases the animator if it was ever created.
     */
    override fun onDestroy() {
        super.onDestroy()
        serviceViewGroup?.refresh()
        goodTypeView?.reset()
        addrView?.onCleared()
        scrollFadeAnimator?.release()
        costView?.clearCostViews()
    }

    /**
     * Pause and resume are forwarded only to the address view.
     */
    override fun onPause() {
        super.onPause()
        addrView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        addrView?.onResume()
    }
}
