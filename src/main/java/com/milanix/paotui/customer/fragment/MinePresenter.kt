/*
 * Drives the mine tab. requestUserInfo checks the login, cancels any request still under way and
 * starts a UserInfoRequest. A successful answer copies the user, the counts, the functional zone
 * items and the recharge state into this presenter and the UserInfoStore, then tells the callback.
 * The fragment's isAdded gates both outcomes, so answers arriving after the page left are dropped.
 * The open methods only build intents and start pages. release cancels the request and drops the
 * callback.
 */
package com.milanix.paotui.customer.fragment

import android.content.Intent
import android.text.TextUtils
import com.alvirel.activity.SettingActivity
import com.milanix.paotui.customer.activity.MyOrderActivity
import com.dramenia.activity.FeedbackPageNewActivity
import com.alvirel.activity.MyWalletActivity
import com.alvirel.activity.RechargeNewActivity
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AppUtil
import com.dradevio.util.IntentUtils
import com.dradevio.util.UriUtils
import com.milanix.paotui.customer.UserBean
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.activity.PersonalInfoActivity
import com.milanix.paotui.customer.asyn.net.UserInfoRequest
import com.milanix.paotui.customer.bean.FunctionalZoneItem
import com.milanix.paotui.customer.sql.UserInfoStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 个人中心逻辑：请求用户信息、保存订单与消息数量、打开个人中心的各个页面。
 */
class MinePresenter(private val activity: BaseActivity, private val fragment: FragmentMine) {

    interface MinePresenterCallback {
        /**
         * The user-info request ended: [userBean] is null on failure, with [string] the reason.
         */
        fun userInfoCallback(userBean: UserBean?, string: String?, isNeedAdCallBack: Boolean)

        /**
         * 登录成功
         */
        fun onLoginSuccess()
    }

    /**
     * Set by the fragment; null after release, so later outcomes reach no one.
     */
    private var callback: MinePresenterCallback? = null
    /**
     * The request under way, kept so a new request or release can cancel it.
     */
    private var userInfoRequest: UserInfoRequest? = null
    private val userInfoStore = UserInfoStore(activity)

    /**
     * The user of the last successful answer.
     */
    private var userBean: UserBean? = null

    /**
     * 功能专区条目
     */
    var functionalItems: ArrayList<FunctionalZoneItem>? = null
        private set

    /**
     * 待接单数量
     */
    var msgNum: String? = null
        private set

    /**
     * 待支付数量
     */
    var nopayNum: String? = null
        private set

    /**
     * 未读消息数量
     */
    private var unreadMessageNum = 0

    /**
     * Login state seen at the last check. It starts as the state when the presenter is made, so a
     * user already logged in then does not trigger onLoginSuccess.
     */
    private var wasLoggedIn = AppUtil.isLoggedIn(AppInstance.getInstance())

    fun setCallback(callback: MinePresenterCallback?) {
        this.callback = callback
    }

    /**
     * Asks the server for the user's info; the callback hears the outcome. Without a logged-in
     * user nothing is sent and the callback hears a failure.
     */
    fun requestUserInfo(hasOrderTips: Boolean) {
        // Logged out: this is remembered, so the next logged-in call counts as a new login, and a
        // failure is reported without sending anything.
        if (!AppUtil.isLoggedIn(AppInstance.getInstance())) {
            wasLoggedIn = false
            callback?.userInfoCallback(null, "请先登录", false)
            return
        }
        // Only a change from logged out to logged in fires onLoginSuccess. For example, if the
        // state is false at construction and the user then logs in, the first call fires it and
        // later calls do not.
        if (!wasLoggedIn) {
            wasLoggedIn = true
            callback?.onLoginSuccess()
        }
        // Cancels the previous request, so at most one is under way from this presenter.
        userInfoRequest?.cancel()
        val request = UserInfoRequest(activity, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                // A connection that is not a UserInfoRequest is ignored, and the callback hears
                // nothing.
                val task = connection as? UserInfoRequest ?: return
                onUserInfo(task, hasOrderTips)
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                // Same guard as onUserInfo: no failure is reported once the fragment is detached.
                if (fragment.isAdded) {
                    callback?.userInfoCallback(null, code?.message, false)
                }
            }
        })
        userInfoRequest = request
        request.startRequest()
    }

    private fun onUserInfo(task: UserInfoRequest, hasOrderTips: Boolean) {
        // An answer arriving after the page went away is dropped.
        if (!fragment.isAdded) {
            return
        }
        // A successful answer may still lack "User". Then bean is null and the callback hears the
        // failure text below.
        val bean = task.getUserBean()
        userBean = bean
        msgNum = task.getMsgNum()
        nopayNum = task.getNopayNum()
        unreadMessageNum = task.getUnreadMessageNum()
        // Copied into a new list, so the presenter's list is separate from the task's.
        functionalItems = ArrayList(task.getFunctionItems())
        // Recharge status and city are kept in the store so loadUserInfoResult can read them back
        // later.
        userInfoStore.save(UserInfoStore.UserInfoResult(task.getRechargeStatus(), task.getCityName()))
        callback?.userInfoCallback(bean, if (bean == null) "获取用户信息失败" else null, hasOrderTips)
    }

    /**
     * The recharge state kept from the last answer, read off the main thread.
     */
    suspend fun loadUserInfoResult(): UserInfoStore.UserInfoResult? {
        // Runs the load on the IO dispatcher and resumes the caller with its result.
        return withContext(Dispatchers.IO) {
            userInfoStore.load()
        }
    }

    suspend fun getFunctionItems(): ArrayList<FunctionalZoneItem>? {
        return functionalItems
    }

    fun hasUnreadMessage(): Boolean {
        // True for any count above zero; zero or a negative count gives false.
        return unreadMessageNum > 0
    }

    fun hasMessagePoint(): Boolean {
        return hasUnreadMessage()
    }

    /**
     * The value the top view shows as the user's picture (UserBean.mobile).
     */
    fun getNickname(): String? {
        return userBean?.mobile
    }

    /**
     * The value the top view shows as the user's name (UserBean.province).
     */
    fun getHeadPicture(): String? {
        return userBean?.province
    }

    fun openUserInfo(bean: UserBean?) {
        val intent = Intent(activity, PersonalInfoActivity::class.java)
        // Without a bean, the page opens with no "UserBean" extra.
        bean?.let {
            intent.putExtra("UserBean", it)
        }
        ActivityLauncher.start(activity, intent)
    }

    fun openHousekeeping() {
        openAppPage("housekeeping")
    }

    fun openPaoLook() {
        openAppPage("paolook")
    }

    fun openPercentage() {
        openAppPage("percentage")
    }

    /** The functional zone's wallet item (type 6): the wallet page. */
    fun openZoneWallet() {
        ActivityLauncher.start(activity, Intent(activity, MyWalletActivity::class.java))
    }

    fun openRecommend(url: String?) {
        // A null or empty link opens nothing.
        if (TextUtils.isEmpty(url)) {
            return
        }
        ActivityLauncher.start(activity, IntentUtils.buildUrlIntent(activity, url))
    }

    /**
     * 打开订单列表，[orderState] 为列表的初始订单状态
     */
    fun openOrderList(orderState: Int) {
        val intent = Intent(activity, MyOrderActivity::class.java)
        intent.putExtra("OrderState", orderState)
        intent.putExtra("showBackBtn", true)
        ActivityLauncher.start(activity, intent)
    }

    fun openRecharge() {
        ActivityLauncher.start(activity, Intent(activity, RechargeNewActivity::class.java))
    }

    fun openWallet(bean: UserBean?) {
        val intent = Intent(activity, MyWalletActivity::class.java)
        bean?.let {
            intent.putExtra("UserBean", it)
        }
        ActivityLauncher.start(activity, intent)
    }

    fun openMessageCenter() {
        // Opened by class name rather than a class reference, so MESSAGE_ACTIVITY must match the
        // activity's full name.
        ActivityLauncher.start(activity, pageIntent(MESSAGE_ACTIVITY))
    }

    fun openCustomerService() {
        ActivityLauncher.start(activity, Intent(activity, FeedbackPageNewActivity::class.java))
    }

    fun openSetting() {
        ActivityLauncher.start(activity, Intent(activity, SettingActivity::class.java))
    }

    /**
     * Stops the request under way; its answer is dropped.
     */
    fun release() {
        userInfoRequest?.cancel()
        // With the callback also cleared, any answer that still arrives reaches no callback.
        userInfoRequest = null
        callback = null
    }

    /**
     * A page of the app named by its link ([UriUtils]); the main screen resolves it.
     */
    private fun openAppPage(page: String) {
        // The page name goes into UriUtils.buildUri with an empty second argument, and the result
        // is opened as a URL intent.
        ActivityLauncher.start(activity, IntentUtils.buildUrlIntent(activity, UriUtils.buildUri(page, "")))
    }

    private fun pageIntent(className: String): Intent {
        return Intent().setClassName(activity, className)
    }

    companion object {
        private const val MESSAGE_ACTIVITY = "com.milanix.paotui.customer.activity.ConversationListActivity"
    }
}
