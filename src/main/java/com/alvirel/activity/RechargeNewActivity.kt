/*
 * An account recharge screen: it loads pay types and balance information, lets the user choose or
 * type an amount, and launches a payment screen for it. The activity builds a
 * RechargeViewController, which owns the views and click handling, and a RechargePresenter, which
 * owns network requests, dialogs and payment launching. The two call each other through the
 * activity's viewController and presenter fields. Loaded data flows from requestPayTypes into
 * showBalance and the RechargeNewView. A confirm tap runs the protocol check and then
 * startRecharge, and the payment result comes back through onActivityResult to the presenter. The
 * protocol checkbox state is stored in the customer config as the negation of its selected flag.
 */
package com.alvirel.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alvirel.bean.PayMoneyReq
import com.alvirel.bean.PayRechargeMoney
import com.alvirel.bean.PayTypeListBean
import com.alvirel.comdialog.v2.BaseDialog
import com.alvirel.common.NetworkUtil
import com.alvirel.dialog.LoadingDialog
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.util.FinalsDialogHelper
import com.alvirel.view.RechargeNewView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.asyn.net.PayTypeTask
import com.milanix.paotui.customer.model.BalanceInfo
import com.milanix.paotui.customer.model.RechargeItem
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.dialog.PayTypeDialog
import com.dradevio.recharge.R
import com.dradevio.support.lib.DrawableCompat
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.IntentFactory
import com.dradevio.util.PriceFormatter
import com.dradevio.util.TextStyler
import finals.head.AppBar
import finals.view.EmptyPageView
import finals.view.drag.DragSwitchView
import libview.UBaseScrollView
import v2.Route

/**
 * 账户充值
 *
 */
@Route(path = "/recharge/recharge")
class RechargeNewActivity : BaseActivity() {

    /**
     * Null until onCreate; the presenter and the view callbacks reach the controller through this
     * field.
     */
    var viewController: RechargeViewController? = null

    /**
     * Null until onCreate; every controller call goes through a safe call, so events that arrive
     * earlier are dropped.
     */
    var presenter: RechargePresenter? = null

    /**
     * 页面的埋点id
     */
    override fun getPageType(): Int = 3

    /**
     * Forwards every result to the presenter, which reacts only to the payment request code 64.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The controller is created and its views are inflated before the presenter.
     * presenter.onCreate may call viewController.showConfirmDialog, and its request callbacks call
     * showBalance or showEmptyPage, so both need the views in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val controller = RechargeViewController(this)
        viewController = controller
        controller.initViews()
        val rechargePresenter = RechargePresenter(this)
        presenter = rechargePresenter
        rechargePresenter.onCreate()
    }

    /**
     * The presenter is torn down first: its pending request is cancelled, then its loading dialog
     * and drag helper are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        viewController?.onDestroy()
    }

    /**
     * Holds the view references and turns user input into presenter calls. It also updates the
     * balance, tips and empty-page views from presenter data, and initViews must run before any
     * other method here.
     */
    inner class RechargeViewController(private val mActivity: BaseActivity) : BaseViewController(), View.OnClickListener {

        private var descriptionView: TextView? = null

        private var rechargeView: RechargeNewView? = null

        private var confirmButton: View? = null

        private var protocolButton: View? = null

        private var protocolCircle: View? = null

        private var balanceView: TextView? = null

        var emptyPageView: EmptyPageView? = null

        private var contentLayout: ViewGroup? = null

        private var scrollView: UBaseScrollView? = null

        private var tipsParentView: View? = null

        /**
         * If the protocol circle is selected, confirm starts the recharge directly. Otherwise it
         * opens the pay type dialog with isAction true, so accepting in that dialog goes on to the
         * recharge.
         */
        override fun onClick(view: View) {
            when (view) {
                confirmButton -> if (presenter != null) {
                    if (protocolCircle?.isSelected == true) {
                        presenter?.startRecharge(rechargeView)
                    } else {
                        showConfirmDialog(true)
                    }
                }
                protocolButton -> if (presenter != null) {
                    presenter?.openProtocolPage()
                }
                protocolCircle -> {
                    // A null circle counts as unselected, so a toggle is never applied to a
                    // missing view.
                    protocolCircle?.isSelected = !(protocolCircle?.isSelected ?: false)
                    // The stored flag is the opposite of the new selection, which matches the
                    // inverted read in the last line of initViews.
                    appHelper.getCustomerConfig().setAgreeProtocol(!(protocolCircle?.isSelected ?: false))
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun initViews() {
            setContentView(R.layout.activity_recharge)
            // Only the back head button is handled; other head button types are ignored.
            findViewById<AppBar>(R.id.app_bar).setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
                override fun onHeadViewClick(type: Int, button: View?) {
                    if (type == AppBar.TYPE_BACK) {
                        finish()
                    }
                }
            })
            scrollView = findViewById<View>(R.id.scrollView) as UBaseScrollView?
            balanceView = findViewById<View>(R.id.balanceView) as TextView?
            contentLayout = findViewById<View>(R.id.content) as ViewGroup?
            descriptionView = findViewById<View>(R.id.recharge_descript_note) as TextView?
            tipsParentView = findViewById(R.id.rechargeTipsParentView)
            rechargeView = findViewById<View>(R.id.recharge_view) as RechargeNewView?
            rechargeView?.setRechargeCallabck(object : RechargeNewView.RechargeCallback {
                override fun onItemSelected(item: RechargeItem) {
                    applyRechargeItem(item, item.amount, false)
                }

                override fun onEditStateChanged(editText: EditText?, clearText: Boolean) {
                    onAmountInput(editText, clearText)
                }
            })
            confirmButton = findViewById(R.id.btn_sure)
            if (confirmButton != null) {
                confirmButton!!.setOnClickListener(this)
            }
            protocolCircle = findViewById(R.id.protocolCircleView)
            protocolButton = findViewById(R.id.recharge_protocl)
            if (protocolButton != null) {
                protocolButton!!.setOnClickListener(this)
            }
            if (protocolCircle != null) {
                protocolCircle!!.setOnClickListener(this)
            }
            // A 15dp tips icon is placed as the right compound drawable of the description text,
            // and a tap on it opens the loading dialog.
            val imageSize = mActivity.resources.getDimensionPixelSize(R.dimen.content_15dp)
            val icon = DrawableCompat.getDrawable(mActivity.resources, R.drawable.gray_tips_icon, null)
            icon.setBounds(0, 0, imageSize, imageSize)
            val padding = mActivity.resources.getDimensionPixelSize(R.dimen.content_5dp)
            descriptionView?.setCompoundDrawables(null, null, icon, null)
            descriptionView?.setCompoundDrawablePadding(padding)
            descriptionView?.setOnTouchListener(View.OnTouchListener { view, event ->
                val action = event.action
                if (action == MotionEvent.ACTION_DOWN) {
                    // Index 2 of compoundDrawables is the right-side drawable.
                    val drawable = descriptionView?.compoundDrawables?.get(2)
                    // The tap counts only when it lands in the strip to the right of width -
                    // paddingRight - intrinsicWidth. For example, width 300, padding 10 and an
                    // intrinsic width of 40 accept x above 250.
                    if (drawable != null && event.x > (descriptionView?.width ?: 0) - (descriptionView?.paddingRight ?: 0) - drawable.intrinsicWidth) {
                        if (presenter != null) {
                            presenter?.showLoading(rechargeView)
                        }
                        // Consuming the DOWN stops the text view from handling the rest of this
                        // gesture; all other touches return false.
                        return@OnTouchListener true// handled
                    }
                }
                false
            })
            // Restores the circle from config on start, using the same inversion as the click
            // handler.
            protocolCircle?.isSelected = !appHelper.getCustomerConfig().isAgreeProtocol()
        }

        /**
         * The empty page is created only once and reused; tapping it retries requestPayTypes. The
         * title is replaced and the page is attached to contentLayout on every call.
         */
        fun showEmptyPage(msg: String?) {
            if (emptyPageView == null) {
                emptyPageView = EmptyPageView(mActivity)
                emptyPageView?.setBackgroundResource(R.color.bg_Color_FFFFFF)
                emptyPageView?.setStatus(0)
                emptyPageView?.setOnItemClickListener(object : EmptyPageView.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        if (presenter != null) {
                            presenter?.requestPayTypes()
                        }
                    }
                })
            }
            emptyPageView?.setTitleText(msg)
            emptyPageView?.attachTo(contentLayout)

        }

        /**
         * Removes any empty page left by an earlier failure, which matters after a successful
         * retry. The balance text is always set, but the recharge items are bound only when info
         * is present.
         */
        fun showBalance(info: BalanceInfo?, privilegeId: String?) {
            emptyPageView?.removeFromParent()
            balanceView?.text = "当前可用余额：" + PriceFormatter.format(info?.amount) + '元'
            if (info != null) {
                rechargeView?.bind(info, privilegeId)
            }
        }

        private fun scrollToBottom() {
            scrollView?.fullScroll(View.FOCUS_DOWN)
        }

        /**
         * Only position -3 triggers a scroll, and it runs 300 ms later; every other value is
         * ignored.
         */
        fun onScrollPosition(position: Int) {
            if (position == -3) {
                rechargeView?.postDelayed({ this@RechargeViewController.scrollToBottom() }, 300L)
            }
        }

        /**
         * Tips are chosen in this order. Manually entered amounts use the matched item's tips.
         * Tapped items use their own tips only when state is 1. All other cases fall back to
         * payInfo's tips.
         */
        private fun applyRechargeItem(item: RechargeItem?, rawAmount: Double, fromManual: Boolean) {
            val tips = if (fromManual) {
                item?.getTips()
            } else if (item != null && item.state == 1) {
                item.getTips()
            } else {
                presenter?.payInfo?.getTips()
            }
            updateTips(tips, rawAmount)
        }

        /**
         * Empty or unparsable text leaves the amount at 0.0; for example, "abc" throws
         * NumberFormatException, which is printed and swallowed. Only an amount that matches an
         * item updates the tips and selection.
         */
        private fun onAmountInput(view: EditText?, clearText: Boolean) {
            var rawAmount = 0.0

            if (view != null) {
                try {
                    val input = view.text.toString()
                    if (!TextUtils.isEmpty(input)) {
                        rawAmount = input.toDouble()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            rechargeView?.apply {
                val item = findItemByAmount(rawAmount)
                if (item != null) {
                    applyRechargeItem(item, rawAmount, true)
                    setOtherItem(item)
                }
                // The view always scrolls to the bottom: after 300 ms when the text was cleared,
                // otherwise on the next post.
                postDelayed({ this@RechargeViewController.scrollToBottom() }, if (clearText) 300L else 0L)
            }
        }

        /**
         * Null or empty tips hide the whole tips container rather than showing blank text.
         */
        private fun updateTips(tips: String?, amount: Double) {
            if (TextUtils.isEmpty(tips)) {
                tipsParentView?.visibility = View.GONE
            } else {
                tipsParentView?.visibility = View.VISIBLE
                descriptionView?.text = TextStyler.style(mActivity, tips, R.dimen.content_12sp, R.color.text_Color_FF8B03, 0)
            }
        }

        /**
         * isAction false only shows the dialog; true also starts the recharge once the user
         * accepts.
         */
        fun showConfirmDialog(isAction: Boolean) {
            presenter?.showPayTypeDialog(rechargeView, protocolCircle, isAction)
        }
    }

    /**
     * 充值页面基本逻辑
     *
     *
     */
    inner class RechargePresenter(activity: BaseActivity) : ActivityDelegate(activity) {
        /**
         * Read from the "EnterpriseID" extra with a default of 0. It is used as the pay-type
         * request id and attached to the recharge privilege.
         */
        var enterpriseId: Int = 0
        private var privilegeId: String? = null

        /**
         * Null until a pay-type request succeeds; startRecharge refuses to launch a payment while
         * it is null.
         */
        var payTypeList: PayTypeListBean? = null

        var payInfo: BalanceInfo? = null

        /**
         * Starts at 1 and is replaced by payInfo.minAmount on each successful request, or by 0
         * when no payInfo came back.
         */
        var minRechargeAmount = 1

        /**
         * show(id, 0) is used from the tips icon, and show(policyId, 1) after a successful
         * payment. It is released in onDestroy.
         */
        val loadingDialog: LoadingDialog

        private var dragHelper: DragSwitchView? = null

        /**
         * Holds the request in flight; it is set before the request starts and cleared in each
         * callback.
         */
        var requestTask: PayTypeTask? = null

        init {
            // Any click on the loading dialog dismisses it; the clicked position is ignored.
            loadingDialog = LoadingDialog(activity).apply {
                setOnDialogClickListener { dialog, position -> dismissDialog(dialog, position) }
            }
        }


        private fun dismissDialog(dialog: BaseDialog, position: Int) {
            dialog.dismiss()
        }

        /**
         * The intent extras are read before requestPayTypes because the request is keyed by
         * enterpriseId. When the stored agree flag is true, the pay type dialog opens at once
         * without starting a recharge.
         */
        public override fun onCreate() {
            super.onCreate()
            enterpriseId = this@RechargeNewActivity.intent.getIntExtra("EnterpriseID", 0)
            privilegeId = this@RechargeNewActivity.intent.getStringExtra("privilegeId")
            requestPayTypes()
            startDragHelper()

            if (app.getCustomerConfig().isAgreeProtocol()) {
                viewController?.showConfirmDialog(false)
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // 充值成功
            if (resultCode == Activity.RESULT_OK && requestCode == 64 && data != null) {
                // Marks this screen's own result as OK for its caller, then shows the loading
                // dialog for the returned policy id.
                setResult(Activity.RESULT_OK)
                val policyId = data.getStringExtra("PolicyId")
                loadingDialog.show(policyId, 1)
            }
        }

        /**
         * Cancels any pending pay-type request, then frees the dialog and the drag helper.
         */
        override fun onDestroy() {
            super.onDestroy()
            cancelRequest()
            loadingDialog.release()
            releaseDragHelper()
        }

        /**
         * Does nothing when no helper exists, so it can run both before creating a helper and on
         * destroy.
         */
        private fun releaseDragHelper() {
            if (dragHelper != null) {
                dragHelper?.release()
                dragHelper = null
            }
        }


        private fun trackEvent(pointId: Int) {
            // Uses page type 3, the same value returned by getPageType.
            ActivityLauncher2.trackPage(activity, 3, pointId, ActivityLauncher2.elapsedOf(activity))
        }

        private fun startDragHelper() {
            // Any previous helper is released first, so only one listener feeds scroll positions.
            releaseDragHelper()
            dragHelper = DragSwitchView(activity).apply {
                setScrollListener(object : DragSwitchView.OnScrollListener {
                    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                        // Events where l equals t are dropped; otherwise l is passed on as the
                        // position, and the controller acts only on -3.
                        if (l == t) return
                        viewController?.onScrollPosition(l)
                    }
                })
            }
        }


        /**
         * Code 0 only dismisses the dialog. Code 1 selects the label and stores false as the agree
         * flag (the same inverted encoding), then starts the recharge if isAction. Any other code
         * leaves the dialog open.
         */
        private fun onPayTypeDialogResult(label: View?, isAction: Boolean, view: RechargeNewView?, dialog: BaseDialog, resultCode: Int) {
            when (resultCode) {
                0 ->                 //取消
                    dialog.dismiss()
                1 -> {
                    //确认
                    label?.isSelected = true
                    app.getCustomerConfig().setAgreeProtocol(false)
                    dialog.dismiss()
                    if (isAction) {
                        startRecharge(view)
                    }

                }
            }

        }

        fun showPayTypeDialog(view: RechargeNewView?, label: View?, isAction: Boolean) {
            // A new dialog is built on every call; nothing keeps a reference to it.
            PayTypeDialog(activity).apply {
                setOnDialogClickListener { dialog, resultCode -> onPayTypeDialogResult(label, isAction, view, dialog, resultCode) }
                show()
            }
        }

        /**
         * Returns the privilegeId of the selected item, or null when there is no view or no
         * selection (current is -1).
         */
        fun getSelectedItemId(view: RechargeNewView?): String? {
            if (view != null) {
                val current = view.current
                if (current != -1) {
                    return view.rechargeItems[current].privilegeId
                }
            }
            return null
        }

        fun showLoading(view: RechargeNewView?) {
            loadingDialog.show(getSelectedItemId(view), 0)
        }

        /**
         * 开始充值
         */
        fun startRecharge(view: RechargeNewView?) {
            // Checks run in this order: tracking event 17, network, a non-empty item list, a
            // selection, the minimum amount, then loaded pay types. The first check that fails
            // shows a toast and stops.
            if (view != null) {
                trackEvent(17)
                if (!NetworkUtil.isNetworkConnected(activity)) {
                    ToastUtils.showToast(activity, this@RechargeNewActivity.resources.getString(R.string.app_nonetwork))
                    return
                }
                if (view.rechargeItems.size == 0) {
                    ToastUtils.showToast(activity, "暂时不能充值亲")
                    return
                }
                val current = view.current
                if (current != -1) {
                    val item = view.rechargeItems[current]
                    // For example, with a minimum of 10 and an item amount of 5, the toast is
                    // shown, the input is reset to "10" with the cursor at the end, and no payment
                    // starts.
                    if (item.amount < minRechargeAmount) {
                        ToastUtils.showToast(activity, "最小充值金额为" + minRechargeAmount + "元")
                        try {
                            val textView = view.currentView
                            textView?.setText("" + minRechargeAmount)
                            textView?.setSelection(textView.text.toString().length)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        return
                    }
                    val type = payTypeList
                    if (type != null) {
                        val totalPrice = item.amount.toString()

                        val rechargeMoney = PayRechargeMoney()
                        rechargeMoney.setPrivilege(item.privilegeId, enterpriseId)
                        val money = PayMoneyReq(totalPrice, type, rechargeMoney)
                        val intent = IntentFactory.createPayMoneyIntent(activity, money)
                        // Request code 64 is the code that onActivityResult looks for on return.
                        ActivityLauncher.startActivityForResult(activity, intent, 64)
                    } else {
                        ToastUtils.showToast(activity, "未获取到充值方式，请刷新重试")
                    }
                } else {
                    ToastUtils.showToast(activity, "请选择充值金额")
                }
            }
        }

        fun openProtocolPage() {
            // Opens the protocol URL from the customer config in a web page.
            val url = app.getCustomerConfig().protocolUrl
            val intent = FinalsDialogHelper.buildWebIntent(activity, "", url, null)
            ActivityLauncher.startActivity(activity, intent)
        }

        private fun cancelRequest() {
            if (requestTask != null) {
                requestTask?.cancel()
                requestTask = null
            }
        }

        /**
         * 请求获取充值类型及充值配置
         */
        fun requestPayTypes() {
            // Cancels any outstanding task before starting a new one, so repeated retries keep at
            // most one request in requestTask.
            cancelRequest()
            PayTypeTask(activity, object : NetCallbacks.NetCallback {
                override fun onSuccess(host: Any?, mCode: NetResult.ResponseCode) {
                    // State is updated only when the callback host is a PayTypeTask; requestTask
                    // is cleared either way.
                    if (host is PayTypeTask) {
                        payTypeList = host.payTypeListBean
                        payInfo = host.payInfo
                        minRechargeAmount = payInfo?.minAmount ?: 0
                        viewController?.showBalance(host.payInfo, privilegeId)
                    }
                    requestTask = null
                }

                override fun onFailure(host: Any?, mCode: NetResult.ResponseCode) {
                    // A failure shows the empty page with the response message; tapping it calls
                    // this method again.
                    viewController?.showEmptyPage(mCode.message)
                    requestTask = null
                }

                override fun onCancel(host: Any?) {
                    requestTask = null
                }
            }).also { requestTask = it }.requestWithId("$enterpriseId")
        }
    }
}
