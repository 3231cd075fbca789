/*
 * Runs an order-entry screen whose panels (cost bar, receiver address, shop address, time, coupon,
 * tip, note, money) forward their clicks to the inner AddOrderDelegate. The delegate keeps one
 * AddOrderModel, fills it from the intent extras, and updates it from pickers and from pages
 * started for a result. Price calculation, payment and submission go through AddOrderFragment2,
 * and its callbacks write prices and errors back into the panels. Picker and shop-list dialogs go
 * through OrderPickerFragment. onCreate must call initView before initData, because the delegate's
 * onCreate writes straight into the views found there.
 */
package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alvirel.bean.AddOrderModel
import com.alvirel.bean.GoodsInfo
import com.alvirel.bean.OrderBundleHelper
import com.alvirel.bean.PayTypeListBean
import com.alvirel.dialog.SearchResultDialog
import com.alvirel.fragment.AddOrderFragment2
import com.alvirel.fragment.OrderIntentFactory
import com.alvirel.fragment.OrderPickerFragment
import com.alvirel.view.AddOrderPlusMoneyView
import com.alvirel.view.AddorderCostView
import com.alvirel.view.WebAddOrderAddrView
import com.alvirel.view.WebAddOrderCouponView
import com.alvirel.view.WebAddOrderMoneyView
import com.alvirel.view.WebAddOrderNoteRootView
import com.alvirel.view.WebAddOrderShopAddrView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.lib.util.CustomerPageIntents
import com.milanix.paotui.lib.util.NumberFormatter
import com.dradevio.intentmodel.OrderIntentModel
import com.dradevio.order.utils.OrderUtils
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.dradevio.uufreight.R
import com.dradevio.view.AddOrderTimeViewNew
import finals.CornerLinearLayout
import finals.head.AppBar
import finals.view.drag.DragSwitchView
import v2.Route

@Route(path = "/addorder/web_add_order_activity")
class WebAddOrderActivity : BaseActivity() {

    private var costView: AddorderCostView? = null
    private var addrView: WebAddOrderAddrView? = null
    private var shopAddrView: WebAddOrderShopAddrView? = null
    private var otherInfoPanel: CornerLinearLayout? = null
    private var timeView: AddOrderTimeViewNew? = null
    private var couponView: WebAddOrderCouponView? = null
    private var plusMoneyView: AddOrderPlusMoneyView? = null
    private var noteRootView: WebAddOrderNoteRootView? = null
    private var moneyView: WebAddOrderMoneyView? = null
    /**
     * Created in initData, so it is null until initView has finished; every listener reaches it
     * through a safe call.
     */
    private var presenter: AddOrderDelegate? = null

    /**
     * The clicked view is ignored; submitOrder decides whether to pay, validate or recalculate.
     */
    private fun onPayClick(v: View) {
        presenter?.submitOrder()
    }

    private fun onPriceDetailClick(v: View) {
        presenter?.onMoneyDetailClick()
    }

    /**
     * Compares the click source with the stored tip panel, so the tip picker opens only for that
     * view.
     */
    private fun onPlusMoneyClick(v: View) {
        if (v == this.plusMoneyView) {
            presenter?.onTipClick()
        }
    }

    /**
     * The delegate's onCreate reads intent.extras into the order and pushes the values into the
     * panels, so the view fields must already be set.
     */
    private fun initData() {
        val delegate = AddOrderDelegate(this)
        this.presenter = delegate
        delegate.onCreate(intent.extras)
    }

    private fun initView() {
        findViewById<AppBar>(com.dradevio.home.main.R.id.appBar).setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onHeadViewClick(type: Int, v: View?) {
                // Only type 0 closes the page; other head buttons are ignored.
                if (type == AppBar.TYPE_BACK) {
                    // Closing the page lets onDestroy release the delegate's fragments and drag
                    // view.
                    finish()
                }
            }
        })
        costView = findViewById<AddorderCostView?>(R.id.addorderCostView)
        costView?.setBottomFadeView(findViewById<View?>(R.id.bottom_fade))
        costView?.setOnPayListener { v -> onPayClick(v) }
        costView?.setOnOpenPriceDetailActivityListener { v -> onPriceDetailClick(v) }
        addrView = findViewById<WebAddOrderAddrView?>(R.id.webAddOrderAddrView).also {
            it?.setOnReceiveAddrOperateListener(object : WebAddOrderAddrView.ReceiveAddrListener {
                override fun onReceiveAddrClick() {
                    presenter?.onReceiveAddrClick()
                }

                override fun onReceiveCommonClick() {
                    presenter?.onAddrReceived()
                }
            })
        }
        shopAddrView = findViewById<WebAddOrderShopAddrView?>(R.id.webAddOrderShopAddrView).also {
            it?.setOnChooseShopAddrListener(object : WebAddOrderShopAddrView.ChooseShopListener {
                override fun onChooseShop() {
                    presenter?.onShopAddrClick()
                }
            })
        }
        otherInfoPanel = findViewById<CornerLinearLayout?>(R.id.other_info_panel)
        timeView = findViewById<AddOrderTimeViewNew?>(R.id.addOrderTimeView)
        // The appointment-time click passes true as isCustom, so a time picked there triggers a
        // price refresh in onTimeSelected's callback.
        timeView?.updateTime(1, 0, 1)
        timeView?.setOnAppointTimeClickListener(object : AddOrderTimeViewNew.OnAppointTimeClickListener {
            override fun onAppointTimeClick(tvDate: TextView?) {
                presenter?.onTimeSelected(tvDate, true)
            }
        })

        couponView = findViewById<WebAddOrderCouponView?>(R.id.webAddOrderCouponView).also {
            it?.setOnOpenCouponActivityListener(object : WebAddOrderCouponView.CouponActivityListener {
                override fun onOpenCouponActivity() {
                    presenter?.onCouponClick()
                }
            })
        }
        plusMoneyView = findViewById<AddOrderPlusMoneyView?>(R.id.addOrderPlusMoneyView).also {
            it?.setOnClickListener { v -> onPlusMoneyClick(v) }
        }
        noteRootView = findViewById<WebAddOrderNoteRootView?>(R.id.webAddOrderNoteRootView).also {
            it?.setOnNoteChangeListener(object : WebAddOrderNoteRootView.NoteChangeListener {
                override fun onNoteChanged(note: String?) {
                    // Any note edit recomputes whether the other-info panel counts as complete,
                    // since an empty visible note blocks it.
                    presenter?.updateSubmitState()
                }
            })
        }
        moneyView = findViewById(R.id.webAddOrderMoneyView)
    }


    /**
     * Every result goes to the delegate after base handling, including results for the request
     * codes the delegate launched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_addorder)
        initView()
        initData()
    }

    /**
     * The delegate tears down its fragments and drag view first, then the shop panel is reset if
     * it was found.
     */
    protected override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        if (this.shopAddrView != null) {
            shopAddrView?.reset()
        }
    }

    /**
     * An inner class, so it reads the activity's view fields directly; the order model it owns is
     * the single state shared by all panel handlers.
     */
    inner class AddOrderDelegate(activity: WebAddOrderActivity) :
        ActivityDelegate(activity) {
        /**
         * Filled by the bundle reader and changed by address, coupon, tip and time results; the
         * same instance is handed to the fragments for pricing and submission.
         */
        private val order = AddOrderModel()

        private val orderFragment: AddOrderFragment2?
        private val pickerFragment: OrderPickerFragment?
        private var dragView: DragSwitchView? = null

        init {
            // Set before any fragment is built or any bundle is read, so later steps see flag 1
            // unless readBundle overwrites it.
            this.order.orderFlag = 1
            orderFragment = AddOrderFragment2(activity)
            pickerFragment = OrderPickerFragment(activity)
        }

        val serviceId: Int
            get() = order.serviceType

        /**
         * Read-through view of the model; onMoneyDetailClick passes it to the price detail page.
         */
        val payType: Int
            get() = order.payType

        /**
         * Callbacks are bound before resetPrice, so the fragment already has its listeners when it
         * resets with this order.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            OrderBundleHelper.readBundle(activity, savedInstanceState, order)
            // The goods the shop's page handed on show in the shop and money panels.
            shopAddrView?.setGoodsInfo(order.goodsInfo)
            moneyView?.setGoodsMoney(order.goodsInfo?.price)
            bindFragmentCallbacks()
            initDragView()
            // A receiver passed in the bundle is applied at once; if it is null the address panel
            // stays incomplete.
            applyReceiverAddr(order.receiverItem)
            resetPrice()
        }

        private fun bindFragmentCallbacks() {
            // noteState 1 shows the note panel, and a positive tipCount shows the tip panel;
            // completion is recomputed afterwards because it depends on that visibility.
            val backListener = { noteState: Int, tipCount: Int ->
                setNoteVisibility(noteState)
                togglePlusMoney(tipCount)
                updateSubmitState()
            }
            val addOrderFragmentListener: AddOrderFragment2.PriceCallback =
                object : AddOrderFragment2.PriceCallback {
                    override fun onStart() {
                    }

                    override fun onSuccess(priceBean: PreCalcCostResult) {
                        // Stores the calculated total in the model so it travels with the order
                        // into payment and submission.
                        order.totalCost = priceBean.totalMoney
                        addrView?.setArriveTime(priceBean.arriveTime, priceBean.arriveTimeDesc, order.arriveTimeMode)
                        // Falls back to 0 both when there are no goods and when the goods carry no
                        // coupon flag.
                        val couponGoodFlag = if (order.goodsInfo == null) 0 else order.goodsInfo?.couponFlag ?: 0
                        couponView?.updateCoupon(
                            priceBean,
                            order.couponState,
                            couponGoodFlag
                        )
                        costView?.showPrice(priceBean)
                        moneyView?.updateMoney(priceBean.payMoney)
                        // The money panel is marked complete on a successful price and incomplete
                        // on an error, and the other-info state is refreshed either way.
                        setMoneyPanelEnabled(true)
                        updateSubmitState()
                    }

                    override fun onError(msg: String?) {
                        costView?.showErrorState(msg, 1)
                        setMoneyPanelEnabled(false)
                        updateSubmitState()
                    }
                }
            val payCallback: AddOrderFragment2.PayCallback = object : AddOrderFragment2.PayCallback {
                override fun onPayTypeSelected(
                    priceBean: PreCalcCostResult?,
                    payTypeListBean: PayTypeListBean
                ) {
                    // The pay page is started with request code 29, and its result is handled in
                    // onActivityResult; a null intent starts nothing.
                    val payIntent = OrderIntentFactory.getPayIntent(
                        activity,
                        priceBean,
                        order,
                        payTypeListBean
                    )

                    if (payIntent != null) {
                        ActivityLauncher.startActivityForResult(activity, payIntent, 29)
                    }
                }

                override fun onPayError(errorCode: String?, errorMsg: String?) {
                    // Only these two codes reset the pay choice and show the message; for any
                    // other code nothing changes on screen.
                    if ("-202901" == errorCode || "-12" == errorCode) {
                        if (orderFragment != null) {
                            // With the pay type cleared, the next submitOrder finds no pay type
                            // bean and recalculates the price instead of submitting.
                            orderFragment.setPayType(null)
                            val priceBean = orderFragment.getPriceBean()
                            if (priceBean != null) {
                                costView?.showPayState(priceBean.payState)
                            }
                        }
                        costView?.showErrorState(errorMsg, 1)
                    }
                }

                override fun onPayCancel() {
                }
            }
            orderFragment?.setBackListener(backListener)
            orderFragment?.setPriceCallback(addOrderFragmentListener)
            orderFragment?.setPayCallback(payCallback)
        }

        private fun setMoneyPanelEnabled(enabled: Boolean) {
            moneyView?.setCompleted(enabled)
        }

        private fun setAddrPanelEnabled(enabled: Boolean) {
            addrView?.setCompleted(enabled)
        }

        private fun setShopPanelEnabled(enabled: Boolean) {
            shopAddrView?.setCompleted(enabled)
        }

        /**
         * Only 1 shows the note panel; 0 or any other value hides it and removes it from layout.
         */
        private fun setNoteVisibility(visible: Int) {
            if (visible == 1) {
                noteRootView?.setVisibility(View.VISIBLE)
            } else {
                noteRootView?.setVisibility(View.GONE)
            }
        }

        /**
         * For example, 3 tips shows the tip panel, while 0 or a negative count hides it.
         */
        private fun togglePlusMoney(money: Int) {
            if (money > 0) {
                plusMoneyView?.setVisibility(View.VISIBLE)
            } else {
                plusMoneyView?.setVisibility(View.GONE)
            }
        }

        /**
         * Nulling the field after release makes a second call do nothing, which is why
         * initDragView can call it before building a new switch view.
         */
        private fun releaseDragView() {
            if (this.dragView != null) {
                this.dragView?.release()
                this.dragView = null
            }
        }

        /**
         * Releases in a fixed order: base delegate, price fragment, drag view, then picker
         * fragment.
         */
        override fun onDestroy() {
            super.onDestroy()
            orderFragment?.onDestroy()
            releaseDragView()
            pickerFragment?.onDestroy()
        }

        private fun refreshTimeView() {
            // Goes back through onTimeSelected with isCustom false, so the picker callback does
            // not trigger a price refresh; the goods-and-shop check there still applies.
            presenter?.onTimeSelected(timeView?.getTimeContentView(), false)
        }

        /**
         * Takes the cost bar out of its calculating state and has the fragment reset with the
         * current order; refreshOrderPrice and submitOrder fall back to this when there are no
         * goods.
         */
        private fun resetPrice() {
            costView?.showCalculating(false)
            orderFragment?.resetOrder(order)
        }

        /**
         * A missing intent or an empty CouponID leaves the order unchanged; a chosen ID of "-1"
         * sets isCouponSelected(true), and any other ID sets it to false.
         */
        private fun handleCouponResult(data: Intent?) {
            if (data != null) {
                val couponId = data.getStringExtra("CouponID")
                if (!TextUtils.isEmpty(couponId)) {
                    val enterpriseId = data.getIntExtra("EnterpriseID", 0)
                    order.enterpriseId = enterpriseId
                    order.couponId = couponId
                    order.isCouponSelected(order.couponId == "-1")
                    // Passes false so refreshOrderPrice keeps the coupon and enterprise IDs just
                    // stored instead of clearing them.
                    refreshOrderPrice(false)
                }
            }
        }

        /**
         * With no goods it only resets; if OrderUtils.canCalculatePrice rejects the order, nothing
         * happens and the bar is not set to calculating. Callers that omit the argument clear the
         * coupon: after a tip change, the coupon ID becomes "0" and the enterprise ID 0 before the
         * new price loads.
         */
        fun refreshOrderPrice(hasUserInput: Boolean = true) {
            if (order.goodsInfo == null) {
                resetPrice()
            } else if (OrderUtils.canCalculatePrice(order)) {
                costView?.showCalculating(true)
                if (hasUserInput) {
                    order.isCouponSelected(false)
                    order.couponId = "0"
                    order.enterpriseId = 0
                }
                orderFragment?.loadOrderPrice(order)
            }
        }

        /**
         * Releases any earlier switch view first so only one listener drives the cost bar.
         */
        private fun initDragView() {
            releaseDragView()
            dragView = DragSwitchView(activity)
            dragView?.setOnStateChangeListener(object : DragSwitchView.OnStateChangeListener {
                override fun onStateChange(state: Int, current: Int, start: Int, offset: Int) {
                    // Repeated reports of the current state are ignored, so the bar is not
                    // collapsed or expanded twice.
                    if (state == current) {
                        return
                    }
                    when (state) {
                        -2, -1 -> {
                            // States -2 and -1 both clear the time flag and collapse the cost bar;
                            // -3 sets it and expands the bar; other states change nothing.
                            order.isTimeFlag = false
                            costView?.collapse()
                        }

                        -3 -> {
                            order.isTimeFlag = true
                            costView?.expand()
                        }

                        else -> {}
                    }
                }
            })
        }

        /**
         * A null item leaves the order and the address panel untouched.
         */
        private fun applyReceiverAddr(receiverItem: SearchResultItem?) {
            if (receiverItem != null) {
                if (TextUtils.isEmpty(receiverItem.linkPhone)) {
                    // With no link phone, the item itself is changed to carry the current user's
                    // phone from UserManager and the literal name "自己" before it is stored.
                    receiverItem.linkPhone = UserManager.getUserInfo().phone
                    receiverItem.linkName = "自己"
                }
                addrView?.setAddrInfo(receiverItem)
                order.receiverItem = receiverItem
                // The tag and UID sent with the order come from the item's link name and phone, so
                // they hold the filled-in values when the phone was empty.
                order.receiverTag = receiverItem.linkName
                order.receiverUid = receiverItem.linkPhone
                setAddrPanelEnabled(true)
            }
        }

        /**
         * A null selection is ignored; otherwise the shop item, its timestamp and its link phone
         * and name are copied into the order and the shop panel is marked complete.
         */
        private fun applyShopAddr(shopItem: SearchResultItem?) {
            if (shopItem != null) {
                order.shopItem = shopItem
                shopAddrView?.setShopName(shopItem)
                order.shopTimestamp = shopItem.timestamp
                order.shopUid = shopItem.linkPhone
                order.shopTag = shopItem.linkName
                setShopPanelEnabled(true)
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Results other than RESULT_OK are dropped for every request code.
            if (resultCode == Activity.RESULT_OK) {
                // 23/22: address pages, 29: payment page, 28: coupon page
                when (requestCode) {
                    23, 22 -> {
                        var item: SearchResultItem? = null
                        if (data != null) {
                            // The item stays null when there is no data or no extra;
                            // applyReceiverAddr then ignores it, but the price is still refreshed
                            // and the coupon is cleared.
                            item = data.getParcelableExtra<SearchResultItem?>("SearchResultItem")
                        }
                        applyReceiverAddr(item)
                        refreshOrderPrice(true)
                    }

                    29 -> {
                        // With no data nothing happens and this page stays open.
                        if (data != null) {
                            val uupayActivity =
                                data.getBooleanExtra("goToUpActivity", false)
                            val orderId = data.getStringExtra("order_id")
                            // When goToUpActivity is true, one page is opened with just the order
                            // ID; otherwise the order detail page gets both ID and state. This
                            // activity finishes in both cases.
                            if (uupayActivity) {
                                val indent = IntentFactory.getUpActivityIntent(
                                    activity,
                                    orderId
                                )
                                ActivityLauncher.startActivity(
                                    activity,
                                    indent
                                )
                            } else {
                                val state = data.getStringExtra("order_state")
                                val model =
                                    OrderIntentModel()
                                model.orderId = orderId
                                model.orderState = state
                                ActivityLauncher.startActivity(
                                    activity,
                                    IntentFactory.getOrderDetailIntent(
                                        activity,
                                        model
                                    )
                                )
                            }
                            activity.finish()
                        }
                        return
                    }

                    28 -> {
                        handleCouponResult(data)
                        return
                    }
                }
            }
        }

        /**
         * The shop list needs the goods on the order; the chosen shop comes back through
         * SearchResultCallback.
         */
        fun onShopAddrClick() {
            if (order.goodsInfo != null) {
                pickerFragment?.showShopList(
                    order,
                    SearchResultCallback(this@WebAddOrderActivity)
                )
            } else {
                CustomerPageIntents.showToast(
                    this@WebAddOrderActivity,
                    "未获取到店铺地址列表"
                )
            }
        }

        /**
         * Checks run in a fixed order and the first failure stops the submit: goods, shop,
         * receiver, an empty receiver phone (which also clears the phone field), and then the
         * phone format.
         */
        fun submitOrder() {
            if (order.goodsInfo == null) {
                resetPrice()
                return
            }
            if (order.shopItem == null) {
                CustomerPageIntents.showToast(
                    activity,
                    "请完善您的购买地址信息"
                )
                return
            }
            if (order.receiverItem == null) {
                CustomerPageIntents.showToast(
                    activity,
                    "请完善您的收货地址信息"
                )
                return
            }
            if (TextUtils.isEmpty(order.receiverPhone)) {
                addrView?.setReceivePhone("")
                CustomerPageIntents.showToast(
                    activity,
                    "请完善收货人电话"
                )
                return
            }
            if (!NumberFormatter.isPhoneNumber(order.receiverPhone)) {
                CustomerPageIntents.showToast(
                    activity,
                    "收货人电话格式不正确"
                )
                return
            }

            // A null fragment also lands in this branch through the safe call, so the else branch
            // runs only with a non-null fragment and a chosen pay type.
            if (orderFragment?.getPayTypeBean() == null) {
                refreshOrderPrice(true)
            } else {
                orderFragment!!.submit(order, true)
            }
        }

        /**
         * Request code 23; the result is handled the same way as code 22 from onAddrReceived. A
         * null intent starts nothing.
         */
        fun onReceiveAddrClick() {
            val intent = OrderIntentFactory.getReceiverAddrIntent(activity, order)
            if (intent != null) {
                ActivityLauncher.startActivityForResult(
                    activity,
                    intent,
                    23
                )
            }
        }


        /**
         * Passes the fragment's current pay type bean, which may be null, and starts the coupon
         * page for request code 28.
         */
        fun onCouponClick() {
            val intent = OrderIntentFactory.getCouponIntent(
                activity,
                orderFragment?.getPayTypeBean(),
                0,
                order
            )
            if (intent != null) {
                ActivityLauncher.startActivityForResult(
                    activity,
                    intent,
                    28
                )
            }
        }

        /**
         * Opened without a result, using the fragment's last price bean and the order's pay type.
         */
        fun onMoneyDetailClick() {
            val intent = OrderIntentFactory.getPriceDetailIntent(
                activity,
                orderFragment?.getPriceBean(),
                payType
            )
            if (intent != null) {
                ActivityLauncher.startActivity(activity, intent)
            }
        }

        /**
         * Both goods and a shop item are required before the picker opens; its callback
         * recalculates the price only when isCustom is true.
         */
        fun onTimeSelected(v: TextView?, isCustom: Boolean) {
            if (order.goodsInfo == null || order.shopItem == null) {
                CustomerPageIntents.showToast(
                    activity,
                    "未获取到店铺营业时间"
                )
            } else {
                pickerFragment?.showTimePicker(
                    v,
                    order,
                    isCustom,
                    {
                        if (isCustom) {
                            refreshOrderPrice()
                        }
                    }
                )
            }
        }

        /**
         * Opens address selection with the argument 2 for request code 22, which is handled like
         * code 23.
         */
        fun onAddrReceived() {
            val otherAddrIntent = OrderIntentFactory.getAddrSelectIntent(
                activity,
                order,
                2
            )
            if (otherAddrIntent != null) {
                ActivityLauncher.startActivityForResult(
                    activity,
                    otherAddrIntent,
                    22
                )
            }
        }

        /**
         * Tip choices come from the goods' tipOption; after a pick, completion is updated first
         * and then the price is recalculated with the coupon cleared.
         */
        fun onTipClick() {
            val goodInfo: GoodsInfo? = order.goodsInfo
            if (goodInfo != null) {
                val callback = {
                    updateSubmitState()
                    refreshOrderPrice()
                }
                val tipList = goodInfo.tipOption
                pickerFragment?.showTipPicker(order, tipList, callback)
            } else {
                CustomerPageIntents.showToast(
                    activity,
                    "未获取到小费信息"
                )
            }
        }

        /**
         * Hidden panels count as satisfied. For example, a visible empty note gives false; a
         * hidden note and a visible tip panel with plusMoney 5 give true, while plusMoney 0 gives
         * false. Only the other-info panel's completed flag is set here.
         */
        fun updateSubmitState() {
            var noteVisible: Boolean
            var result = true
            if (noteRootView != null && noteRootView!!.visibility == View.VISIBLE) {
                noteVisible =
                    !TextUtils.isEmpty(noteRootView?.getUserInputStr())
            } else {
                noteVisible = true
            }

            var plusVisible = false
            if (plusMoneyView != null && plusMoneyView!!.visibility == View.VISIBLE) {
                plusVisible = true
            }
            if (plusVisible) {
                result = order.plusMoney != 0
            }
            result = result && noteVisible
            otherInfoPanel?.setCompleted(result)
        }

        /**
         * The shop is applied before refreshTimeView, so onTimeSelected's shop check passes; the
         * final refresh uses the default and clears any coupon.
         */
        inner class SearchResultCallback(private val activity: WebAddOrderActivity) :
            SearchResultDialog.Listener {
            override fun onItemSelected(bean: SearchResultItem?) {
                activity.presenter?.applyShopAddr(bean)
                activity.presenter?.refreshTimeView()
                activity.presenter?.refreshOrderPrice()
            }
        }
    }
}
