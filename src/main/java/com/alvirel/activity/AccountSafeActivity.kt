/*
 * Account security screen: rows for changing the phone number, setting the login password and
 * deregistering open web pages, and a bind view lists WeChat and QQ bindings. onCreate builds the
 * views first, then creates the controller, whose onStart requests the binding list; a successful
 * ThirdBindQueryTask pushes its list back through refreshThirdBindList. Clicking a bound item
 * opens a confirm dialog that calls ThirdLoginManager.unbind, while clicking an unbound item
 * starts that manager's login. The manager's listener re-requests the list after a bind and edits
 * the held task's list in place after an unbind. Activity results pass through the controller to
 * the manager.
 */
package com.alvirel.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alvirel.bean.ThirdBindBean
import com.alvirel.dialog.CommonDialog
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.util.FinalsDialogHelper
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.asyn.net.ThirdBindQueryTask
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.setting.R
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.thirdlogin.ThirdLoginManager
import finals.head.AppBar

/**
 * 账户安全
 */
class AccountSafeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set in onCreate after initView and null until then; the item listener dereferences it with
     * !!, relying on clicks only arriving after onCreate.
     */
    private var controller: AccountSafeController? = null
    private var changePhoneView: View? = null // 修改手机号
    private var changePasswordView: View? = null // 修改/设置登录密码
    private var destroyAccountView: View? = null // 注销账号
    /**
     * Reports the clicked row's bind type and the bean stored in its tag, or null when that row is
     * not bound.
     */
    private var thirdBindView: AccountSafeThirdBindView? = null // 第三方授权登录

    /**
     * Holds at most one dialog; showUnbindDialog dismisses and replaces it each time.
     */
    var unbindDialog: CommonDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_safe)
        initView()
        // Created after initView so that thirdBindView already exists when the bind list result is
        // delivered.
        controller = AccountSafeController(this)
        controller?.onStart()
    }

    override fun getPageType(): Int {
        // The same page number 24 is passed to trackClick in trackPage.
        return 24
    }

    private fun initView() {
        val appBar = findViewById<AppBar>(R.id.app_bar)
        appBar.setOnHeadViewClickListener { type, _ ->
            if (type == AppBar.TYPE_BACK) {
                finish()
            }
        }
        changePhoneView = findViewById<View>(R.id.change_phone)
        changePhoneView?.setOnClickListener(this)
        changePasswordView = findViewById<View>(R.id.change_password)
        changePasswordView?.setOnClickListener(this)
        destroyAccountView = findViewById<View>(R.id.destroy_account)
        destroyAccountView?.setOnClickListener(this)
        thirdBindView = findViewById<AccountSafeThirdBindView>(R.id.bind_view)
        thirdBindView?.setOnItemClick(object : AccountSafeThirdBindView.ThirdBindItemClickListener {
            override fun onItemClick(bindType: Int, bindBean: ThirdBindBean?) {
                if (bindBean != null) {
                    // 去解绑
                    showUnbindDialog(bindBean)
                } else {
                    // No bean means the type is not bound, so the controller starts a third-party
                    // login for bindType (1 for WeChat, 2 for QQ).
                    controller!!.removeBindingAt(bindType)
                }
            }
        })

    }

    /**
     * 显示第三方解绑
     * @param bindBean
     */
    private fun showUnbindDialog(bindBean: ThirdBindBean?) {
        // Clears any earlier dialog so two unbind dialogs never stack.
        dismissUnbindDialog()
        if (null != bindBean) {
            val title = "是否解绑${bindBean.typeName}?"
            // trimIndent strips the common indentation, leaving a two-line message of type name,
            // then nickname.
            val message = """
                解除绑定后,将无法使用${bindBean.typeName}
                ${bindBean.nickName}登录示例应用
                """.trimIndent()
            unbindDialog = CommonDialog(this, 0)
            unbindDialog?.setNegativeText("取消")
            unbindDialog?.setPositiveText("确认")
            unbindDialog?.setTitleText(title)
            unbindDialog?.setMessageText(message)
            // which 0 is the negative button, which only dismisses; any other value runs the
            // unbind through the controller.
            unbindDialog?.setOnButtonClickListener { dialog, which ->
                if (which == 0) {
                    // 取消
                    dialog.dismiss()
                } else {
                    // 确认
                    controller?.unbindThirdAccount(bindBean)
                }
            }
            unbindDialog?.show()
        }
    }

    /**
     * 解绑对话框消失
     */
    private fun dismissUnbindDialog() {
        unbindDialog?.dismiss()
        unbindDialog = null
    }

    override fun onClick(v: View) {
        // Compares by reference against the three rows stored in initView; other views are
        // ignored.
        if (v == changePhoneView) {
            // 修改手机号
            openChangePhone()
        } else if (v == changePasswordView) {
            // 修改密码
            openChangePassword()
        } else if (v == destroyAccountView) {
            // 注销账号
            openDestroyAccount()
        }
    }

    /**
     * 修改手机号
     */
    private fun openChangePhone() {
        // 305, 306 and 307 are the click element numbers reported for the three rows.
        trackPage(305)
        // Page URL looked up under key "12"; it is null if appHelper or its config is null, and is
        // passed on as is.
        val phone = appHelper?.urlConfig?.pageUrl("12")

        ActivityLauncher.start(
            this,
            FinalsDialogHelper.getWebIntent(this, "修改手机号", phone, null)
        )
    }

    /**
     * 修改登录密码
     */
    private fun openChangePassword() {
        trackPage(306)
        // The URL is resolved by getWebIntentByKey from key "4044" instead of being read here.
        ActivityLauncher.start(
            this,
            FinalsDialogHelper.getWebIntentByKey(this, "设置密码", "4044", null)
        )
    }

    /**
     * 注销账号
     */
    private fun openDestroyAccount() {
        trackPage(307)
        val title = appHelper?.accountConfig?.destroyAccountUrl
        ActivityLauncher.start(
            this,
            FinalsDialogHelper.getWebIntent(this, "注销账户", title, null)
        )
    }

    /**
     * Reports a click for page 24 with the given element and the base class's
     * resumeElapsedRealtime.
     */
    private fun trackPage(element: Int) {
        // 更新点击内容
        ActivityLauncher2.trackClick(
            this,
            24,
            element,
            resumeElapsedRealtime
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarded to the controller before super so ThirdLoginManager can handle third-party
        // login results.
        controller?.onActivityResult2(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Owns the bind list request and the ThirdLoginManager; its lifecycle calls come from
     * ActivityDelegate.
     */
    private class AccountSafeController(override val activity: AccountSafeActivity) :
        ActivityDelegate(activity) {
        /**
         * Latest query task; after success its bindList is the list on screen, which
         * onUnbindSuccess edits in place.
         */
        var connection: ThirdBindQueryTask? = null
        val thirdLoginManager = ThirdLoginManager(activity)


        override fun onStart() {
            super.onStart()
            requestBindList()
        }

        /**
         * 更新登录结果
         *
         * @param requestCode
         * @param resultCode
         * @param data
         */
        override fun onActivityResult2(requestCode: Int, resultCode: Int, data: Intent?) {
            thirdLoginManager.onActivityResult(requestCode, resultCode, data)
            super.onActivityResult2(requestCode, resultCode, data)
        }

        override fun onDestroy() {
            // Releases the login manager before the delegate's own teardown.
            thirdLoginManager.onDestroy()
            super.onDestroy()
        }

        /**
         * 执行解绑
         * @param bindBean
         */
        fun unbindThirdAccount(bindBean: ThirdBindBean) {
            // 去解绑
            thirdLoginManager.unbind(bindBean)
        }

        /**
         * 处理未绑定的第三方条目点击
         * @param bindType
         */
        fun removeBindingAt(bindType: Int) {
            thirdLoginManager.login(bindType)
        }

        /** 请求第三方绑定列表 */
        private fun requestBindList() {
            // Cancels and drops any earlier task, so at most one query is in flight and a stale
            // result cannot overwrite a newer one.
            cancelRequest()
            val callback: NetCallbacks.NetCallback = object : NetCallbacks.NetCallback {
                override fun onStart(task: Any) {}
                override fun onSuccess(task: Any, result: NetResult.ResponseCode) {
                    // Results from other task types are ignored.
                    if (task is ThirdBindQueryTask) {
                        connection = task

                        // 刷新绑定列表
                        val list = connection?.bindList
                        activity.refreshThirdBindList(list)
                    }
                }

                override fun onFailure(task: Any, code: NetResult.ResponseCode) {
                    // On failure the error message is toasted and the shown list is left
                    // unchanged.
                    ToastUtils.showToast(activity, code.message)
                }
            }
            connection = ThirdBindQueryTask(activity, callback)
            connection?.startRequest()
        }

        private fun cancelRequest() {
            connection?.let {
                it.cancelTask()
                connection = null
            }
        }

        /**
         * Runs after thirdLoginManager is initialised because it is declared later, so the
         * listener is registered on the created manager.
         */
        init {
            thirdLoginManager.setOnThirdLoginListener(object : ThirdLoginManager.OnThirdLoginListener {
                override fun onBindSuccess() {
                    // 更新绑定
                    requestBindList()
                }

                // Removes the first entry of the matching type, then redraws; e.g. list [type 1,
                // type 2] with bindType 2 leaves [type 1] and the QQ row shows unbound. The break
                // stops iteration right after the removal, and nothing refreshes if connection is
                // null.
                override fun onUnbindSuccess(bindType: Int) {
                    // 解绑成功
                    connection?.let {
                        val bindList = it.bindList
                        if (bindList != null && bindList.size > 0) {
                            for (i in bindList.indices) {
                                if (bindList[i].type == bindType) {
                                    bindList.remove(bindList[i])
                                    break
                                }
                            }
                        }
                        activity.refreshThirdBindList(bindList)
                    }
                }
            })
        }
    }


    /**
     * 刷新第三方绑定列表
     * @param bindList
     */
    fun refreshThirdBindList(bindList: MutableList<ThirdBindBean>?) {
        // 刷新绑定列表
        thirdBindView?.updateBindStates(bindList)
    }

}
