/*
 * Shows the extra-fee options for an order passed in the launching intent, lets the user pick a
 * theme, an optional property item and an amount, then submits and opens a payment screen.
 * AdditionalFeeController holds the order, the selected theme and the network tasks.
 * AdditionalViewController owns the views and sends user input back through the activity's thin
 * wrapper methods, which forward to the fee controller. initData must build the view controller
 * first, because the fee controller starts loading in its onCreate and its callbacks draw through
 * the view controller. A RESULT_OK for request 109 swaps the content for a success layout.
 */
package com.dradevio.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.alvirel.activity.ActivityDelegate
import com.alvirel.activity.BaseViewController
import com.alvirel.bean.PayMoneyReq
import com.alvirel.bean.PaySpecialMoneyModel
import com.alvirel.bean.PayTypeListBean
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.view.PacketPropertyView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.asyn.net.CommentSubmitTask
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.bean.RedPacketTheme
import com.dradevio.bean.TrackParams
import com.dradevio.net.FeeTask
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.IntentFactory
import com.dradevio.view.AdditionalFeeView
import com.dradevio.view.MoneyStandardView
import finals.head.AppBar
import finals.view.EmptyPageView
import finals.view.drag.DragSwitchView
import v2.Route
import java.util.ArrayList
import java.util.Locale

@Route(path = "/activity/additionalfeeactivity")
class AdditionalFeeActivity : BaseActivity() {

    /**
     * Both controllers stay null until initData runs from onCreate, and the wrapper methods below
     * use !!, so none of them may be called earlier.
     */
    private var controller: AdditionalViewController? = null
    private var feeController: AdditionalFeeController? = null

    fun canSubmit(): Boolean {
        return feeController!!.canSubmit()
    }

    fun getSelectedTheme(): RedPacketTheme? {
        return feeController!!.getSelectedTheme()
    }

    fun submitRedPacket() {
        feeController!!.submitRedPacket()
    }

    fun loadAdditionalFees() {
        feeController!!.loadAdditionalFees()
    }

    /**
     * Read by startPay to fill the extended note from the property item picked in the property
     * view.
     */
    val selectedProperty: RedPacketTheme.PropertyItem?
        get() = controller!!.selectedProperty

    fun setSelectedTheme(theme: RedPacketTheme?) {
        feeController!!.setSelectedTheme(theme)
    }

    fun setMoney(money: String?) {
        feeController!!.setMoney(money)
    }

    /**
     * The type is the same 23 that getPageType returns. Content must be non-null because of the
     * !!; leaving it out sends an empty string.
     */
    private fun reportEvent(position: Int, content: String? = "") {
        val builder = TrackParams.Builder()
            .setType(23)
            .setPosition(position)
        val params = builder
            .setContent(content!!)
            .setTimestamp(resumeElapsedRealtime)
            .build()
        ActivityLauncher2.reportClick(this, params)
    }

    fun showThemes(themes: List<RedPacketTheme>?) {
        controller!!.showFees(themes)
    }

    fun showError(netError: Boolean, msg: String?) {
        controller!!.showError(netError, msg)
    }

    /**
     * The order matters: AdditionalFeeController.onCreate may call loadAdditionalFees at once, and
     * its callbacks reach showThemes and showError, which need the view controller to exist.
     */
    private fun initData() {
        controller = AdditionalViewController(this)
        controller!!.initViews()
        feeController = AdditionalFeeController(this)
        feeController!!.onCreate()
    }

    /**
     * 109 is the request code startPay uses to launch the payment screen. Only a RESULT_OK for
     * that code switches to the success view; any other result leaves the screen as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 109 && resultCode == RESULT_OK) {
            controller?.showSuccess()
        }
    }

    override fun getPageType(): Int {
        return 23
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.dradevio.uufreight.R.layout.activity_additional_fee)
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending fee and submit tasks and drops the drag view so no callback runs after
        // the activity is gone.
        feeController?.release()
    }

    /**
     * Owns the non-view state: the order read from the intent, the selected theme that user input
     * is merged into, and the two network tasks, each cancelled before it is replaced.
     */
    inner class AdditionalFeeController(activity: BaseActivity) : ActivityDelegate(activity) {

        private var feeTask: FeeTask? = null
        private var payTask: CommentSubmitTask? = null

        private val feeActivity: AdditionalFeeActivity
        private val themes: MutableList<RedPacketTheme>

        /**
         * Starts as an empty RedPacketTheme rather than null, so later selections are merged into
         * this one object. It becomes null only through setSelectedTheme(null).
         */
        private var selectedTheme: RedPacketTheme? = null
        private var dragView: DragSwitchView? = null
        private var order: OrderModel? = null

        init {
            themes = ArrayList()
            selectedTheme = RedPacketTheme()
            feeActivity = activity as AdditionalFeeActivity
            init()
        }

        /**
         * Drops any earlier drag view before creating a new one. The listener ignores callbacks
         * where the status did not change, and reports event 303 only when the previous status was
         * -3.
         */
        private fun init() {
            dismissDragView()
            dragView = DragSwitchView(activity)
            dragView!!.setOnDragListener(object : DragSwitchView.OnDragListener {
                override fun onDrag(lastStatus: Int, currentStatus: Int, height: Int, totalHeight: Int) {
                    if (lastStatus == currentStatus) {
                        return
                    }
                    if (lastStatus == -3) {
                        reportEvent(303)
                    }
                }
            })
        }

        private fun dismissDragView() {
            if (dragView != null) {
                dragView?.reset()
                dragView = null
            }
        }

        /**
         * Does nothing unless the pay info, the selected theme and the order are all present. The
         * extended note stays "0" for themes without property items. Otherwise it is the type of
         * the picked property, or 0 if none is picked. For example, picking an item of type 2
         * gives "2". The result comes back to onActivityResult with code 109.
         */
        private fun startPay(payInfo: PayTypeListBean?) {
            if (payInfo != null && selectedTheme != null && order != null) {
                val data = PaySpecialMoneyModel()
                data.orderId = order!!.orderNo
                data.payFlag = order!!.goodsQuantity
                data.extendedInfo = order!!.orderStatus.toString()
                data.businessType = "9"
                data.extendedId = selectedTheme!!.id
                var extendedNote = "0"
                val property = selectedTheme!!.propertyItems
                if (property != null && !property.isEmpty()) {
                    val item = feeActivity.selectedProperty
                    var type = 0
                    if (item != null) {
                        type = item.type
                    }
                    extendedNote = type.toString()
                }
                data.extendedNote = extendedNote
                val money = selectedTheme!!.money
                val payReq = PayMoneyReq(money, payInfo, data)
                val intent = IntentFactory.getPayMoneyIntent(activity, payReq)
                ActivityLauncher.startActivityForResult(activity, intent, 109)
            }
        }

        /**
         * Nulls the field after cancelling so the next submit always builds a fresh task.
         */
        private fun cancelPayTask() {
            if (payTask != null) {
                payTask?.cancel()
                payTask = null
            }
        }

        private fun cancelFeeTask() {
            if (feeTask != null) {
                feeTask?.cancel()
                feeTask = null
            }
        }

        fun getOrder(): OrderModel? {
            return order
        }

        fun setOrder(order: OrderModel?) {
            this.order = order
        }

        /**
         * Stores the amount as a two-decimal string and writes only when it differs. For example,
         * "5" becomes "5.00", while null, "" or an unparseable "abc" become "0.00".
         */
        fun setMoney(money: String?) {
            if (selectedTheme != null) {
                val v = formatMoney(money)
                if (!TextUtils.equals(v, selectedTheme!!.money)) {
                    selectedTheme!!.money = v
                }
            }
        }

        private fun formatMoney(money: String?): String {
            var m = 0.0
            try {
                if (!TextUtils.isEmpty(money)) {
                    m = money!!.toDouble()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return String.format(Locale.US, "%.2f", m)
        }

        fun getThemes(): List<RedPacketTheme> {
            return themes
        }

        fun getSelectedTheme(): RedPacketTheme? {
            return selectedTheme
        }

        /**
         * A non-null theme is copied into the existing selectedTheme object by merge, so the
         * reference held here never changes to the passed instance.
         */
        fun setSelectedTheme(theme: RedPacketTheme?) {
            if (theme != null) {
                selectedTheme!!.merge(theme)
            } else {
                selectedTheme = null
            }
        }

        fun release() {
            cancelPayTask()
            cancelFeeTask()
            dismissDragView()
        }

        /**
         * Returns at once without an order. On success the callback uses the returned task's pay
         * type to call startPay, then clears payTask in every success case. Errors only show a
         * toast, and nothing is retried.
         */
        fun submitRedPacket() {
            if (order == null) {
                return
            }
            cancelPayTask()
            payTask = CommentSubmitTask(activity, object : NetCallbacks.Callback {
                override fun onSuccess(netModel: Any?, code: NetResult.ResponseCode?) {
                    if (netModel is CommentSubmitTask) {
                        payTask = netModel
                        startPay(payTask!!.payTypeBean)
                    }
                    payTask = null
                }

                override fun onError(netModel: Any?, code: NetResult.ResponseCode?) {
                    ToastUtils.showToast(activity, code)
                }

                override fun onFinish(netModel: Any?) {}
            })
            // The same "9" is written as businessType in startPay.
            payTask!!.submit(order!!.orderNo, "9")
        }

        /**
         * Needs a non-null order because of order!!. onCreate returns before calling this when the
         * intent has no order. Success passes the themes to showThemes, which handles null or
         * empty lists. Any error shows the network-error page, whose retry button calls this
         * method again.
         */
        fun loadAdditionalFees() {
            cancelFeeTask()
            feeTask = FeeTask(activity, object : NetCallbacks.Callback {
                override fun onSuccess(netModel: Any?, code: NetResult.ResponseCode?) {
                    if (netModel !is FeeTask) {
                        return
                    }
                    feeActivity.showThemes(netModel.themes)
                }

                override fun onError(netModel: Any?, code: NetResult.ResponseCode?) {
                    feeActivity.showError(true, code?.message)
                }

                override fun onFinish(netModel: Any?) {}
            })
            feeTask!!.Load(order!!.orderNo)
        }

        /**
         * Reads the order from the "OrderModel" extra. Finishing and returning when it is missing
         * keeps loadAdditionalFees from running with a null order.
         */
        override fun onCreate() {
            super.onCreate()
            order = this@AdditionalFeeActivity.intent.getParcelableExtra<OrderModel>("OrderModel")
            if (order == null) {
                feeActivity.finish()
                return
            }
            loadAdditionalFees()
        }

        /**
         * Checks run in order: no theme, empty amount, amount not above zero, below minMoney,
         * above maxMoney. The first failure shows its toast and returns false. For example, with
         * minMoney 1 and maxMoney 200, "0.50" fails the minimum check and "250.00" fails the
         * maximum check.
         */
        fun canSubmit(): Boolean {
            if (selectedTheme == null) {
                ToastUtils.showToast(activity, "请选择红包主题")
                return false
            }
            if (TextUtils.isEmpty(selectedTheme!!.money)) {
                ToastUtils.showToast(activity, "请输入红包金额")
                return false
            }
            val money = selectedTheme!!.money!!.toDouble()
            if (money <= 0) {
                ToastUtils.showToast(activity, "请输入正确的红包金额")
                return false
            }
            if (money < selectedTheme!!.minMoney) {
                ToastUtils.showToast(
                    activity,
                    "单个红包金额不可低于" + selectedTheme!!.minMoney + "元"
                )
                return false
            }
            if (money > selectedTheme!!.maxMoney) {
                ToastUtils.showToast(
                    activity,
                    "单个红包金额不可超过" + selectedTheme!!.maxMoney + "元"
                )
                return false
            }
            return true
        }
    }

    /**
     * Finds and wires the screen's views and turns user actions into calls on the activity. It
     * also switches the content area between the fee list, the empty/error page and the success
     * view.
     */
    inner class AdditionalViewController(val feeActivity: AdditionalFeeActivity) :
        BaseViewController() {

        var appBar: AppBar? = null
        var feeView: AdditionalFeeView? = null
        var moneyEdit: EditText? = null
        var payButton: TextView? = null
        var tipLayout: View? = null
        var propertyLayout: View? = null
        var propertyTitle: TextView? = null
        var propertyView: PacketPropertyView? = null
        var additionalLayout: View? = null
        var otherLayout: FrameLayout? = null
        var emptyView: EmptyPageView? = null
        private var standardView: MoneyStandardView? = null
        private var standardTitle: TextView? = null

        var moneyWatcher: TextWatcher? = null

        val selectedProperty: RedPacketTheme.PropertyItem?
            get() = propertyView!!.selectedModel

        /**
         * The pay button starts disabled and is enabled only by updatePayButton once the watcher
         * sees a positive amount.
         */
        override fun initViews() {
            appBar = this@AdditionalFeeActivity.findViewById(com.dradevio.home.main.R.id.app_bar)
            appBar!!.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
                override fun onHeadViewClick(type: Int, view: View?) {
                    if (type == AppBar.TYPE_BACK) {
                        this@AdditionalFeeActivity.finish()
                    }
                }
            })
            feeView = this@AdditionalFeeActivity.findViewById(com.dradevio.uufreight.R.id.red_packet_themes)
            feeView!!.setThemeSelectedListener(object : AdditionalFeeView.ThemeSelectedListener {
                // Selecting a theme merges it, reports event 302 with its title and refreshes the
                // fee standard and property list. The amount field is unlocked and prefilled from
                // the theme's money only when the theme has no property items. Otherwise the
                // amount is set later, when a property item is picked.
                override fun onThemeSelected(theme: RedPacketTheme?) {
                    if (theme == null) {
                        return
                    }
                    feeActivity.setSelectedTheme(theme)
                    feeActivity.reportEvent(302, theme.title)
                    showStandardView(theme)
                    showPropertyList(theme.propertyItems, theme.propertyTitle)
                    if (theme.propertyItems == null || theme.propertyItems!!.isEmpty()) {
                        setMoneyEditable(true)
                        setMoneyText(theme.money)
                    }
                }
            })
            propertyView = this@AdditionalFeeActivity.findViewById(com.dradevio.uufreight.R.id.weight_view)
            propertyView!!.setOnWeightCallback(object : PacketPropertyView.OnWeightCallback {
                // Flag -1 marks the extra "other amount" entry added in showPropertyList, the only
                // case that leaves the field editable. setMoneyText then fires the watcher, which
                // stores the amount again in normalised form.
                override fun onWeightSelected(item: RedPacketTheme.PropertyItem?) {
                    item?.let {
                        setMoneyEditable(item.flag == -1)
                        feeActivity.setMoney(item.value)
                        setMoneyText(item.value)
                    }
                }
            })
            propertyLayout = this@AdditionalFeeActivity.findViewById(com.dradevio.uufreight.R.id.packet_property_ll)
            propertyTitle = this@AdditionalFeeActivity.findViewById(com.dradevio.uufreight.R.id.property_title)
            tipLayout = this@AdditionalFeeActivity.findViewById(com.dradevio.uufreight.R.id.packet_tip_ll)
            payButton = this@AdditionalFeeActivity.findViewById(com.dradevio.uufreight.R.id.send_red_packet_btn)
            payButton!!.isEnabled = false
            payButton!!.setOnClickListener { onPayClick() }

            moneyWatcher = object : TextWatcher {

                // Holds the text as it was before each edit, so afterTextChanged can put it back
                // when the new text is rejected.
                var mLastTextSize: String = ""

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    mLastTextSize = charSequence?.toString() ?: ""
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                // An empty field disables the button and shows the label without an amount. For
                // "12.345" the dot is at index 2 and 6 - 2 = 4 > 3, so the edit is reverted.
                // "12.34" gives 5 - 2 = 3 and is accepted. Amounts above the theme maximum are
                // also reverted. Anything else is stored as two decimals and updates the button.
                override fun afterTextChanged(editable: Editable?) {
                    if (TextUtils.isEmpty(editable)) {
                        updatePayButton(0.0)
                        return
                    }
                    val text = editable.toString()
                    // Restore the previous text when more than two decimal places are entered
                    if (text.contains(".") && text.length - text.indexOf(".") > 3) {
                        // setText here runs this watcher again on the restored text. The cursor is
                        // then moved to the end so typing continues after the restored digits.
                        moneyEdit!!.setText(mLastTextSize)
                        moneyEdit!!.setSelection(moneyEdit!!.text.length)
                        return
                    }
                    val money = parseMoney(text)
                    // checkMaxMoney also returns true when the fee controller has no selected
                    // theme, so every entry is reverted in that state.
                    if (checkMaxMoney(money)) {
                        moneyEdit!!.setText(mLastTextSize)
                        moneyEdit!!.setSelection(moneyEdit!!.text.length)
                        return
                    }
                    val formatMoney = String.format(Locale.US, "%.2f", money)
                    feeActivity.setMoney(formatMoney)
                    moneyEdit!!.setSelection(editable!!.length)
                    updatePayButton(money)
                }
            }

            moneyEdit = this@AdditionalFeeActivity.findViewById(com.dradevio.uufreight.R.id.red_packet_money_et)
            moneyEdit!!.addTextChangedListener(moneyWatcher)
            additionalLayout = this@AdditionalFeeActivity.findViewById(com.dradevio.uufreight.R.id.additional_ll)
            otherLayout = this@AdditionalFeeActivity.findViewById(com.dradevio.uufreight.R.id.other_layout)
            standardTitle = this@AdditionalFeeActivity.findViewById(com.dradevio.uufreight.R.id.moneyStandardTitleView)
            standardView = this@AdditionalFeeActivity.findViewById(com.dradevio.uufreight.R.id.moneyStandardView)
        }

        /**
         * Validation toasts come from canSubmit. Event 304 is reported only for amounts that pass.
         */
        private fun onPayClick() {
            if (feeActivity.canSubmit()) {
                feeActivity.reportEvent(304)
                feeActivity.submitRedPacket()
            }
        }

        /**
         * A null or empty list shows the non-network empty page, which has no retry button.
         * Otherwise the list is shown and the empty/error area is hidden.
         */
        fun showFees(themes: List<RedPacketTheme>?) {
            if (themes == null || themes.isEmpty()) {
                showError(false, "暂无补差价数据")
                return
            }
            feeView!!.setItems(themes)
            additionalLayout!!.visibility = View.VISIBLE
            otherLayout!!.visibility = View.GONE
        }

        /**
         * The single EmptyPageView is created lazily and reused. Its click handler reloads the
         * fees. For non-network errors the button and subtitle texts are set to empty strings.
         */
        fun showError(netError: Boolean, msg: String?) {
            payButton!!.visibility = View.GONE
            additionalLayout!!.visibility = View.GONE
            otherLayout!!.removeAllViews()
            otherLayout!!.visibility = View.VISIBLE
            if (emptyView == null) {
                emptyView = EmptyPageView(feeActivity)
                emptyView!!.setOnItemClickListener(object : EmptyPageView.OnItemClickListener {
                    override fun onItemClick(index: Int) {
                        feeActivity.loadAdditionalFees()
                    }
                })
            }
            emptyView!!.setIconBackground(if (netError) com.dradevio.net.R.drawable.empty_net_error_icon else com.dradevio.ui.R.drawable.icon_null_additional)
            emptyView!!.setTitleText(msg)
            emptyView!!.setButtonText(if (netError) "刷新重试" else "")
            emptyView!!.setSubTitleText(if (netError) "小U提醒你检查网络设置" else "")
            emptyView!!.attachTo(otherLayout)
        }

        /**
         * Hides the form and pay button and replaces whatever is in the other layout with the
         * inflated success layout.
         */
        fun showSuccess() {
            payButton!!.visibility = View.GONE
            additionalLayout!!.visibility = View.GONE
            otherLayout!!.removeAllViews()
            otherLayout!!.visibility = View.VISIBLE
            val successView = LayoutInflater.from(feeActivity)
                .inflate(com.dradevio.uufreight.R.layout.include_additional_success, null)
            otherLayout!!.addView(successView)
        }

        /**
         * Returns true, meaning reject, both when there is no selected theme and when the amount
         * is above maxMoney. Only the second case shows a toast.
         */
        private fun checkMaxMoney(money: Double): Boolean {
            val theme = this@AdditionalFeeActivity.getSelectedTheme() ?: return true
            if (money > theme.maxMoney) {
                ToastUtils.showToast(
                    feeActivity,
                    "单个红包金额不可超过" + theme.maxMoney + "元"
                )
                return true
            }
            return false
        }

        /**
         * Zero, negative or unparseable values clear the field. Either setText fires the money
         * watcher, which updates the stored amount and the pay button.
         */
        private fun setMoneyText(money: String?) {
            val d = parseMoney(money)
            if (d > 0) {
                moneyEdit!!.setText(String.format(Locale.US, "%.2f", d))
            } else {
                moneyEdit!!.setText("")
            }
        }

        /**
         * Empty or unparseable input gives 0.0 after printing the stack trace. Callers treat 0.0
         * as "no amount".
         */
        private fun parseMoney(money: String?): Double {
            var d = 0.0
            try {
                if (!TextUtils.isEmpty(money)) {
                    d = money!!.toDouble()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return d
        }

        /**
         * For example, 12.5 gives the base label followed by "12.50" and the unit suffix. For zero
         * or below, the base label stays alone and the button is disabled.
         */
        private fun updatePayButton(money: Double) {
            val builder = StringBuffer("去支付")
            if (money > 0) {
                val smoney = String.format("%.2f", money)
                builder.append(smoney)
                builder.append("元")
            }
            payButton!!.isEnabled = money > 0
            payButton!!.text = builder.toString()
        }

        /**
         * Copies the theme's list before adding the "other amount" entry, so the theme's own
         * property list is not changed. That entry has value "0" and flag -1. Picking it therefore
         * sets the stored amount to "0.00", empties the field and unlocks it for typing.
         */
        private fun showPropertyList(properties: List<RedPacketTheme.PropertyItem>?, title: String?) {
            if (properties == null || properties.isEmpty()) {
                propertyLayout!!.visibility = View.GONE
                return
            }
            propertyLayout!!.visibility = View.VISIBLE
            val list = ArrayList(properties)
            list.add(
                RedPacketTheme.PropertyItem(
                    0,
                    "其他金额", "0", -1
                )
            )
            propertyView!!.setItems(list)
            propertyTitle!!.text = title
        }

        /**
         * Turning focus off stops the user typing, but setText from code still changes the field
         * and fires the watcher.
         */
        private fun setMoneyEditable(editable: Boolean) {
            moneyEdit!!.isFocusable = editable
            moneyEdit!!.isFocusableInTouchMode = editable
            if (editable) {
                moneyEdit!!.requestFocus()
            }
        }

        /**
         * Hides the tip section when the theme has no fee items. Otherwise it shows them under the
         * theme title followed by a fixed suffix.
         */
        private fun showStandardView(theme: RedPacketTheme) {
            val feeItems = theme.feeItems
            if (feeItems == null || feeItems.size <= 0) {
                tipLayout!!.visibility = View.GONE
                return
            }
            tipLayout!!.visibility = View.VISIBLE
            standardView!!.showItems(feeItems)
            standardTitle!!.text = theme.title + "费用参考标准"
        }
    }
}
