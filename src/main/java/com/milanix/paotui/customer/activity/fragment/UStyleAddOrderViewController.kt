/*
 * Wires the add-order screen's views to a presenter and receives the presenter's updates back into
 * those views. initView must run first. It looks up every child view, attaches the listeners and
 * calls bindListeners. Every later method reaches its view through a nullable field, so a view
 * missing from the layout turns its calls into no-ops. User input goes out through the presenter's
 * actionProcess, addressProcess, optionProcess and submitProcess. The presenter answers through
 * the AddOrderView overrides, because getProcessCallback hands this controller back as the
 * callback.
 */
package com.milanix.paotui.customer.activity.fragment

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alvirel.bean.AddOrderModel
import com.alvirel.fragment.AddOrderPresenter
import com.alvirel.view.NewGoodTypeView
import com.alvirel.view.WebAddOrderNoteRootView
import com.milanix.paotui.customer.PriceBean
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.bean.InsuranceModel
import com.milanix.paotui.customer.model.CustomerModel
import com.milanix.paotui.customer.model.GoodType
import com.milanix.paotui.customer.model.GoodWeightModel
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.customer.view.ObserverScrollView
import com.milanix.paotui.customer.view.OfficeGoodTypeViewGroup
import com.milanix.paotui.customer.view.OfficeOrderCostView
import com.milanix.paotui.customer.view.UStyleAddOrderAddrView
import com.milanix.paotui.customer.view.UStyleAddOrderAppBar
import com.milanix.paotui.customer.view.UStyleAddOrderBannerView
import com.milanix.paotui.customer.view.UStyleAddOrderGoodWeightView
import com.milanix.paotui.customer.view.UStyleAddOrderNoteView
import com.milanix.paotui.customer.view.UStyleAddOrderTimeView
import com.milanix.paotui.customer.view.UStyleAddOrderTransportView
import com.dradevio.process.AddOrderView
import com.dradevio.util.TextStyler

import finals.head.AppBar

import java.util.ArrayList

/**
 * Holds the activity so it can finish it and style text, and holds the presenter that receives
 * every user action; both are fixed for the controller's lifetime.
 */
class UStyleAddOrderViewController(
    private val mActivity: BaseActivity,
    private val mPresenter: AddOrderPresenter
) : BaseAddOrderViewController(), AddOrderView {

    private var appBar: UStyleAddOrderAppBar? = null
    private var scrollView: ObserverScrollView? = null
    private var bannerView: UStyleAddOrderBannerView? = null
    private var addrView: UStyleAddOrderAddrView? = null
    /**
     * Two host frames for goodTypeGroup: the view sits in goodsFrame while the banner is on screen
     * and in goodsFrameTop after it scrolls past.
     */
    private var goodsFrame: ViewGroup? = null
    private var goodsFrameTop: ViewGroup? = null
    private var goodTypeGroup: OfficeGoodTypeViewGroup? = null
    private var timeView: UStyleAddOrderTimeView? = null
    private var goodWeightView: UStyleAddOrderGoodWeightView? = null
    private var transportView: UStyleAddOrderTransportView? = null
    private var noteView: UStyleAddOrderNoteView? = null
    private var orderCostView: OfficeOrderCostView? = null

    private var otherConditionLayout: View? = null
    private var chooseIncubatorView: View? = null
    private var safeMoneyView: TextView? = null
    private var priceUpTipView: TextView? = null
    private var addOrderTipsView: TextView? = null

    // more details section
    private var moreTitleLayout: View? = null
    private var moreQuireText: TextView? = null
    private var officeMoreDetailsLayout: View? = null
    private var uploadFadeView: View? = null

    override fun initView(view: View?) {
        appBar = view?.findViewById(R.id.uStyleAddOrderAppBar)
        appBar?.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, view: View?) {
                // Type 0 closes the screen. Every other type goes to the presenter as a
                // right-side click.
                if (type == AppBar.TYPE_BACK) {
                    mActivity.finish()
                } else {
                    mPresenter.actionProcess().onAppBarRightClick()
                }
            }
        })
        orderCostView = view?.findViewById(R.id.officeOrderCostView)
        // The pay listener submits with false, while the plain click listener set in bindListeners
        // opens the cost detail, so this view drives two actions.
        orderCostView?.setOnPayListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPresenter.submitProcess().submit(false)
            }
        })
        bannerView = view?.findViewById(R.id.uStyleAddOrderBannerView)
        addrView = view?.findViewById(R.id.uStyleAddOrderAddrView)
        scrollView = view?.findViewById(R.id.scrollview)
        // Each scroll change re-runs the pinning check with the new vertical offset.
        scrollView?.setOnScrollChangedListener(object : ObserverScrollView.OnScrollChangedListener {
            override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
                updateHeaderOnScroll(top.toFloat())
            }
        })

        addrView?.setOnUStyleAddrOperationListener(object : UStyleAddOrderAddrView.OperationListener {
            override fun onCollectAddr(index: Int) {
                mPresenter.actionProcess().collectAddress(index)
            }

            override fun onSendNumChanged(num: String?) {
                mPresenter.addressProcess().setSendNum(num)
            }

            override fun onReceiveNumChanged(num: String?) {
                mPresenter.addressProcess().setReceiveNum(num)
            }

            override fun onSwitchNum(switched: Boolean) {
                mPresenter.addressProcess().switchNum(switched)
            }

            override fun onReadContactsReceive() {
                // Receiver contacts use 2 here and sender contacts use 1 below. The two values
                // must stay distinct.
                mPresenter.actionProcess().readContacts(2)
            }

            // A type switch from the address view goes through applyOrderType, so the model, the
            // views and the pricing step all see the new type.
            override fun onTypeSwitch(type: Int) {
                applyOrderType(type)
            }

            override fun onSwitchAddr(switched: Boolean) {
                // The switched flag is ignored; the address is always rebuilt from the presenter's
                // current model.
                mPresenter.addressProcess().refreshAddress(mPresenter.addOrderModel())
            }

            override fun onReadContactsSend() {
                mPresenter.actionProcess().readContacts(1)
            }

            override fun onAddrClick(index: Int) {
                mPresenter.actionProcess().selectAddress(index)
            }
        })

        otherConditionLayout = view?.findViewById(R.id.other_condition_layout)
        goodsFrame = view?.findViewById(R.id.goodsview_frame)
        goodsFrameTop = view?.findViewById(R.id.goodsview_frame_top)
        goodTypeGroup = view?.findViewById(R.id.order_operations_view)
        goodTypeGroup?.setOnGoodTypeSelectListener(object : NewGoodTypeView.GoodTypeSelectListener {
            override fun onGoodTypeSelected(model: GoodType) {
                mPresenter.optionProcess().selectGoodType(model, true)
            }
        })
        timeView = view?.findViewById(R.id.uStyleAddOrderTimeView)
        goodWeightView = view?.findViewById(R.id.uStyleAddOrderGoodWeightView)
        transportView = view?.findViewById(R.id.uStyleAddOrderTransportView)
        noteView = view?.findViewById(R.id.uStyleAddOrderNoteView)
        noteView?.setOnNoteChangeListener(object : WebAddOrderNoteRootView.NoteChangeListener {
            override fun onNoteChanged(note: String?) {
                mPresenter.optionProcess().setNote(note)
            }
        })
        chooseIncubatorView = view?.findViewById(R.id.choose_incubator)
        priceUpTipView = view?.findViewById(R.id.priceup_tip1)
        addOrderTipsView = view?.findViewById(R.id.addorderTipsView)
        safeMoneyView = view?.findViewById(R.id.safe_money)

        // more details views
        moreTitleLayout = view?.findViewById(R.id.more_title_layout)
        moreQuireText = view?.findViewById(R.id.more_quire_txt)
        officeMoreDetailsLayout = view?.findViewById(R.id.office_more_details_layout)
        uploadFadeView = view?.findViewById(R.id.uman_fade)

        // Must run last, because it attaches click listeners to fields that the lookups above have
        // just filled.
        bindListeners()
    }

    private fun applyOrderType(type: Int) {
        // The model is updated first so that refreshAddress, which is passed the same model, reads
        // the new type. The submit process is notified only after the views and address match it.
        mPresenter.addOrderModel().setOrderType(type)
        updateAddrAndTime(type, true)
        mPresenter.addressProcess().refreshAddress(mPresenter.addOrderModel())
        mPresenter.submitProcess().onOrderTypeChanged()
    }

    private fun updateAddrAndTime(type: Int, changed: Boolean) {
        addrView?.setAddrMode(type)
        // The flag lets the time view tell a user switch (true from applyOrderType) from an
        // initial fill (false from fillOrderData).
        timeView?.setTimeType(type, changed)
    }

    // Moves the good type group to the pinned top frame once the banner has scrolled out
    private fun updateHeaderOnScroll(scrollY: Float) {
        // A missing banner gives height 0, so any scroll offset of 0 or more pins the group to the
        // top frame.
        val height = bannerView?.getHeight()?.toFloat() ?: 0f
        // The group is detached from both frames on every scroll event, so it ends with at most
        // one parent whichever frame held it. With a banner 300 high, scrollY 320 re-adds it to
        // goodsFrameTop and scrollY 100 re-adds it to goodsFrame.
        goodTypeGroup?.let { goodsFrame?.removeView(it) }
        goodTypeGroup?.let { goodsFrameTop?.removeView(it) }
        if (scrollY >= height) {
            // After the two removals the parent is normally null; the check keeps addView from
            // running if the group still belongs to some other parent.
            if (goodTypeGroup?.getParent() == null) {
                goodTypeGroup?.let { goodsFrameTop?.addView(it) }
            }
        } else if (goodTypeGroup?.getParent() == null) {
            goodTypeGroup?.let { goodsFrame?.addView(it) }
        }
        // The app bar receives both the offset and the banner height, and works out its own
        // response from the pair.
        appBar?.setScrollOffset(scrollY, height)
    }

    private fun bindListeners() {
        // One listener serves all seven views and picks the action by comparing references to the
        // fields, so a view must be stored in its field before it is registered here.
        val listener = object : View.OnClickListener {
            override fun onClick(view: View) {
                if (view === moreTitleLayout) {
                    // Flips the selected state first, and the branch below then reads the new
                    // state: expanding shows the details and hides the fade view, and collapsing
                    // does the reverse. The label text swaps as well.
                    moreTitleLayout?.setSelected(moreTitleLayout?.isSelected() == false)
                    if (moreTitleLayout?.isSelected() == true) {
                        moreQuireText?.setText("收起")
                        officeMoreDetailsLayout?.setVisibility(View.VISIBLE)
                        uploadFadeView?.setVisibility(View.GONE)
                        // Posting defers the scroll until the details layout, just made visible,
                        // has been laid out.
                        officeMoreDetailsLayout?.post(object : Runnable {
                            override fun run() {
                                scrollView?.fullScroll(130)
                            }
                        })
                    } else {
                        moreQuireText?.setText("更多要求")
                        officeMoreDetailsLayout?.setVisibility(View.GONE)
                        uploadFadeView?.setVisibility(View.VISIBLE)
                    }
                } else if (view === orderCostView) {
                    mPresenter.actionProcess().openCostDetail()
                } else if (view === timeView) {
                    mPresenter.optionProcess().chooseTime(null, timeView?.getTimeContentView(), null)
                } else if (view === chooseIncubatorView) {
                    // toggle incubator
                    chooseIncubatorView?.setSelected(chooseIncubatorView?.isSelected() == false)
                    // The presenter gets the state after the flip, so each click sends the
                    // opposite of what the view had before.
                    mPresenter.optionProcess().setIncubator(chooseIncubatorView?.isSelected() == true)
                } else if (view === safeMoneyView) {
                    mPresenter.optionProcess().chooseInsurance(safeMoneyView, safeMoneyView)
                } else if (view === transportView) {
                    mPresenter.optionProcess().chooseTransport(null, transportView?.getContentView())
                } else if (view === goodWeightView) {
                    mPresenter.optionProcess().chooseWeight(null, goodWeightView?.getContentView())
                }
            }
        }
        timeView?.setOnClickListener(listener)
        goodWeightView?.setOnClickListener(listener)
        transportView?.setOnClickListener(listener)
        chooseIncubatorView?.setOnClickListener(listener)
        safeMoneyView?.setOnClickListener(listener)
        orderCostView?.setOnClickListener(listener)
        moreTitleLayout?.setOnClickListener(listener)
    }

    override fun refreshView() {
    }

    override fun onResume() {
        super.onResume()
        // Address collection and submit are enabled only while the screen is resumed, and onPause
        // disables them again.
        addrView?.enableCollect()
        orderCostView?.enableSubmit()
    }

    override fun onPause() {
        super.onPause()
        addrView?.disableCollect()
        orderCostView?.disableSubmit()
    }

    override fun getProcessCallback(): AddOrderView {
        return this
    }

    fun getTimeContentView(): TextView? {
        return timeView?.getTimeContentView()
    }

    override fun onDestroy() {
        // The app bar and banner are released before the base class tears down.
        appBar?.release()
        bannerView?.release()
        super.onDestroy()
    }

    private fun setNoteText(note: String?) {
        noteView?.setNoteText(note)
    }

    override fun refreshOrderModel(addOrderModel: AddOrderModel) {
    }

    override fun showCalculating(calculating: Boolean) {
        orderCostView?.showCalculating(calculating)
    }

    override fun onPriceCalculated(costResult: PreCalcCostResult, type: Int, flag: Boolean, extra: String?) {
        // Only the total from the result is shown; type, flag and extra are not used here.
        orderCostView?.showPrice(costResult.getTotalMoney())
    }

    override fun showCostDetail(result: PreCalcCostResult?, addOrderModel: AddOrderModel) {
        orderCostView?.showCostDetail(result, addOrderModel.getPriceDetail())
    }

    override fun showPriceError(message: String?, code: Int) {
        orderCostView?.showError(message, code)
    }

    override fun showGoodTypes(list: ArrayList<GoodType>?, defaultT: GoodType?) {
        // The presenter also supplies the display mode for the good types, next to the list and
        // the default selection.
        goodTypeGroup?.bind(list, defaultT, mPresenter.goodTypeMode())
    }

    override fun setIncubatorVisible(show: Boolean) {
        chooseIncubatorView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setBanner(content: String?, extra: String?) {
        bannerView?.updateBanners(content, extra)
    }

    override fun setInsuranceVisible(show: Boolean) {
        safeMoneyView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun updateOtherConditionVisibility() {
        // Derives the container's visibility from its two children, so it must be called after
        // setIncubatorVisible and setInsuranceVisible. For example, incubator GONE with insurance
        // VISIBLE keeps the container visible, and both GONE hides it.
        val showOther = chooseIncubatorView?.visibility == View.VISIBLE ||
                safeMoneyView?.visibility == View.VISIBLE
        otherConditionLayout?.visibility = if (showOther) View.VISIBLE else View.GONE
    }

    override fun setIncubatorSelected(selected: Boolean) {
        chooseIncubatorView?.setSelected(selected)
    }

    override fun setInsurance(insuranceModel: InsuranceModel?) {
        // A null model leaves the current insurance text in place rather than clearing it.
        if (insuranceModel != null) {
            safeMoneyView?.text = insuranceModel.getContent()
        }
    }

    override fun showPriceFrom(price: String?) {
        orderCostView?.showPriceFrom(price)
    }

    protected fun hideCostView() {
        orderCostView?.hide()
    }

    private fun bindCostModel(model: AddOrderModel) {
        orderCostView?.showSubmitButton(model.getOrderType())
    }

    override fun onPriceResult(result: Int) {
        // -3 hides the cost view, and -2 or -1 shows it again. Any other code leaves its
        // visibility unchanged.
        when (result) {
            -3 -> {
                hideCostView()
            }
            -2, -1 -> {
                refreshCostView()
            }
        }
    }

    protected fun refreshCostView() {
        orderCostView?.show()
    }

    override fun fillOrderData(addOrderModel: AddOrderModel) {
        // Passes false as the change flag, unlike a user type switch. The time hint is then set
        // from the model's previous time.
        updateAddrAndTime(addOrderModel.getOrderType(), false)
        updateTimeHint(addOrderModel.getOrderType(), addOrderModel.getPreviousTime())
        setNoteText(addOrderModel.getNote())
        // Each fill hides the incubator option, and it is shown again only through
        // setIncubatorVisible.
        if (chooseIncubatorView != null) {
            chooseIncubatorView?.visibility = View.GONE
        }
        // No price bean is passed, and fillSendInfo does not use that argument.
        fillSendInfo(addOrderModel, null)
        fillReceiveInfo(addOrderModel)
        bindCostModel(addOrderModel)
        // Text watchers are attached after both address sides have been filled.
        addrView?.addTextWatchers()
    }

    override fun checkAutoExpand(flag: Boolean, model: AddOrderModel?) {
        // The model's auto-expand flag is cleared before the delayed click is posted, so each
        // model expands the section at most once.
        if (flag && model != null && model.isAutoExpandMore()) {
            model.setAutoExpandMore(false)
            moreTitleLayout?.postDelayed(object : Runnable {
                override fun run() {
                    // Clicks only if the section is still collapsed 500 ms later, because a click
                    // on an expanded section would collapse it.
                    if (moreTitleLayout?.isSelected() == false) {
                        moreTitleLayout?.performClick()
                    }
                }
            }, 500)
        }
    }

    override fun setPriceUpTip(tip: String?) {
        // A null or empty tip hides the view. Otherwise the tip is highlighted with the given size
        // and color resources before it is shown.
        if (!TextUtils.isEmpty(tip)) {
            priceUpTipView?.visibility = View.VISIBLE
            priceUpTipView?.text = TextStyler.highlightText(
                mActivity, tip, R.dimen.content_15sp, R.color.text_Color_FF8B03, 0
            )
        } else {
            priceUpTipView?.visibility = View.GONE
        }
    }

    override fun setAddOrderTips(tips: String?) {
        // Tips follow the same rule as the price-up tip: empty or null hides the view, and any
        // other text shows it unchanged.
        if (addOrderTipsView != null) {
            if (!TextUtils.isEmpty(tips)) {
                addOrderTipsView?.visibility = View.VISIBLE
                addOrderTipsView?.text = tips
            } else {
                addOrderTipsView?.visibility = View.GONE
            }
        }
    }

    override fun updateTimeHint(type: Int, previousTime: Int) {
        timeView?.updateContentHint(type, previousTime)
    }

    override fun setWeightVisible(show: Boolean) {
        goodWeightView?.setWeightVisible(show)
    }

    override fun setTransportVisible(show: Boolean) {
        transportView?.setToolVisible(show)
    }

    override fun setGoodWeight(weight: GoodWeightModel?) {
        goodWeightView?.setWeight(weight)
    }

    override fun setTransportTool(model: CustomerModel?) {
        transportView?.setTransportTool(model)
    }

    override fun getReceiveNumView(): EditText? {
        return addrView?.getReceiveNumView()
    }

    override fun getSendNumView(): EditText? {
        return addrView?.getSendNumView()
    }

    override fun fillSendInfo(addOrderModel: AddOrderModel, priceBean: PriceBean?) {
        addrView?.fillSend(addOrderModel)
    }

    override fun fillReceiveInfo(addOrderModel: AddOrderModel) {
        addrView?.fillReceive(addOrderModel)
    }
}
