/*
 * Shows the real-name verification screen and decides whether it holds an input form or a status
 * view. The starting state comes from saved instance state or from the launching intent's extras.
 * When the intent carries no status, it comes from a UserInfoTask request whose result is copied
 * into the same fields. dispatchAuthState then picks a fragment, also consulting AuthInfo built
 * from the app config, and the two show methods swap it into fl_content. The current status, name
 * and ID number are saved across recreation and returned to the caller as an OK result on back.
 */
package com.dradevio.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.alvirel.comdialog.v2.BaseDialog
import com.alvirel.dialog.CommonDialog
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult.ResponseCode
import com.milanix.paotui.customer.UserBean
import com.milanix.paotui.customer.acom.AuthInfo
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.asyn.net.UserInfoTask
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.fragment.RealNameAuthEditFragment
import com.dradevio.fragment.RealNameAuthStatusFragment
import com.dradevio.uufreight.R
import finals.head.AppBar
import v2.Route

@Route(path = "/activity/realname")
class RealNameAuthActivity : BaseActivity() {
    /**
     * Which fragment is showing, PAGE_STATE_AUTH or PAGE_STATE_STATUS; onBackPressed reads it to
     * decide whether to ask before leaving.
     */
    private var pageState = 0

    /**
     * 实名状态
     */
    private var certificationStatus = 0

    /**
     * 姓名
     */
    private var realName: String? = null

    /**
     * 身份证号码
     */
    private var idNumber: String? = null
    private var appBar: AppBar? = null
    /**
     * The pending UserInfoTask, or null once it has succeeded, failed or been cancelled here; kept
     * so a new load or onDestroy can cancel it.
     */
    private var authRequest: UserInfoTask? = null
    /**
     * True only while restoreState runs from onCreate, so the show methods reuse a fragment the
     * FragmentManager has already restored under the same tag instead of replacing it.
     */
    private var isInflate = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_real_name_auth)
        appBar = findViewById(com.dradevio.home.main.R.id.appBar)
        appBar!!.setOnHeadViewClickListener(appBarClickListener)
        appBar!!.setShowLeftCloseView(false)
        // On recreation the saved values are used and the intent is not read again, so no network
        // load is started from here.
        if (savedInstanceState != null) {
            isInflate = true
            restoreState(savedInstanceState)
            isInflate = false
        } else {
            initData()
        }
    }

    private fun initData() {
        val intent = intent
        // -1 marks that the caller passed no status; any other value, including 0, is dispatched
        // directly without a request.
        certificationStatus = intent.getIntExtra("IsCertification", -1)
        realName = intent.getStringExtra("RealName")
        idNumber = intent.getStringExtra("IDNumber")
        if (certificationStatus == -1) { // 如果页面状态无值时，从接口获取相关页面状态
            loadAuthInfo()
        } else {
            dispatchAuthState()
        }
    }

    private fun restoreState(savedInstanceState: Bundle) {
        // Unlike initData the default here is 0, so a missing key leads to dispatch rather than a
        // network load.
        certificationStatus = savedInstanceState.getInt("IsCertification", 0)
        realName = savedInstanceState.getString("RealName")
        idNumber = savedInstanceState.getString("IDNumber")
        dispatchAuthState()
    }

    /**
     * 根据认证状态分发页面
     */
    private fun dispatchAuthState() {
        // Status 1 goes straight to the status view with an empty message, using the name and
        // number already held.
        if (certificationStatus == 1) {
            showStatusFragment(realName, idNumber, certificationStatus, "")
        } else { // 查询认证信息
            val authInfo = AuthInfo(app.appConfig)
            // For any other status the stored AuthInfo replaces the name and number, so values
            // from the intent or request are discarded. Example: stored status 1 with both fields
            // filled gives the status view with the stored message; stored status 0 with both
            // filled gives the edit view.
            val authState = authInfo.certificationStatus
            realName = authInfo.realName
            idNumber = authInfo.idNumber
            if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idNumber)) {    // 姓名或身份证信息为空时显示输入界面
                showEditFragment(realName, idNumber)
            } else {
                if (authState == 1) {
                    val message = authInfo.authMessage
                    showStatusFragment(realName, idNumber, certificationStatus, message)
                } else {
                    showEditFragment(realName, idNumber)
                }
            }
        }
    }

    /***********
     * 加载实名信息
     */
    private fun loadAuthInfo() {
        // Cancels any earlier request so only one callback can update the fields.
        cancelAuthRequest()
        authRequest = UserInfoTask(this, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, responseCode: ResponseCode?) {
                // The result is applied only when the caller is the UserInfoTask itself, which
                // carries the parsed UserBean.
                if (connection is UserInfoTask) {
                    applyUserBean(connection.userBean)
                }
                authRequest = null
            }

            override fun onFailure(connection: Any?, responseCode: ResponseCode?) {
                authRequest = null
                // A failed load leaves nothing to show, so the error message is toasted and the
                // screen closes.
                ToastUtils.showToast(this@RealNameAuthActivity, responseCode?.message)
                finish()
            }

            override fun onCancel(connection: Any?) {}
        })
        authRequest!!.isShowProgress = true
        authRequest!!.execute()
    }

    /**
     * 显示输入界面
     */
    fun showEditFragment(realName: String?, idNumber: String?) {
        try {
            // Entering the edit view resets the status to 0, which onBackPressed and
            // onSaveInstanceState will then report.
            pageState = PAGE_STATE_AUTH
            appBar!!.setTitle("")
            certificationStatus = 0
            val fm = supportFragmentManager
            // During restore, a fragment already restored under EDIT_FRAGMENT_TAG is kept with its
            // own state; a new one is committed only when that tag holds no
            // RealNameAuthEditFragment.
            if (isInflate) {
                var mEditFragment = fm
                        .findFragmentByTag(EDIT_FRAGMENT_TAG)
                if (mEditFragment !is RealNameAuthEditFragment) {
                    mEditFragment = RealNameAuthEditFragment.newInstance(
                            realName, idNumber)
                    fm.beginTransaction().replace(com.dradevio.home.main.R.id.fl_content, mEditFragment, EDIT_FRAGMENT_TAG).commitNow()
                }
            } else {
                // Outside restore the fragment is always replaced; the state-loss variant lets the
                // commit proceed even after the activity's state has been saved, as when the
                // network callback arrives late.
                fm.beginTransaction()
                        .replace(com.dradevio.home.main.R.id.fl_content, RealNameAuthEditFragment.newInstance(
                                realName, idNumber), EDIT_FRAGMENT_TAG).commitNowAllowingStateLoss()
            }
        } catch (e: Exception) {
            // Any failure while committing is printed and not rethrown.
            e.printStackTrace()
        }
    }

    /**
     * 显示状态界面
     */
    fun showStatusFragment(realName: String?, idNumber: String?,
                           certificationStatus: Int, message: String?) {
        try {
            pageState = PAGE_STATE_STATUS
            appBar!!.setTitle("实名认证")
            // The shown values become the activity's current state, so back and save report what
            // the status view displays.
            this.realName = realName
            this.idNumber = idNumber
            this.certificationStatus = certificationStatus
            val fm = supportFragmentManager
            // Same restore rule as the edit view, keyed on STATUS_FRAGMENT_TAG.
            if (isInflate) {
                var mStatusFragment = fm.findFragmentByTag(
                        STATUS_FRAGMENT_TAG
                )
                if (mStatusFragment !is RealNameAuthStatusFragment) {
                    mStatusFragment = RealNameAuthStatusFragment.newInstance(
                            realName, idNumber, certificationStatus, message)
                    fm.beginTransaction()
                            .replace(com.dradevio.home.main.R.id.fl_content, mStatusFragment, STATUS_FRAGMENT_TAG).commitNow()
                }
            } else {
                fm.beginTransaction()
                        .replace(com.dradevio.home.main.R.id.fl_content, RealNameAuthStatusFragment.newInstance(
                                realName, idNumber, certificationStatus, message), STATUS_FRAGMENT_TAG).commitNowAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val appBarClickListener: AppBar.OnHeadViewClickListener =
            object : AppBar.OnHeadViewClickListener {
                // Only the back button is handled; it goes through onBackPressed so the result and
                // the give-up prompt apply.
                override fun onHeadViewClick(type: Int, view: View?) {
                    when (type) {
                        AppBar.TYPE_BACK -> onBackPressed()
                        else -> {
                        }
                    }
                }
            }

    private fun cancelAuthRequest() {
        if (authRequest != null) {
            authRequest!!.cancel()
            authRequest = null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same keys as the intent extras, which restoreState reads back.
        outState.putInt("IsCertification", certificationStatus)
        outState.putString("RealName", realName)
        outState.putString("IDNumber", idNumber)
    }

    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("IsCertification", certificationStatus)
        intent.putExtra("RealName", realName)
        intent.putExtra("IDNumber", idNumber)
        // The result is set before the branch, so it is already in place whether the activity
        // finishes now or later from the give-up dialog.
        setResult(Activity.RESULT_OK, intent)
        if (pageState == PAGE_STATE_AUTH) { // 提交实名信息过程中返回时判断是否放弃实名认证
            showGiveUpDialog()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending load when the screen is destroyed.
        cancelAuthRequest()
    }

    private fun showGiveUpDialog() {
        val mDialog = CommonDialog(this, 0)
        mDialog.setTitle("放弃实名认证？")
        mDialog.setContent("认证仅需几秒时间，放弃后将不享受平台实名认证权益~")
        mDialog.setPositiveText("继续认证")
        mDialog.setNegativeText("放弃认证")
        val msgTextView = mDialog
                .getContentLayout().messageView
        // Left-aligns the message text when the dialog exposes a message view.
        msgTextView?.gravity = Gravity.LEFT
        mDialog.setOnButtonClickListener { baseDialog: BaseDialog, index: Int -> onGiveUpDialogAction(baseDialog, index) }
        mDialog.show()
    }

    private fun onGiveUpDialogAction(baseDialog: BaseDialog, index: Int) {
        // Button index 0 dismisses and closes the screen; any other index only dismisses, leaving
        // the user on the form.
        if (index == 0) {
            baseDialog.dismiss()
            finish()
        } else {
            baseDialog.dismiss()
        }
    }

    private fun applyUserBean(userBean: UserBean?) {
        // A null bean changes nothing and no fragment is shown.
        if (userBean == null) return
        // Name is taken from street, ID number from district and status from points, then
        // dispatched as if they had come from the intent.
        realName = userBean.street
        idNumber = userBean.district
        certificationStatus = userBean.points
        dispatchAuthState()
    }

    companion object {
        /**
         * Tags used to find a restored fragment in the FragmentManager.
         */
        private const val EDIT_FRAGMENT_TAG = "FG_TAG1_AUTH_EDIT"
        private const val STATUS_FRAGMENT_TAG = "FG_TAG2_AUTH_STATUS"
        private const val PAGE_STATE_AUTH = 0
        private const val PAGE_STATE_STATUS = 1
    }
}
