/*
 * Lets the user change the sender phone, receiver phone and note of an existing order, or cancel
 * the order so it can be placed again. onCreate binds the views, creates the inner
 * ChangeOrderPresenter, and gives it either the saved state or the launching intent's extras. The
 * presenter reads OrderId and OrderState from that bundle, fetches the order, and calls refreshUi
 * to show only the fields that order allows changing. Phone edits re-check whether submit is
 * enabled, and a submit is sent only when the request built from the views differs from the loaded
 * order. The presenter owns every network request and dialog: it cancels or dismisses each one
 * before replacing it, and all of them in onDestroy.
 */
package com.dradevio.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alvirel.activity.ActivityDelegate
import com.alvirel.dialog.CommonDialog
import com.alvirel.dialog.NoteDialog
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.asyn.net.CancelOrderNetRequest
import com.milanix.paotui.customer.req.CancelOrderReq
import com.milanix.paotui.lib.util.NumberFormatter
import com.milanix.paotui.lib.util.PhoneNumberChecker
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.bean.OrderInfo
import com.dradevio.bean.TrackParams
import com.dradevio.net.ChangeOrderNetRequest
import com.dradevio.net.OrderInfoNetRequest
import com.dradevio.net.ReorderNetRequest
import com.dradevio.net.order.ChangeOrderReq
import com.dradevio.net.order.ChangeOrderResponse
import com.dradevio.net.order.OrderInfoParams
import com.dradevio.net.order.OrderInfoResponse
import com.dradevio.net.order.ReorderParams
import com.dradevio.net.order.ReorderResponse
import com.dradevio.orderdetail.util.OrderDetailIntents
import com.dradevio.retrofit2.bean.NetResponse
import com.dradevio.retrofit2.conn.ResponseCallback
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.IntentFactory
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.TextStyler
import com.dradevio.view.ChangeOrderPhoneView
import com.dradevio.view.PageTopTipsView
import finals.head.AppBar
import finals.view.drag.DragSwitchView
import v2.Route

/**
 * 改单页
 */
@Route(path = "/activity/changeorder")
class ChangeOrderInfoActivity : BaseActivity(), View.OnClickListener {
    private lateinit var titleBar: AppBar
    private var tipView: PageTopTipsView? = null
    private lateinit var sendPhoneView: ChangeOrderPhoneView
    private lateinit var receivePhoneView: ChangeOrderPhoneView
    private lateinit var orderNodeTitle: TextView
    private lateinit var changeNoteText: TextView
    private lateinit var noteLayout: View
    private lateinit var timeTipText: TextView
    private lateinit var againOrderButton: TextView
    private lateinit var submitButton: TextView
    /**
     * Stays null until onCreate creates it, which happens after initView. Most callbacks below
     * dereference it with !!, so they depend on it having been set by the time the user can
     * interact with the page.
     */
    private var presenter: ChangeOrderPresenter? = null

    /**
     * 更新提交按钮状态
     */
    private fun updateSubmitState() {
        // Called from both phone views' change listeners. The button's enabled state is recomputed
        // from the current text in both views, even when one of them is hidden, and
        // isSubmitAllowed decides which of the two values counts.
        val orderPresenter = presenter!!
        val sendPhone = sendPhoneView.getPhone()
        val receivePhone = receivePhoneView.getPhone()
        submitButton.isEnabled = orderPresenter.isSubmitAllowed(sendPhone, receivePhone)
    }

    /*
     * 构建改单
     */
    private fun buildChangeRequest(): ChangeOrderReq {
        // The note comes from the note view when its text differs from the order's note; otherwise
        // the order's note is used. Both are turned into "" when null. For example, order note "a"
        // with view text "b" gives "b", and view text "a" gives "a". The phones come from
        // getPhoneNumber, so a hidden phone view contributes the loaded number and not whatever
        // text it holds.
        val orderPresenter = presenter
        val req = ChangeOrderReq()
        val equals = TextUtils.equals(orderPresenter?.getNoteText(), changeNoteText.text)
        if (!equals) {
            req.setNote(changeNoteText.text?.toString()?:"")
        } else {
            req.setNote(orderPresenter?.getNoteText()?: "")
        }
        req.setSendPhone(getPhoneNumber(true) ?: "")
        req.setReceivePhone(getPhoneNumber(false)?: "")
        return req
    }

    /**
     * Returns the view's text only when that view is VISIBLE and its text differs from the loaded
     * value; otherwise it returns the loaded value. refreshUi makes a view visible only when that
     * phone is editable, so a phone that isn't editable always keeps its original number in the
     * request.
     */
    private fun getPhoneNumber(isSend: Boolean): String? {
        val orderPresenter = presenter!!
        if (isSend) {
            if (sendPhoneView.visibility ==View.VISIBLE && !TextUtils.equals(orderPresenter.getSendPhone(), sendPhoneView.getPhone())) {
                return sendPhoneView.getPhone()
            }
            return orderPresenter.getSendPhone()
        } else {
            if (receivePhoneView.visibility == View.VISIBLE && !TextUtils.equals(orderPresenter.getReceivePhone(), receivePhoneView.getPhone())) {
                return receivePhoneView.getPhone()
            }
            return orderPresenter.getReceivePhone()
        }
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        // A saved bundle takes priority over the intent extras, so a recreated activity uses the
        // OrderId and OrderState that onSaveInstanceState wrote. The presenter must already exist,
        // which is why onCreate calls this after constructing it.
        if (savedInstanceState != null) {
            presenter!!.restoreState(savedInstanceState)
        } else {
            presenter!!.restoreState(intent.extras)
        }
    }

    private fun handleDragResult(dragState: Int) {
        // Only drag state -3 is tracked. The sender input is checked before the receiver input,
        // and if neither has focus nothing is sent. The value comes from the presenter's drag
        // listener as the status being left.
        if (dragState == -3) {
            if (sendPhoneView.isPhoneFocused) {
                presenter!!.trackEvent(292)
            } else if (receivePhoneView.isPhoneFocused) {
                presenter!!.trackEvent(294)
            }
        }
    }

    private fun scheduleVisibleFocus() {
        // Posting defers focusing until after the current main-thread message, so the visibility
        // that refreshUi has just set is already in place. The sender input wins when both views
        // are visible, and nothing is focused when both are hidden.
        receivePhoneView.post {
            if (sendPhoneView.visibility == View.VISIBLE) {
                sendPhoneView.focusPhoneInput()
            } else {
                if (receivePhoneView.visibility == View.VISIBLE) {
                    receivePhoneView.focusPhoneInput()
                }
            }
        }
    }

    private fun submitChange() {
        // Returns silently when there is no presenter. Event 298 is tracked before validation, so
        // every tap is recorded, including taps that end in the "not modified" toast and send no
        // request.
        val orderPresenter = presenter?:return
        orderPresenter.trackEvent(298)
        val changeReq=  buildChangeRequest()
        if (!orderPresenter.isChangeValid(changeReq)) {
            ToastUtils.showToast(this, "订单信息未修改")
        } else {
            orderPresenter.submitChangeOrder(changeReq)
        }
    }

    private fun initView() {
        // Binds every view and wires its listeners. This must run before the presenter exists,
        // because refreshUi and the callbacks assume that all lateinit views are set.
        val bar =findViewById<AppBar>(com.dradevio.home.main.R.id.appBar)
        titleBar =bar
        bar.setOnHeadViewClickListener(object :AppBar.OnHeadViewClickListener{
            override fun onHeadViewClick(type: Int, view: View?) {
                // Type 0 of the app bar closes the page.
                if (type == AppBar.TYPE_BACK){
                    finish()
                }
            }
        })
        tipView = findViewById(com.dradevio.uufreight.R.id.change_tip)
        val view = findViewById<ChangeOrderPhoneView>(com.dradevio.uufreight.R.id.send_view)
        sendPhoneView = view
        // Both phone views get the same listener shape and differ only in the type passed to
        // requestPhoneSelect: 0 for the sender and 1 for the receiver. That type chooses the
        // request code that onActivityResult later matches.
        view.setOnChangePhone(object :ChangeOrderPhoneView.OnChangePhoneListener{
            override fun onPhoneChanged(phone: String?) {
                updateSubmitState()
            }

            override fun onPhoneSelectRequested() {
                presenter!!.requestPhoneSelect(0)
            }
        })
        val view1 = findViewById<ChangeOrderPhoneView>(com.dradevio.uufreight.R.id.receive_view)
        receivePhoneView = view1
        view1.setOnChangePhone(object : ChangeOrderPhoneView.OnChangePhoneListener{
            override fun onPhoneChanged(phone: String?) {
                updateSubmitState()
            }

            override fun onPhoneSelectRequested() {
                presenter!!.requestPhoneSelect(1)
            }

        })
        timeTipText = findViewById(com.dradevio.uufreight.R.id.time_tip)
        val view2= findViewById<TextView>(com.dradevio.uufreight.R.id.again_order)
        againOrderButton = view2
        // The again-order button, the submit button and the note row all use the activity as their
        // listener, and onClick tells them apart by identity.
        view2.setOnClickListener(this)
        submitButton = findViewById(com.dradevio.uufreight.R.id.change_submit)
        with(submitButton) {
            setOnClickListener(this@ChangeOrderInfoActivity)
        }
        orderNodeTitle = findViewById(com.dradevio.uufreight.R.id.order_node_title)
        changeNoteText = findViewById(com.dradevio.uufreight.R.id.change_note)
        val view3= findViewById<View>(com.dradevio.uufreight.R.id.note_ll)
        noteLayout = view3
        view3.setOnClickListener(this)
    }

    /**
     * 设置内容
     */
    fun refreshUi() {
        // Called by the presenter once the order has loaded. Phone views are only ever switched to
        // VISIBLE here, never hidden, and each one is filled from the loaded order through the
        // same type 0/1 routing that setPhoneText uses.
        val orderPresenter = presenter!!
        if (orderPresenter.isSendPhoneEditable) {
            with(sendPhoneView) {
                visibility = View.VISIBLE
                setTitle(orderPresenter.getSendPhoneLabel())
                setPhoneText(0, orderPresenter.getSendPhone())
            }
        }
        if (orderPresenter.isReceivePhoneEditable) {
            with(receivePhoneView){
                visibility = View.VISIBLE
                setTitle(orderPresenter.getReceivePhoneLabel())
                setPhoneText(1, orderPresenter.getReceivePhone())
            }
        }
        orderNodeTitle.text = orderPresenter.noteTitle

        setNoteText(orderPresenter.getNoteText())
        // canChangeOrder controls both whether the again-order button is shown and whether its
        // styled text is applied. When the order can't be changed, the button is GONE and its text
        // is left untouched.
        val changeable = orderPresenter.canChangeOrder()
        val visibility = if (changeable) {
            View.VISIBLE
        } else {
            View.GONE
        }
        againOrderButton.visibility = visibility

        if (changeable) {
            againOrderButton.text = TextStyler.format(this, "地址信息有误，需要{ 重新下单}", com.dradevio.ui.R.dimen.content_14dp, com.dradevio.net.R.color.text_Color_FF8B03, 0)
        }
        tipView?.showTip(orderPresenter.tipMessage)
        timeTipText.text = orderPresenter.timeTip

        // Runs last so that focus is requested only after the phone views' visibility has been set
        // above.
        scheduleVisibleFocus()
    }

    fun setNoteText(content: String?) {
        // Used both when the order loads and by the note dialog's save callback. A saved note
        // lives only in this view until submit reads it in buildChangeRequest.
        changeNoteText.text = content
    }

    fun setPhoneText(type: Int, phone: String?) {
        // Type 0 fills the sender view, and any other value fills the receiver view.
        if (type == 0) {
            sendPhoneView.setPhone(phone)
        } else {
            receivePhoneView.setPhone(phone)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled. Code 110 fills the sender phone and 0x6f fills the
        // receiver phone, matching the codes chosen in requestPhoneSelect. The number is read from
        // the "phoneNum" extra, and a null data intent is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 110) {
                data?.run {
                    setPhoneText(0, data.getStringExtra("phoneNum"))
                }
            } else if (requestCode == 0x6f) {
                data?.run {
                    setPhoneText(1, data.getStringExtra("phoneNum"))
                }
            }
        }
    }

    override fun onClick(view: View?) {
        val orderPresenter = presenter
        if (view == submitButton) {
            submitChange()
        } else if (view == againOrderButton) {
            // The event logs the order type, which getOrderType reports as 0 when no order has
            // loaded. Then the reorder tips are fetched; the order is cancelled only if the user
            // confirms in the dialog that follows.
            logEvent("edit_order_reorder_click", mapOf("send_type" to orderPresenter?.getOrderType()))
            orderPresenter!!.requestOrderPhone()
        } else if (view == noteLayout) {
            orderPresenter!!.showNoteDialog(changeNoteText.text?.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters here. The layout must exist before initView, the views before the
        // presenter (whose init builds the drag helper), and the presenter before restoreState,
        // which either finishes the page or starts the order fetch.
        super.onCreate(savedInstanceState)
        setContentView(com.dradevio.uufreight.R.layout.activity_change_order)
        initView()
        presenter = ChangeOrderPresenter(this)
        restoreState(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter cancels its outstanding requests and dismisses its dialogs here, so their
        // callbacks don't act on a destroyed page.
        presenter?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.run {
            // OrderId and OrderState are saved so that restoreState can read both after
            // recreation.
            outState.putString("OrderId", getOrderId())
            outState.putInt("OrderState", getOrderState())
        }
        super.onSaveInstanceState(outState)
    }

    override fun getPageType(): Int {
        // trackEvent also uses this page type as the page id for every tracked event.
        return 22
    }

    /**
     * 改单处理Presenter
     */
    inner class ChangeOrderPresenter(baseActivity: BaseActivity) : ActivityDelegate(baseActivity) {
        /**
         * Null until a fetch succeeds with data. While it is null, the getters below return "", 0
         * or false, so the UI helpers can be called safely.
         */
        private var orderInfo: OrderInfo? = null
        private var orderId: String? = null
        private var noteDialog: NoteDialog? = null
        private var confirmDialog: CommonDialog? = null
        private var orderRequest: OrderInfoNetRequest? = null
        private var changeRequest: ChangeOrderNetRequest? = null
        private var cancelRequest: CancelOrderNetRequest? = null
        private var reorderRequest: ReorderNetRequest? = null
        private var dragHelper: DragSwitchView? = null
        /**
         * Stays -1 unless restoreState finds OrderState in the bundle; bundle.getInt also falls
         * back to -1 when the key is absent.
         */
        private var orderState: Int = -1
        /**
         * The cast assumes the presenter is built with a ChangeOrderInfoActivity, as onCreate
         * does; any other BaseActivity would make it throw.
         */
        override val activity: ChangeOrderInfoActivity=baseActivity as ChangeOrderInfoActivity

        init {
            // The drag helper is created as soon as the presenter is constructed, before any order
            // data exists.
            initDragHelper()
        }

        private fun requestOrderInfo() {
            // Cancelling first keeps only one fetch outstanding. On success with a null order the
            // page shows a toast but stays open with nothing filled in. A failed response shows
            // the server message and finishes the page.
            cancelOrderInfoRequest()
            orderRequest = OrderInfoNetRequest(activity)
            val callback = object :ResponseCallback<OrderInfoResponse>(){
                override fun onResponse(response: NetResponse<OrderInfoResponse>) {
                    if (response.isSuccess()) {
                        orderInfo = response.getData().orderInfo
                        if (orderInfo == null) {
                            ToastUtils.showToast(baseActivity, "获取订单信息失败")
                        } else {
                            activity.refreshUi()
                        }
                    } else {
                        ToastUtils.showToast(baseActivity, response.getMessage())
                        activity.finish()
                    }
                }
            }
            // orderId is known to be non-empty here, because restoreState finishes the page
            // instead of calling this when it is empty.
            orderRequest!!.send(OrderInfoParams(orderId, orderState), callback)
        }

        private fun dismissConfirmDialog() {
            // This helper and the cancel and dismiss helpers below set the field to null
            // afterwards, so repeated calls (for example from onDestroy) are no-ops.
            confirmDialog?.dismiss()
            confirmDialog = null
        }

        private fun cancelReorderRequest() {
            reorderRequest?.cancel()
            reorderRequest = null
        }

        private fun dismissNoteDialog() {
            noteDialog?.dismiss()
            noteDialog = null
        }

        private fun openOrderDetail() {
            // Opens the detail page only when the order has loaded, passing its state as a string.
            orderInfo?.run {
                ToastUtils.startActivity(activity, OrderDetailIntents.createIntent(orderId, state.toString()))
            }
        }

        private fun initDragHelper() {
            // Any earlier helper is dismissed first, so at most one DragSwitchView belongs to the
            // presenter.
            dismissDragHelper()
            val helper = DragSwitchView(baseActivity)
            dragHelper = helper
            helper.setOnDragListener(object :DragSwitchView.OnDragListener{
                override fun onDrag(lastStatus: Int, currentStatus: Int, height: Int, totalHeight: Int) {
                    // Drags are ignored when lastStatus equals currentStatus or while the note
                    // dialog is showing.
                    if (lastStatus != currentStatus && !isNoteShowing) {
                        // handleDragResult receives lastStatus, so its -3 check applies to the
                        // status being left, not the one being entered.
                        handleDragResult(lastStatus)
                    }
                }

            })
        }

        private fun dismissDragHelper() {
            dragHelper?.dismiss()
            dragHelper = null
        }

        /**
         * False when no note dialog exists.
         */
        private val isNoteShowing: Boolean
            get() = noteDialog?.isShowing == true

        private fun showReorderDialog(tips: String?) {
            // Any open confirm dialog is replaced. The server's tips are used unless they are null
            // or empty, in which case a fixed message is shown. Button 0 (the left one) tracks 299
            // and only dismisses. Any other button tracks 300 and starts the cancel request,
            // without dismissing the dialog here.
            trackEvent(297)
            dismissConfirmDialog()
            val message = if (TextUtils.isEmpty(tips)) {
                "操作重新下单，系统会取消当前订单"
            } else {
                tips
            }
            val commonDialog = CommonDialog(activity, 0)
            confirmDialog =commonDialog
            commonDialog.setLeftButtonText("点错了")
            commonDialog.setRightButtonText("重新下单")
            commonDialog.setMessage(message)
            commonDialog.setOnButtonClickListener { dialog, which ->
                if (which == 0) {
                    trackEvent(299, "02201")
                    dialog?.dismiss()
                } else {
                    trackEvent(300, "02201")
                    submitCancelOrder()
                }
            }
            commonDialog.show()
        }

        private fun cancelCancelOrderRequest() {
            cancelRequest?.cancel()
            cancelRequest = null
        }

        private fun cancelOrderInfoRequest() {
            orderRequest?.cancel()
            orderRequest = null
        }

        private fun cancelChangeRequest() {
            changeRequest?.cancel()
            changeRequest = null
        }

        /**
         * 重新下单 取消原订单
         */
        private fun submitCancelOrder() {
            // Needs a loaded order; otherwise it shows a toast and sends nothing. The request
            // carries a fixed reason, flag 0 when the order state is 0 and 1 for any other state,
            // and extraInt 2.
            val info = orderInfo
            if (info != null) {
                cancelCancelOrderRequest()
                val callback = object : NetCallbacks.Callback {
                    override fun onStart(result: Any?) {}
                    override fun onSuccess(result: Any?, code: NetResult.ResponseCode?) {
                        // Only results of type CancelOrderNetRequest are acted on. A non-null
                        // result intent is launched, then the detail page is opened and this page
                        // finishes. A null intent shows a toast and keeps the page open.
                        if (result is CancelOrderNetRequest) {
                            val intent = result.getResultIntent()
                            if (intent != null) {
                                ActivityLauncher.launch(baseActivity, intent)
                                openOrderDetail()
                                baseActivity.finish()
                            } else {
                                ToastUtils.showToast(baseActivity, "订单无效")
                            }
                        }
                    }

                    override fun onError(result: Any?, code: NetResult.ResponseCode?) {
                        // Errors are reported with the response code and leave the page open.
                        ToastUtils.showError(baseActivity, code)
                    }
                }
                cancelRequest = CancelOrderNetRequest(baseActivity, callback)
                cancelRequest!!.send(
                    CancelOrderReq(
                        orderId,
                        "信息填写错误",
                        if (info.state == 0) 0 else 1
                    ).apply {
                        extraInt = 2
                    }
                )
            } else {
                ToastUtils.showToast(baseActivity, "数据异常，请重新打开页面")
            }
        }

        /**
         * 选择手机号
         */
        fun requestPhoneSelect(type: Int) {
            // Type 0 tracks 293 and any other type tracks 295. The contact picker is started with
            // request code 110 for type 0 and 0x6f otherwise, and onActivityResult routes the
            // picked number back by that code.
            if (type == 0) {
                trackEvent(293)
            } else {
                trackEvent(295)
            }
            val intent = IntentFactory.createContactIntent(baseActivity, "选择联系人")
            if (type==0) {
                ActivityLauncher.startForResult(activity, intent, 110)
            } else {
                ActivityLauncher.startForResult(activity, intent, 0x6f)
            }
        }

        /**
         * 手机号是否可提交
         */
        fun isSubmitAllowed(sendPhone: String?, receivePhone: String?): Boolean {
            // sendValid already requires the sender phone to be editable. If both phones are
            // editable, both must pass; if only the sender is, only the sender must pass. If the
            // sender is not editable, only the receiver counts, whether or not the receiver is
            // editable.
            val sendValid = PhoneNumberChecker.checkPhone(baseActivity, sendPhone, false) && isSendPhoneEditable
            val receiveValid = PhoneNumberChecker.checkPhone(baseActivity, receivePhone, false)
            return if (isSendPhoneEditable) {
                if (isReceivePhoneEditable) {
                    receiveValid && sendValid
                } else {
                    sendValid
                }
            } else {
                receiveValid
            }
        }

        /**
         * True only when the loaded receive phone is non-empty and passes isMobile; with no order,
         * getReceivePhone returns "" and this is false. Unlike the sender check, it does not
         * consult canChangeOrder.
         */
        val isReceivePhoneEditable: Boolean
            get() = !TextUtils.isEmpty(presenter!!.getReceivePhone()) && NumberFormatter.isMobile(presenter!!.getReceivePhone())

        val isSendPhoneEditable: Boolean
            get() {
                val changeable = canChangeOrder()
                // Requires a loaded order of delivery or pickup type that canChangeOrder accepts
                // and whose send phone passes isMobile.
                return orderInfo!= null && (OrderTypeUtil.isDeliveryType(orderInfo!!.orderType) || OrderTypeUtil.isPickupType(orderInfo!!.orderType)) && changeable&& NumberFormatter.isMobile(orderInfo!!.sendPhone)
            }

        fun canChangeOrder(): Boolean {
            // False with no order. States 0 through 4 are accepted, state 5 only for contact-phone
            // types, and all other states are rejected; excluded types are rejected in every
            // state. For example, state 5 with a contact-phone type that is not excluded gives
            // true, while state 6 gives false.
            val info = orderInfo?:return false
            val state = info.state
            return when(state){
                0, 1, 2, 3, 4->true
                5->OrderTypeUtil.isContactPhoneType(info.orderType)
                else->false
            } && !OrderTypeUtil.isExcludedType(info.orderType)
        }

        fun getReceivePhoneLabel(): String {
            val orderInfo = orderInfo?:return ""
            // Returns "" with no order; otherwise the label depends only on whether the type is a
            // contact-phone type.
            return if (OrderTypeUtil.isContactPhoneType(orderInfo.orderType)) "联系人手机号" else "收货人手机号"
        }

        fun getSendPhoneLabel(): String {
            val orderInfo = orderInfo?:return ""
            // Delivery type is checked before pickup type, and any other type gets "". refreshUi
            // shows the sender view only when the sender phone is editable, which requires one of
            // these two types.
            return if (OrderTypeUtil.isDeliveryType(orderInfo.orderType)) "发货人手机号" else if (OrderTypeUtil.isPickupType(orderInfo.orderType)) "取货人手机号" else ""
        }

        fun isChangeValid(changeOrderReq: ChangeOrderReq): Boolean {
            // A changed note makes the request valid on its own. Otherwise a changed sender counts
            // only while the sender is editable, and the receiver is compared last. For example,
            // with the same note, a sender that isn't editable and a new receiver, the result is
            // true; when all three match, it is false and submitChange shows a toast.
            val equals = TextUtils.equals(changeOrderReq.receivePhone, getReceivePhone())
            val changed=  if (!isSendPhoneEditable || TextUtils.equals(changeOrderReq.sendPhone, getSendPhone())) {
                !equals
            } else {
                true
            }
            return if (TextUtils.equals(changeOrderReq.note, getNoteText())) changed else  true
        }

        fun requestOrderPhone() {
            // Any earlier reorder request is cancelled first. A success only shows the confirm
            // dialog with the returned tips, and a failure shows the server message; no
            // cancellation happens in this method.
            cancelReorderRequest()
            reorderRequest = ReorderNetRequest(baseActivity)
            val callback = object : ResponseCallback<ReorderResponse>() {
                override fun onResponse(response: NetResponse<ReorderResponse>) {
                    if (response.isSuccess()) {
                        showReorderDialog(response.getData().getTips())
                    } else {
                        ToastUtils.showToast(baseActivity, response.getMessage())
                    }
                }
            }
            reorderRequest!!.send(ReorderParams(orderId), callback)
        }

        /**
         * 获取时间提示
         */
        val timeTip: String?
            get() {
                // Returns "" with no order, but may still return null if the order's own value is
                // null.
                val orderInfo =orderInfo
                return if (orderInfo != null) {
                    orderInfo.timeTip
                } else {
                    ""
                }
            }

        /**
         * 获取提示消息
         */
        val tipMessage: String?
            get() {
                // Same fallback as timeTip: "" with no order, otherwise the order's value, which
                // may be null.
                val orderInfo =orderInfo
                return if (orderInfo != null) {
                    orderInfo.tipMessage
                } else {
                    ""
                }
            }

        /**
         * 获取备注标题
         */
        val noteTitle: String
            get() {
                // The default title is used with no order and for any type other than 4 or 7. For
                // example, orderType 4 gives the second title and 7 gives the third.
                var title = "订单备注"
                val orderInfo =orderInfo ?: return title
                val iOrderType = orderInfo.orderType
                if (iOrderType == 4) {
                    title = "排队备注"
                } else if (iOrderType == 7) {
                    title = "帮帮备注"
                }
                return title
            }

        /**
         * 获取订单id
         */
        fun getOrderId(): String? {
            return orderId
        }

        /**
         * 获取备注文本
         */
        fun getNoteText(): String? {
            // Returns "" with no order. buildChangeRequest and isChangeValid compare the note view
            // against this value.
            return   if (orderInfo != null) {
                orderInfo!!.noteText
            } else {
                ""
            }
        }

        /**
         * 获取订单状态值
         */
        fun getOrderState(): Int {
            return orderState
        }

        /**
         * 获取收货人手机号
         */
        fun getReceivePhone(): String? {
            return if (orderInfo != null) {
                orderInfo!!.receivePhone
            } else ""
        }

        /**
         * 获取发货人手机号
         */
        fun getSendPhone(): String? {
            return if (orderInfo != null) {
                orderInfo!!.sendPhone
            } else ""
        }

        /**
         * 获取订单类型
         */
        fun getOrderType(): Int {
            // Returns 0 when no order has loaded.
            return orderInfo?.orderType?:0
        }

        @JvmOverloads
        fun trackEvent(eventId: Int, trackIndex: String? = "") {
            // An explicit null trackIndex throws at the !!, while the default is "". @JvmOverloads
            // gives Java callers a one-argument form. Order type, id and state are added only
            // after the order has loaded.
            val builder = TrackParams.Builder()
                .setPageId(getPageType())
                .setEventId(eventId)
                .setDuration(getVisibleDuration())
                .setDescription(trackIndex!!)
                .setResumeTime(resumeElapsedRealtime)
            orderInfo?.run {
                builder.setOrderType(orderType)
                    .setOrderId(orderId!!)
                    .setOrderState(state)
            }
            ActivityLauncher2.sendTrack(baseActivity, builder.build())
        }

        /**
         * 设置订单id
         */
        fun setOrderId(id: String?) {
            // Assigns the id used by every request the presenter sends; restoreState normally sets
            // it from the bundle instead.
            orderId = id
        }

        /**
         * 设置订单状态
         */
        fun setOrderState(state: Int) {
            orderState = state
        }

        /**
         * 显示备注Dialog
         */
        fun showNoteDialog(content: String?) {
            // Tracks 296 and replaces any open note dialog. The dialog is prefilled with the note
            // view's current text, and saving writes back only to that view; no request is sent
            // until submit.
            trackEvent(296)
            dismissNoteDialog()
            val dialog =NoteDialog(activity)
            noteDialog =dialog
            dialog.setContent(content, null)
            noteDialog!!.setOnSaveListener(object :NoteDialog.OnSaveListener{
                override fun onSave(content: String?) {
                    activity.setNoteText(content)
                }
            })
            noteDialog!!.show()
        }

        fun restoreState(bundle: Bundle?) {
            // A null bundle leaves orderId unchanged. An empty or missing OrderId shows a toast
            // and finishes the page without fetching; for example, extras without "OrderId" give
            // null from getString and end here.
            if (bundle != null) {
                orderId =  bundle.getString("OrderId")
                orderState = bundle.getInt("OrderState", -1)
            }
            if (TextUtils.isEmpty(orderId)) {
                ToastUtils.showToast(activity, "订单无效~")
                this@ChangeOrderInfoActivity.finish()
                return
            }
            requestOrderInfo()
        }

        override fun onDestroy() {
            // Dismisses both dialogs, cancels all four request kinds and dismisses the drag
            // helper, so no callback reaches the finished activity.
            super.onDestroy()
            dismissConfirmDialog()
            dismissNoteDialog()
            cancelOrderInfoRequest()
            cancelReorderRequest()
            cancelCancelOrderRequest()
            cancelChangeRequest()
            dismissDragHelper()
        }

        fun submitChangeOrder(req:ChangeOrderReq) {
            // Any earlier change request is cancelled first. The order id is written into the
            // request just before sending. A success shows a toast, opens the detail page and
            // finishes; a failure shows the server message and leaves the form as it is for
            // another attempt.
            cancelChangeRequest()
            changeRequest =ChangeOrderNetRequest(activity)
            val callback =object :ResponseCallback<ChangeOrderResponse>(){
                override fun onResponse(response: NetResponse<ChangeOrderResponse>) {
                    if (response.isSuccess()) {
                        ToastUtils.showToast(activity, "订单信息修改成功")
                        openOrderDetail()
                        activity.finish()
                    } else {
                        ToastUtils.showToast(baseActivity, response.getMessage())
                    }
                }
            }
            req.setOrderId(orderId!!)
            changeRequest!!.send(req, callback)
        }
    }
}
