/*
 * Renders a vertical list of payment-method rows and tracks which one is selected. loadPayTypes
 * fetches beans through PayTypeRepository behind a blocking progress dialog, then setPayTypes
 * inflates one row per bean, stores the bean in the row's tag and picks an initial selection.
 * Clicks, refreshPayTypes and applyPayTypeVisibility later read and change those tagged beans, so
 * row tag, bean state and selectedPayType must stay in step. Selection changes and balance
 * shortfalls go to OnPayTypeSelectListener, and the loaded list goes to OnPayTypeListInitListener.
 * The host registers the view as a lifecycle observer so that ON_DESTROY dismisses the dialog and
 * releases the repository.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alvirel.bean.PayMoneyReq
import com.alvirel.bean.PayTypeBean
import com.alvirel.bean.PayTypeRepository
import com.alvirel.common.dialog.BaseProgressDialog
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.pay.R
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ValueConverter
import java.math.BigDecimal

class PayMethodsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener, LifecycleObserver {
    private val payTypeRepository = PayTypeRepository(context)// 支付方式管理器
    /**
     * Rows in the order setPayTypes added them; each row's tag holds its PayTypeBean, which the
     * other methods cast back to read and change.
     */
    private val payMethodViews: MutableList<View> = mutableListOf()
    /**
     * Null until a row is selected; the getters return fixed defaults while it is null.
     */
    private var selectedPayType: PayTypeBean? = null// 已选择的支付方式
    private var payTypeSelectListener: OnPayTypeSelectListener? = null
    /**
     * Kept by loadPayTypes so that setSelectPayType can check orderDiscount when a disabled row is
     * tapped.
     */
    private var payMoneyReq: PayMoneyReq? = null// 订单支付数据
    private var progressDialog: BaseProgressDialog? = null
    private var payTypeListInitListener: OnPayTypeListInitListener? = null

    /**
     * Host callbacks: onPayTypeClick fires after each click on a row that has a bean;
     * onBalanceInsufficient fires when a disabled balance row is tapped without an order discount;
     * onRechargeClick comes from the recharge button of a disabled balance row.
     */
    interface OnPayTypeSelectListener {
        fun onPayTypeClick(payType: Int)
        fun onBalanceInsufficient()
        fun onRechargeClick()
    }

    interface OnPayTypeListInitListener {
        fun onPayTypeListReady(payTypeList: List<PayTypeBean>?)
    }


    init {
        orientation = VERTICAL
        initView()
    }

    private fun initView() {
        // Runs only in the layout editor, where it fills the list with two sample rows so the
        // preview shows content; at runtime the rows come from loadPayTypes.
        if (isInEditMode) {
            val pay = ArrayList<PayTypeBean>()
            val pay1 = PayTypeBean()
            pay1.title = "支付宝支付"
            pay1.visible = true
            pay1.payType = 1
            pay1.price = 100.0
            pay1.enabled = true
            pay1.iconResId = R.drawable.pay_alipay_icon
            pay.add(pay1)
            val pay2 = PayTypeBean()
            pay2.title = "微信支付"
            pay2.visible = true
            pay2.payType = 2
            pay2.price = 100.0
            pay2.enabled = true
            pay2.iconResId = R.drawable.pay_wechat_icon
            pay.add(pay2)
            // -1 requests no preferred type, so the first enabled row gets selected.
            setPayTypes(pay, -1)
        }
    }

    /**
     * Copies a bean's state onto an inflated row. It runs again after subtitle or enabled changes,
     * so each branch sets visibility both ways to undo any earlier binding.
     */
    private fun bindPayTypeView(view: View?, payTypeBean: PayTypeBean) {
        view?.apply {
            visibility = if (payTypeBean.visible) VISIBLE else GONE
            val payIcon = view.findViewById<View>(R.id.pay_img_icon)
            val payTitle = view.findViewById<TextView>(R.id.pay_title_tv)
            val payTitleSub = view.findViewById<TextView>(R.id.pay_subtitle_tv)
            val upLogoView = view.findViewById<View>(R.id.upLogoView)
            val labelView = view.findViewById<ActivityInfoLabelView>(R.id.activityInfoLabelView)
            view.findViewById<View>(R.id.pay_img_circle).isEnabled = payTypeBean.enabled
            // A disabled bean shows its unselected icon and a disabled title, so the row appears
            // greyed out.
            payIcon.setBackgroundResource(
                if (payTypeBean.enabled) payTypeBean.iconResId else payTypeBean.unSelectIconResId
            )
            payTitle.text = payTypeBean.title
            payTitle.isEnabled = payTypeBean.enabled
            // Types 12 and 13 show the same extra logo; every other type hides it.
            when (payTypeBean.payType) {
                12 -> {
                    upLogoView.setBackgroundResource(R.drawable.pay_yinlian_icon)
                    upLogoView.visibility = VISIBLE
                }
                13 -> {
                    upLogoView.setBackgroundResource(R.drawable.pay_yinlian_icon)
                    upLogoView.visibility = VISIBLE
                }
               else -> {
                    upLogoView?.visibility = GONE
                }
            }
            if (payTypeRepository.hasSubtitle(payTypeBean)) {
                payTitleSub.visibility = VISIBLE
                payTitleSub.text = payTypeBean.subtitle
                payTitleSub.isEnabled = payTypeBean.enabled
            } else {
                payTitleSub.visibility = GONE
            }
            if (payTypeRepository.hasLabels(payTypeBean)) {
                labelView.visibility = VISIBLE
                labelView.setLabels(payTypeBean.labels)
            } else {
                labelView.visibility = GONE
            }
            // Only the balance layout may contain the recharge button, so the lookup can return
            // null.
            if (payTypeBean.payType == 0) {
                val go: View? = view.findViewById(R.id.pay_go_recharge)
                if (go != null) {
                    if (payTypeBean.enabled) {
                        go.visibility = GONE
                    } else {
                        go.visibility = GONE
                        go.setOnClickListener { payTypeSelectListener?.onRechargeClick() }
                    }
                }
            }
        }
    }

    /**
     * 设置支付方式
     */
    private fun setSelectPayType(view: View) {
        // The bean is read from the clicked view, not from each row, so every pass tests the same
        // bean. If that bean is enabled, the clicked row becomes selected and all other rows are
        // deselected. If it is disabled, the selection stays as it was and only the pass over the
        // clicked row reacts.
        for (i in payMethodViews.indices) {
            val payView: View = payMethodViews.get(i)
            var bean: PayTypeBean? = null
            try {
                // A tag that is not a PayTypeBean is logged and the row is skipped.
                bean = view.getTag() as PayTypeBean
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (bean != null) {
                if (bean.enabled) {
                    if (payView === view) {
                        selectedPayType = bean
                        payView.isSelected = true
                    } else {
                        payView.isSelected = false
                    }
                } else if (payView === view) {
                    when (bean.payType) {
                        0 -> {
                            // A positive orderDiscount turns the tap on a disabled balance row
                            // into a toast only; otherwise the host is told the balance is short.
                            // A null request counts as no discount.
                            if ((payMoneyReq?.orderDiscount ?: 0) > 0) {
                                ToastUtils.showToast(context, "购买优惠券不可使用余额支付哦~")
                            } else {
                                payTypeSelectListener?.onBalanceInsufficient()
                            }
                        }
                        8 -> {
                            if ((payMoneyReq?.orderDiscount ?: 0) > 0) {
                                ToastUtils.showToast(context, "购买优惠券不可使用企业支付哦~")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置界面显示的支付方式
     * @param payTypeList List<PayTypeBean>
     * @param payType Int
     */
    fun setPayTypes(payTypeList: List<PayTypeBean>, payType: Int) {
        // With an empty list, only the child views are removed; payMethodViews and selectedPayType
        // keep their earlier values.
        removeAllViews()
        if (payTypeList.isNotEmpty()) {
            payMethodViews.clear()
            var selectedView: View? = null
            for (i in payTypeList.indices) {
                val bean = payTypeList[i]
                // Balance rows (type 0) use their own layout, and the recharge-button lookup in
                // bindPayTypeView depends on that layout.
                val layoutId = if (bean.payType == 0) {
                    R.layout.pay_order_balance_layout
                } else {
                    R.layout.order_confirm_method_item
                }
                // Inflated with a null parent, so the root's layout_ attributes are not applied
                // and addView gives the row default LinearLayout params.
                val view: View = LayoutInflater.from(context).inflate(layoutId, null)
                bindPayTypeView(view, bean)
                view.tag = bean
                addView(view)
                payMethodViews.add(view)
                view.setOnClickListener(this)
                // A requested type wins only if its bean is enabled, and if several rows share
                // that type the last one is kept. Example: payType 2 with an enabled type-2 bean
                // selects that row.
                if (payType != -1 && payType == bean.payType && bean.enabled) {
                    selectedView = view
                }
            }
            // Fallback: the first enabled row in list order. If no row is enabled, nothing is
            // selected and selectedPayType keeps its earlier value.
            if (selectedView == null) {
                for (i in payMethodViews.indices) {
                    val view: View = payMethodViews.get(i)
                    var bean: PayTypeBean? = null
                    try {
                        bean = view.tag as PayTypeBean
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (bean != null) {
                        if (bean.enabled) {
                            selectedView = view
                            break
                        }
                    }
                }
            }
            if (selectedView != null) {
                setSelectPayType(selectedView)
            }
        }
    }

    /**
     * 获取支付名字
     */
    fun getSeName(): String {
        // These defaults apply until some row has been selected.
        return selectedPayType?.seName ?: "手机pay"
    }

    /**
     * 获取支付标记
     */
    val seType: String
        get() = selectedPayType?.seType ?: "-1"

    /**
     * 获取选择的支付方式
     */
    fun getSelectedPayType(): Int {
        // -1 means no selection, the same value setPayTypes accepts as "no preference".
        return selectedPayType?.payType ?: -1
    }

    /**
     * 设置支付方式的显示
     * @param isWalk Boolean
     */
    fun applyPayTypeVisibility(isWalk: Boolean) {
        // In walk mode only types 1 and 2 stay visible, and the first visible row in row order
        // becomes selected, replacing any earlier choice. The flag is written into each bean so
        // that a later rebind keeps it.
        if (isWalk) {
            selectedPayType = null
            for (i in payMethodViews.indices) {
                val view: View = payMethodViews.get(i)
                var bean: PayTypeBean? = null
                try {
                    bean = view.tag as PayTypeBean
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (bean != null) {
                    when (bean.payType) {
                        1, 2 -> {
                            bean.visible = true
                        }
                        else -> {
                            bean.visible = false
                        }
                    }
                    view.visibility = if (bean.visible) VISIBLE else GONE
                    // selectedPayType was cleared above, so this picks the first visible row, and
                    // every row after it is deselected.
                    if (selectedPayType == null && bean.visible) {
                        view.isSelected = true
                        selectedPayType = bean
                    } else {
                        view.isSelected = false
                    }
                }
            }
        } else {
            // Leaving walk mode shows every row again but keeps the current selection and the
            // rows' isSelected states.
            for (i in payMethodViews.indices) {
                val view: View = payMethodViews.get(i)
                var bean: PayTypeBean? = null
                try {
                    bean = view.tag as PayTypeBean
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (bean != null) {
                    bean.visible = true
                    view.visibility = VISIBLE
                }
            }
        }
    }

    /**
     * 刷新支付方式
     * @param changePayType Int
     * @param needPayMoneyBean PayMoneyReq?
     */
    fun refreshPayTypes(changePayType: Int, needPayMoneyBean: PayMoneyReq?) {
        // Affordability is checked only for balance (type 0) with a non-null request. For any
        // other type, isEnabled stays true and the chosen type is selected directly.
        var balance = "0"
        var isEnabled = true
        if (changePayType == 0 && needPayMoneyBean != null) {
            // The getPayTypeCode value is used as the balance text. A non-numeric string makes the
            // BigDecimal constructor throw NumberFormatException.
            balance = needPayMoneyBean.getPayTypeCode() ?: "0"
            val price = BigDecimal(needPayMoneyBean.payMoney)
            // Example: balance "30" against payMoney 25 gives compareTo 1, so the row is enabled.
            // Balance "20" gives -1, so the row is not selected and only its subtitle is
            // rewritten.
            isEnabled = BigDecimal(balance).compareTo(price) >= 0
        }
        for (i in payMethodViews.indices) {
            val view: View = payMethodViews.get(i)
            var bean: PayTypeBean? = null
            try {
                bean = view.tag as PayTypeBean
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (bean != null) {
                // When affordable, the row matching changePayType is enabled and selected, and
                // other rows are deselected. If no row matches, selectedPayType keeps its earlier
                // value.
                if (isEnabled) {
                    if (changePayType == bean.payType) {
                        bean.enabled = true
                        selectedPayType = bean
                        view.isSelected = true
                        if (changePayType == 0) {// 余额支付
                            // The subtitle text comes from the repository, and the row is rebound
                            // so the new text appears.
                            bean.subtitle = payTypeRepository.describeBalance(balance, true)
                            bindPayTypeView(view, bean)
                        }
                    } else if (changePayType == 0 && bean.payType == 5) {
                        bean.enabled = true
                        bindPayTypeView(view, bean)
                        view.isSelected = false
                    } else {
                        view.isSelected = false
                    }
                } else {
                    // When the balance falls short, selection and enabled state stay unchanged;
                    // only the matching row's subtitle is updated.
                    if (changePayType == bean.payType) {
                        bean.subtitle = payTypeRepository.describeBalance(balance, false)
                        bindPayTypeView(view, bean)
                    }
                }
            }
        }
    }

    /**
     * 显示所有支付方式
     */
    fun showAllPayTypes() {
        // Has the same effect as applyPayTypeVisibility(false): every bean and row becomes
        // visible, and the selection is untouched.
        for (i in payMethodViews.indices) {
            val view: View = payMethodViews.get(i)
            var bean: PayTypeBean? = null
            try {
                bean = view.tag as PayTypeBean
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (bean != null) {
                if (!bean.visible) {
                    bean.visible = true
                }
                view.visibility = VISIBLE
            }
        }
    }

    private fun showProgressDialog() {
        // Dismissing first ensures only one dialog is held. The dialog cannot be cancelled, so it
        // stays until the load callback or onDestroy dismisses it.
        dismissProgressDialog()
        progressDialog = com.milanix.paotui.customer.dialog.BaseProgressDialog(context, "正在加载数据，请稍后...")
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.setCancelable(false)
        progressDialog?.show()
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }


    /**
     * 初始化支付方式
     * @param needPayMoneyBean PayMoneyReq?
     * @param appInstance AppInstance
     * @param payType Int
     */
    fun loadPayTypes(needPayMoneyBean: PayMoneyReq?, appInstance: AppInstance, payType: Int) {
        // A null request does nothing: no dialog is shown and the existing rows stay.
        if (needPayMoneyBean != null) {
            payMoneyReq = needPayMoneyBean
            showProgressDialog()
            // The rows leave the screen now, but payMethodViews still refers to them until
            // setPayTypes runs in the callback.
            removeAllViews()
            payTypeRepository.loadPayTypes(
                ValueConverter.convert(needPayMoneyBean.getPayTypeItems()),
                needPayMoneyBean,
                appInstance,
                object : PayTypeRepository.PayTypeLoadListener {
                    override fun onPayTypesLoaded(payTypeList: MutableList<PayTypeBean>) {
                        dismissProgressDialog()
                        // Drops the first disabled type-13 bean. The break is needed because
                        // continuing to iterate after a removal would throw
                        // ConcurrentModificationException on a standard ArrayList.
                        for (bean in payTypeList) {
                            if (bean.payType == 13) {
                                if (!bean.enabled) {
                                    payTypeList.remove(bean)
                                    break
                                }
                            }
                        }
                        setPayTypes(payTypeList, payType)
                        if (payTypeListInitListener != null) {
                            // The listener receives the filtered list, the same list passed to
                            // setPayTypes.
                            payTypeListInitListener?.onPayTypeListReady(payTypeList)
                        }
                    }
                })
        }
    }

    override fun onClick(view: View) {
        // Selection runs before the host callback, so getSelectedPayType already reflects the
        // click. The callback fires even for disabled rows and passes their type.
        setSelectPayType(view)
        var bean: PayTypeBean? = null
        try {
            bean = view.tag as PayTypeBean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (payTypeSelectListener != null && bean != null) payTypeSelectListener?.onPayTypeClick(bean.payType)
    }

    /**
     * Runs only if the host adds this view as an observer of its lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        dismissProgressDialog()
        payTypeRepository.release()
    }

    fun setOnPayTypeListInitListener(listener: OnPayTypeListInitListener?) {
        payTypeListInitListener = listener
    }

    fun setOnPayTypeSelectListener(listener: OnPayTypeSelectListener?) {
        this.payTypeSelectListener = listener
    }
}
