/*
 * Wires the add-order page's views to the presenter, one bind method per view, each safe to call
 * with a null view. Listeners reach the presenter's processor for pickers and dialogs, or change
 * an option and then call refreshPrice so the data processor refreshes the order with the new
 * choice. Display-only views read the presenter's order data once, at bind time, and later changes
 * to the order do not re-bind them here. Clicks that are measured go through reportClick before
 * the action, so the event is sent even when the action that follows ends early.
 */
package com.alvirel.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.alvirel.dialog.OrderNoteDialog
import com.alvirel.view.AddOrderAddrView
import com.alvirel.view.AddOrderBannerAdView
import com.alvirel.view.AddOrderCouponView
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
import com.alvirel.view.AddorderCostViewNew
import com.alvirel.view.NewGoodTypeView
import com.alvirel.view.ServiceViewGroup
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.bean.HomeConfigBean
import com.milanix.paotui.customer.bean.InsuranceModel
import com.milanix.paotui.customer.model.GoodType
import com.milanix.paotui.lib.util.ToastUtils
import com.alvirel.bean.OrderBundleHelper
import com.dradevio.addorderui.view.AddOrderMoreServiceTipsView
import com.dradevio.order.utils.OrderUtils2
import com.dradevio.process.OrderViewCallback
import com.dradevio.system.app.AppInstance
import com.dradevio.util.OrderTypeUtil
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

/**
 * Connects the add-order page's views to its presenter: each view's clicks and edits become the
 * presenter's actions (addresses, tip, coupons, pay), and the views that only show the order get
 * the order as it stands when they are bound.
 */
class AddOrderViewBinder(
    private val activity: BaseActivity,
    private val presenter: AddOrderPresenter
) {

    /** The note editor's host. */
    private val pickers by lazy { OrderPickerFragment(activity) }

    /**
     * The single path by which option changes below ask for new order data. Callers change the
     * order first and refresh second, so the refresh sees the new choice.
     */
    private fun refreshPrice() {
        presenter.getDataProcessor().refreshData()
    }

    /**
     * Every event carries the current order type, so the same click name is counted apart for each
     * type.
     */
    private fun reportClick(event: String) {
        OrderUtils2.reportClickEvent(activity, event, presenter.getOrderType())
    }

    /**
     * Binds the current order once; later changes to the order do not reach this view through this
     * binder.
     */
    fun bindGoodsMoneyView(view: AddOrderGoodsMoneyView?) {
        view?.bindOrder(presenter.getOrderData())
    }

    /** The tip line: a tap chooses the tip added to the price. */
    fun bindPlusMoneyView(view: AddOrderPlusMoneyViewNew?) {
        // The click only hands off to the processor's tip chooser; this view is not updated here.
        view?.setOnClickListener { presenter.getProcessor().chooseTip() }
    }

    /** The note typed and the quick notes picked go into the order. */
    fun bindNoteRootView(view: AddOrderNoteRootView?) {
        // Later steps attach listeners, so a null view skips the whole binding rather than half of
        // it.
        view ?: return
        view.addContentTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs after every edit and passes the whole current text, so the note follows each
            // keystroke, not just the final text.
            override fun afterTextChanged(s: Editable?) {
                presenter.getProcessor().setNote(s?.toString())
            }
        })
        view.onNoteViewClickListener = object : AddOrderNoteRootView.NoteViewClickListener {
            // Image upload is turned down with a toast; the index of the slot tapped is not used.
            override fun onUploadImageClick(index: Int) {
                ToastUtils.showToast(activity, "暂不支持上传图片")
            }

            // The picked quick note's text is passed to setNote on its own, not joined to the
            // typed text.
            override fun onQuickNoteSelected(text: String?) {
                presenter.getProcessor().setNote(text)
            }
        }
    }

    /** The note line: a tap opens the note editor; the note saved shows on the line and goes into the order. */
    fun bindNoteView(view: AddOrderNoteViewNew?) {
        view ?: return
        // Shows the order's note as it is at bind time; the order type is passed along with it.
        view.setNoteWithHint(presenter.getOrderData().getNote(), presenter.getOrderType())
        view.setOnClickListener {
            // The dialog's listener here only sets the line's text; whatever the order keeps is
            // left to the dialog and the order data it is given.
            pickers.showOrderNoteDialog(presenter.getOrderData(), null, object : OrderNoteDialog.Listener {
                override fun onSelected(note: String?) {
                    view.setText(note)
                }
            })
        }
    }

    /** The time line: a tap appoints the time, which the line then shows. */
    fun bindTimeView(view: AddOrderTimeViewNew?) {
        // The view hands over its own content TextView, and the chosen time's text is written back
        // into it.
        view?.setOnAppointTimeClickListener(object : AddOrderTimeViewNew.OnAppointTimeClickListener {
            override fun onAppointTimeClick(contentView: TextView?) {
                reportClick("order_page_time_click")
                // contentView may be null, in which case the chosen time still goes to the
                // processor but nothing on the line changes.
                presenter.getProcessor().chooseTime { text -> contentView?.text = text }
            }
        })
    }

    /**
     * Reads the order once when bound, like the other display-only views.
     */
    fun bindAppointmentView(view: AddOrderAppointmentView?) {
        view?.bindOrder(presenter.getOrderData())
    }

    /** The refresh button prices the order again (after a failed price). */
    fun bindRefreshView(view: View?) {
        // Only asks for the data again; whatever shows the failure is not cleared here.
        view?.setOnClickListener { refreshPrice() }
    }

    /** A merge item opens the receiving address, where the merged order goes. */
    fun bindMergerView(view: AddOrderMergerView?) {
        // Passes the same address index, 2, that the address panel's edit and add taps use.
        view?.setOnItemListener(View.OnClickListener { presenter.getProcessor().selectAddress(2) })
    }

    fun bindServiceMoneyView(view: AddOrderServiceMoneyView?) {
        // Passes no money, only the goods type the order has at bind time.
        view?.bindServiceMoney(null, presenter.getOrderData().getGoodType())
    }

    fun bindQueueTimeView(view: AddOrderQueueTimeLengthView?) {
        // Queue time and service time share one hours chooser; the flag passed is true here and
        // false for service time.
        view?.setOnQueueTimeLengthClickListener(object : AddOrderQueueTimeLengthView.QueueTimeLengthClickListener {
            override fun onQueueTimeLengthClick(contentView: TextView?) {
                reportClick("order_page_queue_time_click")
                // The TextView handed in is not used; the chooser works from the processor.
                presenter.getProcessor().chooseServiceHours(true)
            }
        })
    }

    /**
     * The same hours chooser as the queue time, called with false.
     */
    fun bindServiceTimeView(view: AddOrderServiceTimeLengthView?) {
        view?.setOnServiceTimeLengthClickListener(object : AddOrderServiceTimeLengthView.ServiceTimeLengthClickListener {
            override fun onServiceTimeLengthClick(contentView: TextView?) {
                reportClick("order_page_service_time_click")
                presenter.getProcessor().chooseServiceHours(false)
            }
        })
    }

    /** A goods type picked goes into the order, which is priced again. */
    fun bindGoodTypeView(view: NewGoodTypeView?) {
        // The picked type is written straight onto the order data before the refresh, so the
        // refresh uses the new type.
        view?.setOnGoodTypeSelectListener(object : NewGoodTypeView.GoodTypeSelectListener {
            override fun onGoodTypeSelected(goodType: GoodType) {
                presenter.getOrderData().goodsType = goodType
                refreshPrice()
            }
        })
    }

    /**
     * Any service item tap refreshes; which item was tapped is not used.
     */
    fun bindServiceGroup(view: ServiceViewGroup?) {
        view?.setOnServiceItemListener(View.OnClickListener { refreshPrice() })
    }

    /**
     * The address panel: a tap on an address opens the search for it, the panel's details come
     * from the home configuration of the order.
     */
    fun bindAddrView(view: AddOrderAddrView?) {
        // Edit and add both open address 2, while a type selected or an index changed passes its
        // own number to selectAddress unchanged.
        view?.setOnReceiveAddrResultListener(object : AddOrderAddrView.ReceiveAddrResultListener {
            override fun onEditClick() {
                presenter.getProcessor().selectAddress(2)
            }

            override fun onAddClick() {
                presenter.getProcessor().selectAddress(2)
            }

            override fun onTypeSelected(type: Int) {
                presenter.getProcessor().selectAddress(type)
            }

            // A suspend call, so the view runs it in its own coroutine; it loads the home
            // configuration for the current order data through the app-wide instance.
            override suspend fun loadAddressInfo(): HomeConfigBean? {
                return OrderBundleHelper.loadHomeConfig(presenter.getOrderData(), AppInstance.getInstance())
            }

            override fun onIndexChanged(index: Int) {
                presenter.getProcessor().selectAddress(index)
            }

            // Only shows a toast telling the user to put a phone number in the address; no call is
            // made.
            override fun onCallClick() {
                ToastUtils.showToast(activity, "请在地址中填写联系电话")
            }
        })
    }

    /**
     * The coupon and red-bag entries both open the same coupon list.
     */
    fun bindCouponView(view: AddOrderCouponView?) {
        view?.setOnCouponClickListener(object : AddOrderCouponView.CouponClickListener {
            override fun onCouponClick() {
                presenter.getProcessor().openCoupons()
            }

            override fun onRedBagClick() {
                presenter.getProcessor().openCoupons()
            }
        })
    }

    /**
     * The cost panel: the pay buttons place the order, the price standard of the price popup opens
     * the price detail page, the goods entry the goods dialog and the coupon entry the coupons.
     */
    fun bindCostView(view: AddorderCostViewNew?) {
        // One listener serves every action of the cost panel, told apart by the code passed in.
        view?.setOnOrderPayClickListener(object : AddorderCostViewNew.CostActionListener {
            override fun onClick(payType: Int) {
                // The when has no else branch, so a code not listed here does nothing.
                when (payType) {
                    AddorderCostViewNew.TYPE_3 -> presenter.getProcessor().openPriceDetail()
                    AddorderCostViewNew.CLICK_COUPON -> presenter.getProcessor().openCoupons()
                    AddorderCostViewNew.CLICK_GOODS -> presenter.getProcessor().chooseGoods()
                    // Only the two pay codes are reported, and the code is passed on to onPayClick
                    // as it came.
                    AddorderCostViewNew.TYPE_1, AddorderCostViewNew.TYPE_2 -> {
                        reportClick("order_page_pay_click")
                        presenter.getProcessor().onPayClick(payType)
                    }
                }
            }

            // Opens the same coupon list as the coupon entry.
            override fun onUPlusOpenClick() {
                presenter.getProcessor().openCoupons()
            }
        })
    }

    /** The back icon reports leaving and closes the page. */
    fun bindAppBar(appBar: AppBar?) {
        // Every header click comes here; only the back icon acts.
        appBar?.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, view: View?) {
                if (type == AppBar.TYPE_BACK) {
                    // The event is sent before finish, while the activity can still be used as the
                    // event's context.
                    reportClick("order_page_quit_click")
                    activity.finish()
                }
            }
        })
    }

    /** Scrolling fades the header in over the content. */
    fun bindScrollView(
        scrollView: DashScrollView?,
        headerHelper: AddOrderHeaderHelper?,
        appBar: AppBar?,
        refreshView: View?,
        contentTopFadeView: View?,
        moreServiceTipsView: AddOrderMoreServiceTipsView?
    ) {
        // Each scroll change moves the header fade first, then hides the tips on any offset above
        // 0; nothing here shows the tips again when the form goes back to the top.
        scrollView?.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            headerHelper?.onScrollChanged(scrollY, appBar, refreshView, contentTopFadeView)
            // The one-shot tips go once the user scrolls the form.
            if (scrollY > 0) moreServiceTipsView?.visibility = View.GONE
        }
    }

    /**
     * Only the display tap refreshes; an item tap just sets the note.
     */
    fun bindStratifyView(view: OrderStratifyView?) {
        view?.setOnRunningManDisplayClickListener(object : OrderStratifyView.RunningManListener {
            override fun onDisplayClick() {
                refreshPrice()
            }

            override fun onItemClick(text: String?) {
                // The item's text is passed to setNote on its own, just as a quick note is.
                presenter.getProcessor().setNote(text)
            }
        })
    }

    /** The tips close on a tap, and scroll the form to the services they point at. */
    fun bindMoreServiceTips(view: AddOrderMoreServiceTipsView?, scrollView: DashScrollView?) {
        // Hides the tips before the scroll starts, so they do not stay on screen during it.
        view?.setOnClickListener {
            it.visibility = View.GONE
            // Scrolls to the bottom edge of the scroll view's first child, the end of the form;
            // for example, a child whose bottom is at 2400 gives a target of 0, 2400, and with no
            // child the target is 0.
            scrollView?.smoothScrollTo(0, scrollView.getChildAt(0)?.bottom ?: 0)
        }
    }

    /** The ad views stay hidden until the view controller binds the order type's ads. */
    fun bindBannerAd(view: AddOrderBannerAdView?) {
        // Binding null here leaves the ad empty until a later bind passes a real ad.
        view?.bindAd(null)
    }

    /**
     * Same as the banner: null until the ads are bound.
     */
    fun bindTopAd(view: AddOrderTopAdView?) {
        view?.showAd(null)
    }

    /**
     * The tip icon only shows a toast; the price answer decides whether a change goes through.
     */
    fun bindUrgentView(view: AddOrderUrgentView?) {
        view?.setOnInsuranceClickListener(object : AddOrderUrgentView.OnInsuranceClickListener {
            override fun onInsuranceTipClick() {
                ToastUtils.showToast(activity, "加急订单优先派给附近跑男")
            }

            // The type asked about is not used; only whether the order has a cost result matters.
            override fun canSelectPrice(type: Int): Boolean {
                // A change is allowed once the order has a price to change.
                val priced = presenter.getDataProcessor().getOrderCache().getCostResult() != null
                // The refresh is asked for inside the check, before the view gets the answer; when
                // there is no cost result, neither the refresh nor the change happens.
                if (priced) refreshPrice()
                return priced
            }
        })
    }

    /**
     * Uses chooseTransport(false), while the newer transport view below uses true.
     */
    fun bindTransportView(view: AddOrderTransportView?) {
        view?.setOnTransportClickListener(object : AddOrderTransportView.OnTransportClickListener {
            override fun onTransportClick(tv: TextView?) {
                reportClick("order_page_transport_click")
                presenter.getProcessor().chooseTransport(false)
            }
        })
    }

    /**
     * Tips are a toast, a custom tap is only reported, and a selection refreshes without passing
     * the chosen model along.
     */
    fun bindInsuranceView(view: AddOrderInsuranceView?) {
        view?.setOnInsuranceClickListener(object : AddOrderInsuranceView.InsuranceClickListener {
            override fun onTipsClick() {
                ToastUtils.showToast(activity, "保价服务：物品损坏或丢失时按保价金额赔付")
            }

            override fun onCustomClick() {
                reportClick("order_page_insurance_custom_click")
            }

            override fun onInsuranceSelected(model: InsuranceModel?) {
                refreshPrice()
            }
        })
    }

    /**
     * Picking an option and ticking or unticking the guarantee both refresh; the content text is
     * not used.
     */
    fun bindTimeGuarantee(view: AddOrderTimeGuaranteeView?) {
        view?.setOnTimeGuaranteeClickListener(object : AddOrderTimeGuaranteeView.OnTimeGuaranteeClickListener {
            override fun onTimeGuaranteeSelected(content: String?) {
                refreshPrice()
            }

            override fun onTimeGuaranteeChecked(checked: Boolean) {
                refreshPrice()
            }
        })
    }

    /**
     * The switch reaches the order through the view controller's process helper.
     */
    fun bindIncubatorView(view: AddOrderIncubatorView?) {
        view?.setOnIncubatorSwitchListener(object : AddOrderIncubatorView.OnIncubatorSwitchListener {
            // If the helper is not an OrderViewCallback, the safe cast skips the selection, yet
            // the refresh below still runs.
            override fun onSwitchChanged(isSelected: Boolean) {
                (presenter.getViewController().getProcessHelper() as? OrderViewCallback)
                    ?.setIncubatorSelected(isSelected)
                refreshPrice()
            }
        })
    }

    /**
     * Reports the click first, then picks between two dialogs.
     */
    fun bindGoodsWeightView(view: AddOrderGoodsWeightView?) {
        view?.setOnGoodsWeightClickListener(object : AddOrderGoodsWeightView.OnGoodsWeightClickListener {
            override fun onWeightClick(view: TextView?) {
                // The goods dialog opens only when the cached price has a non-empty goods type
                // list and the order type has two addresses; for example, a two-address type with
                // an empty list, or a single-address type with a list, both get the weight
                // chooser.
                reportClick("order_page_weight_click")
                // The goods dialog where the page has goods types; else the weight alone.
                if (presenter.getDataProcessor().getOrderCache().getPriceBean()?.goodTypeList.isNullOrEmpty() ||
                    !OrderTypeUtil.isTwoAddress(presenter.getOrderType())
                ) {
                    presenter.getProcessor().chooseWeight()
                } else {
                    presenter.getProcessor().chooseGoods()
                }
            }
        })
    }

    /**
     * Same report event as the older transport view, but chooseTransport(true).
     */
    fun bindNewTransportView(view: AddOrderNewTransportView?) {
        view?.setOnTransportClickListener(object : AddOrderNewTransportView.OnTransportClickListener {
            override fun onTransportClick() {
                reportClick("order_page_transport_click")
                presenter.getProcessor().chooseTransport(true)
            }
        })
    }

    /**
     * The description is a toast only; switching the protection on or off refreshes.
     */
    fun bindPhoneNumProtect(view: PhoneNumProtectView?) {
        view?.setOnPhoneNumProtectClickListener(object : PhoneNumProtectView.ProtectClickListener {
            override fun onDescribeClick() {
                ToastUtils.showToast(activity, "号码保护：跑男联系您时使用虚拟号码")
            }

            override fun onSelectedChanged(selected: Boolean) {
                refreshPrice()
            }
        })
    }

    /**
     * Picking and dropping a package both refresh, so the price is asked for again either way; the
     * view passed in is not used.
     */
    fun bindCouponPacket(view: AddOrderCouponPacketView?) {
        view?.setOnDiscountPackageClickListener(object : AddOrderCouponPacketView.OnDiscountPackageClickListener {
            override fun onPackageSelected(v: View?) {
                refreshPrice()
            }

            override fun onPackageDeselected() {
                refreshPrice()
            }
        })
    }

    /**
     * A selection change refreshes; the more link only sends a report event and opens nothing from
     * here.
     */
    fun bindRecharge(view: AddOrderRechargeView?) {
        view?.setOnRechargeDiscountClickListener(object : AddOrderRechargeView.OnRechargeDiscountClickListener {
            override fun onSelectedChanged(selected: Boolean) {
                refreshPrice()
            }

            override fun onMoreClick() {
                reportClick("order_page_recharge_more_click")
            }
        })
    }
}
