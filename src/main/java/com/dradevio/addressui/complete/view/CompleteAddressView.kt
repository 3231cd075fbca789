/*
 * Hosts the address-entry form for one side of an order, chosen by addressNumber (0 reads
 * send-side data, 1 receive-side data), and inflates child views for the title, detail, phone,
 * recognition and last-used address. Child views report edits through listeners that write into
 * the single CompleteAddressState input object and then recompute whether the confirm button is
 * enabled. CompleteAddressProcessor reads that same input and the page bean through provider
 * lambdas. Outside edit mode the view needs an Activity context, and setPageData must run before
 * anything that dereferences the page bean. Recognized addresses are offered in a candidate popup
 * that is built on first use, and the chosen item is written back into the detail view.
 */
package com.dradevio.addressui.complete.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.addressui.R
import com.dradevio.addressui.complete.dialog.AddressCandidatePopup
import com.dradevio.addressui.complete.process.CompleteAddressProcessor
import com.dradevio.addressui.complete.util.AddressCompleteUtil
import com.dradevio.bean.CompleteAddressPageData
import com.dradevio.system.app.AppInstance
import com.dradevio.util.OrderTypeUtil
import s2.AddressInputData

class CompleteAddressView : FrameLayout {

    /**
     * Set from the constructing context only outside edit mode; it is the toast owner on confirm
     * and is dereferenced with !! when the candidate popup is first built.
     */
    var mActivity: Activity? = null
    /**
     * Obtained only outside edit mode; refreshLastUsedView and the last-used abandon action
     * dereference it with !!.
     */
    private var appInstance: AppInstance? = null
    /**
     * Stored by setOnAddressInputInfoChangeListener; every use of this field goes through ?., so
     * events raised before it is set are dropped.
     */
    private var inputListener: AddressInfoChangeListener? = null

    // View 组件
    private lateinit var sureButton: TextView
    private lateinit var titleView: CompleteAddressTitleView
    private lateinit var simpleView: CompleteAddressSimpleView
    private lateinit var infoView: CompleteAddressInfoView
    lateinit var completeAddressPhoneView: CompleteAddressPhoneView
    private lateinit var identificationView: AddressIdentificationAddressView
    private lateinit var lastUsedView: CompleteAddressLastUsedView

    /**
     * Created on the first non-empty showAddressPopup call and reused afterwards, so its two
     * listeners are registered only once.
     */
    private var addressPopup: AddressCandidatePopup? = null

    // 业务核心组件
    private val state = CompleteAddressState()
    /**
     * Assigned in the constructor after initViews, because the processor takes simpleView, which
     * initViews initializes.
     */
    private val processor: CompleteAddressProcessor

    // 涉及业务的变量
    var addressNumber: Int = 0
        /**
         * Only the XML attribute sets it, with a default of 0; any value other than 0 or 1 makes
         * currentItem and lastUsedAddress return null.
         */
        private set

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {

        // The attribute is read before initViews so the child views' setType, setAddressType,
        // setProcessIndex and setPhoneType calls receive the configured number rather than 0.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.CompleteAddressView)
            addressNumber =
                typedArray.getInt(R.styleable.CompleteAddressView_addressNumber, 0)
            typedArray.recycle()
        }

        initViews(context)

        // addressDetailPanel comes from the layout inflated in initViews, so this lookup has to
        // follow it.
        val addressDetailPanel = findViewById<View>(R.id.addressDetailPanel)
        processor = CompleteAddressProcessor(context, this, addressDetailPanel, simpleView)
        // The providers are lambdas, so each call reads the current state: state.input stays the
        // same object, while pageData is replaced on every setPageData.
        processor.setInputProvider { state.input }
        processor.setBeanProvider { state.pageData?.bean }
        processor.setClearAction { infoView.showCursorIfTitleEmpty() }
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.complete_address_view, this)
        sureButton = findViewById(R.id.sure)
        sureButton.setOnClickListener { v -> this.onSureClicked(v) }

        titleView = findViewById(R.id.completeAddressTitleView)
        titleView.setType(addressNumber)
        // The title click reports the live input object, not a copy, together with which side this
        // view serves.
        titleView.onAddressTitleViewClickListener = {
            inputListener?.onCommonAddressClick(
                inputAddress,
                addressNumber
            )
        }

        simpleView = findViewById(R.id.completeAddressSimpleView)
        simpleView.setAddressType(addressNumber)
        simpleView.setOnClickListener { v -> this.onSimpleClicked(v) }

        infoView = findViewById(R.id.completeAddressInfoView)
        infoView.setProcessIndex(addressNumber)

        completeAddressPhoneView = findViewById(R.id.completeAddressPhoneView)
        completeAddressPhoneView.setPhoneType(addressNumber)
        identificationView = findViewById(R.id.autoIdentificationAddressView)
        lastUsedView = findViewById(R.id.completeAddressLastUsedView)
        // Dismissing the suggestion turns it off in the shared order config, which
        // refreshLastUsedView checks before binding it again.
        lastUsedView.abandonAddressListener = {
            appInstance!!.orderConfig.setLastUsedVisible(false)
            inputListener?.onLastUseCloseClick(addressNumber)
        }
        // Taking the suggestion goes through onAddressSelected like any other choice, and the
        // listener is notified only after that.
        lastUsedView.useAddressListener = { searchResultItem ->
            onAddressSelected(searchResultItem)
            inputListener?.onLastUseClick(addressNumber)
        }
        // In the layout editor the cast and singleton lookup are skipped; outside it, a context
        // that is not an Activity makes the cast throw.
        if (!this.isInEditMode) {
            this.mActivity = context as Activity
            this.appInstance = AppInstance.getInstance()
        }
    }

    /**
     * 加载数据
     */
    fun setPageData(data: CompleteAddressPageData) {
        // Stored first because refreshLastUsedView and state.currentItem below read the new page
        // data.
        this.state.pageData = data

        // 1. 刷新 UI 展示
        bindPageData(data)
        // 一键填写按钮
        refreshLastUsedView()

        // 2. 自动填写逻辑
        if (data.bean.isAutoFill) {
            // 自动填写逻辑
            infoView.fillNoteFromItem(state.currentItem)
            // With auto-fill, the note, detail and phone views are filled from the send or receive
            // entry matching addressNumber; otherwise the same three calls get null, clearing what
            // an earlier page left behind.
            infoView.bindSearchResult(state.currentItem)
            completeAddressPhoneView.fillAddress(state.currentItem)
        } else {
            // 如果不允许自动填写，则清空数据
            infoView.fillNoteFromItem(null)
            infoView.bindSearchResult(null)
            completeAddressPhoneView.fillAddress(null)
        }

        // 3. 设置初始焦点
        titleView.requestFocus()
    }

    private fun bindPageData(data: CompleteAddressPageData) {
        if (AddressCompleteUtil.needsPhoneType(data.bean)) {
            // && binds tighter than ||, so this is true for send with sourceType 1 or receive with
            // sourceType 2; for example, addressNumber 1 with sourceType 1 gives false. When
            // needsPhoneType is false, setPhoneTypeVisible is not called at all.
            val flag = addressNumber == 0 && data.bean.sourceType == 1 || addressNumber == 1 && data.bean.sourceType == 2
            processor.setPhoneTypeVisible(flag)
        }
        //公共部分
        // 地址标题区域
        titleView.bind(data.bean)

        // 详细地址区域
        infoView.bindAddressInfo(data.bean)

        // 手机号信息区域
        completeAddressPhoneView.bindData(data.bean)

        // 地址自动识别
        identificationView.bindData(data, addressNumber)
    }

    /**
     * 抽象出来的数据
     */
    val inputAddress: AddressInputData
        get() = state.input

    /**
     * 地址信息是否没有缺失
     */
    val isAddressEmpty: Boolean
        get() = AddressCompleteUtil.getMissingInfoMessage(this.inputAddress, state.pageData?.bean).isEmpty()


    /**
     * Inner class so that currentItem can read the outer addressNumber; it pairs the page
     * configuration with the one input object that the listeners mutate and the processor reads.
     */
    inner class CompleteAddressState {

        /** 服务端配置 */
        var pageData: CompleteAddressPageData? = null

        /** 用户输入数据 */
        val input: AddressInputData = AddressInputData()

        /** 合成当前选中的地址（用于获取经纬度） */
        val currentItem: SearchResultItem?
            get() {
                if (addressNumber == 0) {
                    return pageData?.sendEntry?.item
                } else if (addressNumber == 1) {
                    return pageData?.receiveEntry?.item
                }
                return null
            }

        // Throws if read before setPageData, because pageData is dereferenced with !!.
        val addressType: Int
            get() = pageData!!.bean.addressType

        // A selected item is always required; a phone is also required unless the bean is a fixed
        // address; special order types also need a name and a note. With pageData null, only the
        // item check applies. For example, a non-fixed, non-special page with an item set but a
        // null phone gives false.
        val isSubmittable: Boolean
            /**
             * 综合判断：按钮是否可用
             */
            get() {
                var canSubmit = true

                // 1. 基础非空校验 (地址、电话)
                if (input.item == null) canSubmit = false
                if (pageData?.bean != null && !pageData!!.bean.isFixedAddress) {
                    if (TextUtils.isEmpty(input.phone)) canSubmit = false
                }

                // 2. 业务类型校验 (特殊单子必须填 姓名 和 备注)
                if (pageData != null && OrderTypeUtil.isSpecialOrderType(pageData!!.bean.addressType)) {
                    // 姓名非空
                    if (TextUtils.isEmpty(input.name)) canSubmit = false
                    // 备注非空
                    if (TextUtils.isEmpty(input.note)) canSubmit = false
                }

                return canSubmit
            }
    }

    /**
     * 刷新“一键添加”按钮状态
     */
    private fun refreshLastUsedView() {
        // While the order config has this disabled, nothing is bound here.
        if (appInstance!!.getOrderConfig().isLastUsedEnabled()) {
            lastUsedView.bindItem(lastUsedAddress)
        }
    }

    /**
     * 获取最近使用地址
     */
    private val lastUsedAddress: SearchResultItem?
        get() {
            if (addressNumber == 0) {
                state.pageData?.bean?.let {
                    return it.sendItem
                }
            } else if (addressNumber == 1) {
                state.pageData?.bean?.let {
                    return it.receiveItem
                }
            }
            return null
        }

    /**
     * 确定按钮点击回调
     */
    private fun onSureClicked(view: View?) {
        // 1. 获取当前缺失的提示信息
        val message = AddressCompleteUtil.getMissingInfoMessage(this.inputAddress, state.pageData?.bean)
        // 2. 没有缺失信息时提交，否则提示
        if (message.isEmpty()) {
            // The same check as isAddressEmpty decides the outcome: an empty missing-info message
            // confirms with the live input object, and any other message is shown as a toast.
            inputListener?.onConfirmClick(state.input, addressNumber)
        } else {
            ToastUtils.showToast(mActivity, message)
        }
    }

    /**
     * 简洁模式点击回调
     */
    private fun onSimpleClicked(view: View?) {
        inputListener?.onSimpleClick(addressNumber)
    }

    fun setPhoneAndName(phone: String?, name: String?) {
        completeAddressPhoneView.fillPhoneAndName(phone, name)
    }

    fun clearInfo() {
        // This only moves focus to the note field; it does not empty any field itself.
        infoView.requestNoteFocus()
    }

    fun dismissPopup() {
        if (addressPopup != null) {
            addressPopup!!.dismiss()
        }
    }

    override fun onDetachedFromWindow() {
        // processor is a val, so a view that is attached again after this keeps the same released
        // instance; resetProcessor calls reset on it.
        processor.release()
        super.onDetachedFromWindow()
    }

    fun isPhoneComplete(): Boolean {
        return processor.isPhoneComplete
    }

    val isPopupShowing: Boolean
        get() = if (addressPopup != null) addressPopup!!.isShowing else false

    fun resetPhoneView() {
        completeAddressPhoneView.requestNameFocus()
    }

    /**
     * 重新设置视图
     */
    fun updateInfoMode(compass: Int) {
        infoView.onBackKey(compass)
    }

    fun clearPhoneView() {
        completeAddressPhoneView.resetPhone()
    }

    fun fillAddress(listItem: SearchResultItem?) {
        infoView.fillNoteFromItem(listItem)
        completeAddressPhoneView.fillAddress(listItem)
    }

    /**
     * A non-empty result first clears the detail view's bound search result; a null or empty list
     * only shows a toast, since showAddressPopup then does nothing.
     */
    fun onAddressesRecognized(lstData: List<SearchResultItem?>?) {
        if (lstData != null && !lstData.isEmpty()) {
            this.infoView.bindSearchResult(null)
        } else {
            ToastUtils.showToast(this.context, "未识别到地址信息，请核实或修改")
        }
        showAddressPopup(lstData)
    }

    fun showAddressPopup(items: List<SearchResultItem?>?) {
        if (items != null && !items.isEmpty()) {
            // The popup and its listeners are built once; later calls show the same popup again
            // with the new items, anchored to the detail view.
            if (addressPopup == null) {
                addressPopup = AddressCandidatePopup(this.mActivity!!)
                addressPopup!!.isOutsideTouchable = true
                // 联动：Popup 选择地址 -> 更新输入框
                addressPopup!!.setOnAddressSelectedListener { item ->
                    infoView.bindSearchResult(item)
                    // A popup choice only rebinds the detail view and notifies the listener;
                    // unlike onAddressSelected, it does not refill the note or phone views.
                    inputListener?.onAddressChanged()
                }

                // 联动：Popup 显示状态变化 -> 通知外部
                addressPopup!!.setOnVisibilityChangeListener { visible ->
                    inputListener?.onPopupVisibilityChanged(
                        visible,
                        this,
                        false
                    )
                }
            }
            addressPopup!!.show(infoView, items)
        }
    }


    /**
     * 重置Processor
     */
    fun resetProcessor() {
        processor.reset()
    }

    fun onAddressSelected(item: SearchResultItem?) {
        // Focus goes to the note field first; the note and phone views are filled, the item is
        // bound to the detail view, and the listener is notified last. A null item passes null to
        // each call.
        clearInfo()
        infoView.fillNoteFromItem(item)
        completeAddressPhoneView.fillAddress(item)
        infoView.bindSearchResult(item)
        inputListener?.onAddressChanged()
    }

    fun setOnAddressInputInfoChangeListener(addressInputInfoChangeListener: AddressInfoChangeListener?) {
        this.inputListener = addressInputInfoChangeListener

        // 将搜索结果列表项点击的回调直接同步给识别框
        identificationView.setOnAddressInfoChangeListener(addressInputInfoChangeListener)
        infoView.setOnAddressMainInfoChangeListener(object :
            CompleteAddressInfoView.AddressMainInfoListener {
            // The address text is stored, then the button state is recomputed from all the checked
            // fields.
            override fun onAddressTextChanged(addressText: String?) {
                state.input.address = addressText
                // 1. 内部状态维护 (更新按钮状态)
                sureButton.setEnabled(state.isSubmittable)
            }

            override fun onAddressItemSelected(searchResultItem: SearchResultItem?) {
                // The item is stored before the processor runs, so processAddressChange and
                // isSubmittable both see the new selection.
                state.input.item = searchResultItem
                processor.processAddressChange(state.pageData?.bean, state.input)
                // 1. 内部状态维护 (更新按钮状态)
                sureButton.setEnabled(state.isSubmittable)
                // 2. 通知外部 (把数据发出去)
                addressInputInfoChangeListener!!.onItemClick(searchResultItem, sureButton)
            }

            override fun onFocusRequested(field: Int) {
                // This callback and its neighbours use the listener passed to this method directly
                // rather than the inputListener field.
                addressInputInfoChangeListener!!.onFocusChanged(field, addressNumber)
            }

            override fun onChooseAddressRequested() {
                addressInputInfoChangeListener!!.onAddressViewChanged(
                    isPopupShowing,
                    this@CompleteAddressView,
                    true
                )
            }
        })
        completeAddressPhoneView.setOnPhoneAndNameListener(
            PhoneListenerAdapter(
                addressInputInfoChangeListener,
                this
            )
        )
    }

    /**
     * Nested adapter that reaches the view's private state and sureButton, which Kotlin allows
     * from a nested class; it writes name, sex and phone into the shared input.
     */
    private class PhoneListenerAdapter(
        private val listener: AddressInfoChangeListener?,
        private val view: CompleteAddressView
    ) : CompleteAddressPhoneView.OnPhoneAndNameListener {

        override fun onPhoneTextChanged(phone: String?) {
            // Changed phone text is only forwarded here; the input's phone is stored from
            // onPhoneInput instead.
            listener?.onAddressBookClick(phone, view.addressNumber)
        }

        override fun onNameTextChanged(name: String?, focused: Boolean) {
            view.state.input.name = name
            view.sureButton.isEnabled = view.state.isSubmittable
        }

        override fun onSexSelected(sex: Int, byClick: Boolean) {
            // 维护性别数据
            view.state.input.sex = sex
            // Sex is saved before the listener is notified; it is not one of the isSubmittable
            // checks, so the button state is left alone.
            listener?.onTypeSelected(sex, byClick, view.addressNumber)
        }

        override fun onPhoneInput(phone: String?, focused: Boolean) {
            view.state.input.phone = phone
            view.sureButton.isEnabled = view.state.isSubmittable
        }

        override fun onPhoneTypeChanged(showTelePhone: Boolean) {
            listener?.onPhoneTypeChanged(showTelePhone, view.addressNumber)
        }

        override fun onPhoneOrNameFocused(action: Int, phone: String?) {
            listener?.onFocusChanged(action, view.addressNumber)
        }
    }
}
