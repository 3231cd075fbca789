/*
 * Runs a wallet screen with two inner helpers: a view controller that owns the views and a
 * presenter that loads data and opens other screens. On each resume the presenter takes a UserBean
 * from the launch intent or fetches one with UserInfoRequest, then starts a WalletTask whose
 * callbacks hand the user and wallet model to updateUserInfo. That method checks in a coroutine
 * whether the service is open, then renders the item rows and shows or hides the balance, the
 * flipper and the recharge button. Row taps, header taps and the recharge button call back into
 * the presenter, which logs the click and starts the target screen. A recharge that returns
 * RESULT_OK for request 61 reloads everything.
 */
package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.util.FinalsDialogHelper
import com.alvirel.view.SlidemenuScrollTextView
import com.milanix.paotui.customer.UserBean
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.asyn.net.UserInfoRequest
import com.milanix.paotui.customer.asyn.net.WalletTask
import com.milanix.paotui.customer.bean.HomeConfigBean
import com.milanix.paotui.lib.util.NumberFormatter
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.bean.MyWalletItem
import com.dradevio.bean.WalletModel
import com.dradevio.recharge.R
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.IntentFactory
import com.dradevio.util.IntentUtils
import com.dradevio.util.ViewCoroutineScope
import com.dradevio.utils.RegexHelper
import finals.head.AppBar
import kotlinx.coroutines.launch
import v2.Route

@Route(path = "/recharge/mywallet")
class MyWalletActivity : BaseActivity() {

    /**
     * Both stay null until onCreate runs, which is why every lifecycle forward below uses a safe
     * call.
     */
    var viewController: WalletViewController? = null
    var presenter: WalletPresenter? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets the presenter see the recharge result for request code 61 and reload.
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The controller must exist and initViews must set the content view before the presenter
        // is built, because the presenter takes the controller with !! and its loads write into
        // these views.
        viewController = WalletViewController(this)
        viewController?.initViews()
        presenter = WalletPresenter(this, viewController!!)
    }

    override fun getPageType(): Int {
        return 2
    }

    /**
     * Holds the view references found in initViews; each stays null if its id is not in the
     * layout, so every later use is a safe call.
     */
    inner class WalletViewController(val activity: MyWalletActivity) : BaseViewController(),
        View.OnClickListener {
        var appBar: AppBar? = null
        var moreItemsLayout: LinearLayout? = null
        var accountNumText: TextView? = null
        var rechargeButton: View? = null
        var chargeFlipper: SlidemenuScrollTextView? = null

        /**
         * Clears the container, then inflates one row per item, stores the item as the row tag and
         * attaches one shared listener that sends the tapped row to presenter.onItemClick. A null
         * list leaves the container empty. With the coupon-only list from buildItems, one row
         * titled "优惠券" appears and its subtitle is hidden.
         */
        private fun renderItems(items: List<MyWalletItem>?) {
            if (moreItemsLayout != null) {
                moreItemsLayout!!.removeAllViews()
                val onClickListener = View.OnClickListener { view -> onItemClick(this@MyWalletActivity, view) }
                items?.forEach {
                    val itemView = LayoutInflater.from(activity).inflate(
                        R.layout.item_slide_wallet,
                        moreItemsLayout, false
                    )
                    // The tag is the only link from a row back to its item; onItemClick casts it
                    // back to choose the action.
                    itemView.tag = it
                    itemView.setOnClickListener(onClickListener)
                    itemView.findViewById<TextView>(R.id.title).text = it.title
                    val subTitleText = itemView.findViewById<TextView>(R.id.sub_title)
                    // A null or empty subtitle hides the subtitle view with GONE, so the row takes
                    // no space for it.
                    if (TextUtils.isEmpty(it.subTitle)) {
                        subTitleText.visibility = View.GONE
                    } else {
                        subTitleText.visibility = View.VISIBLE
                        subTitleText.text = it.subTitle
                    }
                    moreItemsLayout!!.addView(itemView)
                }
            }
        }

        private fun onItemClick(activity: MyWalletActivity, view: View) {
            activity.presenter?.onItemClick(view)
        }

        override fun onClick(view: View) {

        }

        private fun onRechargeClick(activity: MyWalletActivity, view: View) {
            activity.presenter?.openRecharge()
        }

        fun setAccountNum(accountNumber: String?) {
            // Does nothing while the balance view is missing; otherwise shows the formatted
            // account number, including on the failure path where it is null.
            accountNumText?.text = NumberFormatter.formatNumber(accountNumber)
        }

        /**
         * Called from the wallet request callbacks; on failure walletModel is null. Nothing
         * happens without a presenter. The work runs in a coroutine because isOpenService
         * suspends, so the views change only after that check returns. Example: user known,
         * service open, wallet failed, gives a formatted null balance, a visible flipper and a
         * visible recharge button.
         */
        fun updateUserInfo(userBean: UserBean?, walletModel: WalletModel?) {
            this@MyWalletActivity.presenter?.let { presenter ->
                ViewCoroutineScope.scopeOf(this@MyWalletActivity).launch {
                    val isOpen = presenter.isOpenService()
                    // Items are rendered whether or not the service is open. isOpen only controls
                    // the balance, the flipper and the recharge button.
                    renderItems(presenter.buildItems(userBean, walletModel))
                    if (isOpen) {
                        // 设置余额
                        setAccountNum(walletModel?.accountNumber)
                        // 设置充值数据
                        if (userBean != null) {
                            chargeFlipper?.setTexts(null)
                            chargeFlipper?.visibility = View.VISIBLE
                        } else {
                            chargeFlipper?.visibility = View.GONE
                        }
                        rechargeButton?.visibility = View.VISIBLE
                    } else {
                        rechargeButton?.visibility = View.GONE
                        chargeFlipper?.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Flipper scrolling follows the activity lifecycle: started on resume, paused on pause and
         * stopped on destroy, each forwarded from the activity overrides below.
         */
        override fun onDestroy() {
            super.onDestroy()
            chargeFlipper?.stopScroll()
        }

        override fun onPause() {
            super.onPause()
            chargeFlipper?.pauseScroll()
        }

        override fun onResume() {
            super.onResume()
            chargeFlipper?.startScroll()
        }

        /**
         * Has to run before any other view work because it calls setContentView, which every
         * findViewById below depends on.
         */
        override fun initViews() {
            this@MyWalletActivity.setContentView(R.layout.activity_my_wallet)

            // 初始化头信息栏
            appBar = this@MyWalletActivity.findViewById<AppBar>(R.id.app_bar)?.apply {
                setBigTitle("我的钱包")
                setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
                    override fun onHeadViewClick(type: Int, view: View?) {
                        // Back closes the screen; the right header button opens the same account
                        // detail page as item type 1.
                        when (type) {
                            AppBar.TYPE_BACK -> {
                                this@WalletViewController.activity.finish()
                            }

                            AppBar.TYPE_RIGHT -> {
                                this@MyWalletActivity.presenter?.openAccountDetail()
                            }
                        }
                    }
                })
            }
            moreItemsLayout = this@MyWalletActivity.findViewById(R.id.more_items)
            accountNumText = this@MyWalletActivity.findViewById(R.id.account_num_txt)
            rechargeButton = this@MyWalletActivity.findViewById<View>(R.id.recharge_btn)?.apply {
                setOnClickListener { view ->
                    onRechargeClick(this@MyWalletActivity, view)
                }
            }
            chargeFlipper = this@MyWalletActivity.findViewById(R.id.charge_flipper)
            chargeFlipper?.apply {
                // Text size 11 with a color resource, laid out centered vertically and aligned
                // left.
                setTextStyle(11, R.color.text_Color_FFFFFF_FFFFFF)
                setContentGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT)
            }
        }
    }

    /**
     * Throws at construction if activity is null because of the !!. Holds at most one user request
     * and one wallet request at a time.
     */
    inner class WalletPresenter(
        activity: BaseActivity?,
        val viewController: WalletViewController
    ) : ActivityDelegate(activity!!) {
        /**
         * Each callback compares its connection with these fields so that a late response from a
         * replaced request is ignored.
         */
        var userInfoTask: UserInfoRequest? = null
        private var walletTask: WalletTask? = null

        fun onItemClick(view: View) {
            // A missing tag or one of another type makes the cast throw; the exception is printed
            // and the tap does nothing. Type values without a branch also do nothing. Example:
            // type 2 opens the coupon list.
            val item: MyWalletItem? = try {
                view.tag as MyWalletItem
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            item?.let {
                when (it.type) {
                    ITEM_TYPE_ACCOUNT_DETAIL ->
                        openAccountDetail()

                    ITEM_TYPE_COUPON ->
                        openCouponList()

                    ITEM_TYPE_SAVED_CARD ->
                        openItemLink(it)

                    ITEM_TYPE_URL ->
                        openUrl(it.url)

                    ITEM_TYPE_COLLECTION ->
                        openCollection()

                    ITEM_TYPE_INVOICE ->
                        openInvoice(it)
                }
            }
        }

        /**
         * Each open method passes its own attribute, 11 to 16, together with the fixed value 2 and
         * the time the activity resumed; openItemLink does not log.
         */
        private fun logClick(attr: Int) {
            ActivityLauncher2.logClick(
                activity, 2,
                attr, this@MyWalletActivity.resumeElapsedRealtime
            )
        }

        /**
         * 打开账户明细
         */
        fun openAccountDetail() {
            logClick(12)
            // Reads a stored string from the app preferences and passes it to buildWebIntent as it
            // stands, including the empty default when it is absent.
            val webInfo = app.preferences.getString("13", "")
            val webIntent = FinalsDialogHelper.buildWebIntent(
                activity,
                "账户明细",
                webInfo,
                null
            )
            ActivityLauncher.start(activity, webIntent)
        }

        /**
         * 打开H5链接
         */
        fun openUrl(url: String?) {
            logClick(16)
            // A null or empty url only logs the click. Parse errors are printed and swallowed, and
            // a null intent starts nothing.
            if (!TextUtils.isEmpty(url)) {
                try {
                    val intent = IntentUtils.parseIntent(activity, url)
                    intent?.let { ActivityLauncher.start(activity, it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * 打开优惠券
         */
        fun openCouponList() {
            logClick(13)
            ActivityLauncher.start(activity, IntentFactory.buildCouponIntent(activity, 0))
        }

        /**
         * 打开自定义Url
         */
        fun openItemLink(item: MyWalletItem) {
            val webIntent = FinalsDialogHelper.buildWebIntent(
                activity,
                item.pageTitle,
                item.url,
                null
            )
            ActivityLauncher.start(activity, webIntent)
        }

        /**
         * 代收货款
         */
        fun openCollection() {
            logClick(14)
            val map = HashMap<String, Any?>()
            // Tags the request with its source; the map is passed as the extra parameters of the
            // built intent.
            map["source"] = "sideBar"
            val intent =
                FinalsDialogHelper.buildIntent(
                    activity,
                    "代收货款",
                    "4028",
                    map
                )
            ActivityLauncher.start(activity, intent)
        }

        /**
         * 打开充值界面
         */
        fun openRecharge() {
            logClick(11)
            val intent = IntentFactory.createRechargeIntent(activity, 0, "")
            // Request code 61 is matched in onActivityResult to reload user and wallet data after
            // a successful recharge.
            ActivityLauncher.startForResult(activity, intent, 61)
        }

        /**
         * 打开发票
         */
        fun openInvoice(item: MyWalletItem) {
            logClick(15)
            val webExtter = HashMap<String, String>()
            // The backslash escapes the dollar sign, so the key is the literal text
            // {$enterpriseid}, mapped to "0".
            webExtter["{\$enterpriseid}"] = "0"
            val intent = FinalsDialogHelper.buildWebIntent(
                activity,
                item.pageTitle,
                item.url,
                webExtter
            )
            ActivityLauncher.start(activity, intent)
        }

        /**
         * 判断钱包是否开通服务
         */
        suspend fun isOpenService(): Boolean {
            // Suspends on the repository check; any nonzero code counts as open. With code 0 the
            // recharge button and flipper are hidden. An exception from checkOpen propagates out
            // of the coroutine launched in updateUserInfo.
            val item = app.getServiceRepository().checkOpen(app.getAccountInfo())
            return item.code != 0
        }


        /**
         * 添加我的发票
         */
        private fun addInvoiceItem(
            items: ArrayList<MyWalletItem>,
            walletModel: WalletModel?,
            config: HomeConfigBean
        ) {
            if (config.invoiceFlag == 1) {
                val amount = walletModel?.balance ?: ""
                val item = MyWalletItem()
                item.title = "申请发票"
                item.type = ITEM_TYPE_INVOICE
                item.pageTitle = "申请发票"
                item.subTitle = app.getCustomerConfig().invoiceTitle
                item.url = amount
                items.add(item)
            }
        }

        /**
         * 添加已保存數據
         */
        private fun addCardItems(items: ArrayList<MyWalletItem>) {
            val linkList = app.getFunctionConfig().getFunctionalZoneItems()
            linkList?.forEach {
                val linkItem = it
                val item = MyWalletItem()
                item.title = linkItem.title
                item.url = linkItem.url
                item.subTitle = linkItem.subTitle
                item.pageTitle = linkItem.pageTitle
                item.type = ITEM_TYPE_SAVED_CARD
                items.add(item)
            }
        }

        /**
         * 添加优惠券
         */
        private fun addCouponItem(items: ArrayList<MyWalletItem>) {
            val couponItem = MyWalletItem()
            couponItem.title = "优惠券"
            couponItem.type = ITEM_TYPE_COUPON
            items.add(couponItem)
        }

        /**
         * 添加代收货款
         */
        private fun addCollectionItem(items: ArrayList<MyWalletItem>, userBean: UserBean?) {
            if (userBean?.vipLevel == 1) {
                val collectionItem = MyWalletItem()
                collectionItem.title = "代收货款"
                collectionItem.type = ITEM_TYPE_COLLECTION
                items.add(collectionItem)
            }
        }

        /**
         * 添加链接
         */
        private fun addLinkItem(items: ArrayList<MyWalletItem>, walletModel: WalletModel?) {
            walletModel?.let {
                val linkInfo = it.linkInfo
                if (!TextUtils.isEmpty(linkInfo)) {
                    val infos = RegexHelper.split(linkInfo, "\\|")
                    var title = ""
                    var url = ""
                    try {
                        title = if (infos.isNotEmpty()) {
                            infos[0]
                        } else {
                            ""
                        }
                        url = if (infos.size > 1) {
                            infos[1]
                        } else {
                            ""
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                        val linkItem = MyWalletItem()
                        linkItem.title = title
                        linkItem.type = ITEM_TYPE_URL
                        linkItem.subTitle = url
                        items.add(linkItem)
                    }
                }
            }

        }

        /**
         * Returns a new list on every call containing only the coupon entry, so each render shows
         * that one row.
         */
        fun buildItems(
            userBean: UserBean?,
            walletModel: WalletModel?
        ): java.util.ArrayList<MyWalletItem> {
            val items = java.util.ArrayList<MyWalletItem>()
            // 添加优惠券
            addCouponItem(items)
            return items
        }

        /**
         * Cancels and forgets the current wallet request; called before every new one so that at
         * most one is in flight.
         */
        private fun cancelWalletTask() {
            walletTask?.let {
                it.cancel()
                walletTask = null
            }
        }

        /**
         * On success the UI updates only if the responding task is still the current one. On
         * failure an error toast appears and the UI still updates with a null wallet model, so the
         * page is filled in either way. onCancel leaves the field untouched.
         */
        private fun loadWallet(userBean: UserBean) {
            cancelWalletTask()
            walletTask = WalletTask(activity, object : NetCallbacks.NetCallback {
                override fun onCancel(connection: Any) {

                }

                override fun onSuccess(connection: Any, responseCode: NetResult.ResponseCode) {
                    // A cancelled earlier task whose response still arrives fails this check and
                    // changes nothing.
                    if (connection == walletTask) {
                        this@MyWalletActivity.viewController?.updateUserInfo(
                            userBean,
                            (connection as WalletTask).walletModel
                        )
                    }
                }

                override fun onFailure(connection: Any, responseCode: NetResult.ResponseCode) {
                    ToastUtils.showError(this@MyWalletActivity, responseCode)
                    this@MyWalletActivity.viewController?.updateUserInfo(userBean, null)
                }
            })
            walletTask?.start()
        }

        /**
         * 取消用户信息请求
         */
        private fun cancelUserInfoTask() {
            userInfoTask?.let {
                it.cancel()
                userInfoTask = null
            }
        }

        /**
         * 加载用户信息
         */
        private fun loadUserInfo() {
            // On success with a user the chain continues into loadWallet; a null user shows a
            // toast and stops. Failure and cancel clear the field so the next cancelUserInfoTask
            // has nothing to cancel.
            cancelUserInfoTask()
            userInfoTask = UserInfoRequest(activity, object : NetCallbacks.NetCallback {
                override fun onCancel(connection: Any) {
                    userInfoTask = null
                }

                override fun onSuccess(connection: Any, responseCode: NetResult.ResponseCode) {
                    // Only the current request may start the wallet load; a replaced one is
                    // ignored.
                    if (connection == userInfoTask) {
                        val userBean = userInfoTask?.getUserBean()
                        if (null != userBean) {
                            loadWallet(userBean)
                        } else {
                            ToastUtils.showToast(this@MyWalletActivity, "获取用户数据失败")
                        }
                    }
                    // Cleared after a matched success, so the next cancelUserInfoTask
                    // has nothing stale to cancel.
                    if (connection == userInfoTask) userInfoTask = null
                }

                override fun onFailure(connection: Any, responseCode: NetResult.ResponseCode) {
                    ToastUtils.showError(this@MyWalletActivity, responseCode)
                    userInfoTask = null
                }

            })
            userInfoTask?.startRequest()
        }

        override fun onResume() {
            super.onResume()
            // Runs on every resume, so returning from any opened screen reloads the data. A
            // UserBean parcel in the extras skips the user request. A parcel that fails to read is
            // caught, becomes null and falls back to fetching the user.
            val intent = this@MyWalletActivity.intent
            val userBean = if (null != intent && intent.hasExtra("UserBean")) {
                var result: UserBean? = null
                try {
                    result = intent.getParcelableExtra("UserBean")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                result
            } else {
                null
            }
            if (userBean == null) {
                loadUserInfo()
            } else {
                loadWallet(userBean)
            }
        }

        override fun onDestroy() {
            // Cancels both requests so that no callback reaches the views after the screen is
            // gone.
            cancelUserInfoTask()
            cancelWalletTask()
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // A cancelled recharge does not reload. Android delivers this before onResume, which
            // starts its own load; loadUserInfo and loadWallet cancel the earlier request, so only
            // the newest response updates the screen.
            if (requestCode == 61 && Activity.RESULT_OK == resultCode) {
                // 刷新数据
                loadUserInfo()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter cancels its requests before the controller stops the flipper.
        presenter?.onDestroy()
        viewController?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        viewController?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The flipper resumes scrolling before the presenter starts loading data.
        viewController?.onResume()
        presenter?.onResume()
    }

    /**
     * These codes are compared with MyWalletItem.type in onItemClick to pick the action for a
     * tapped row.
     */
    companion object {
        private const val ITEM_TYPE_ACCOUNT_DETAIL = 1
        private const val ITEM_TYPE_COUPON = 2
        private const val ITEM_TYPE_URL = 3
        private const val ITEM_TYPE_COLLECTION = 4
        private const val ITEM_TYPE_INVOICE = 5
        private const val ITEM_TYPE_SAVED_CARD = 7

    }
}
