/*
 * Decides, with no visible transition, whether to run automatic authentication first or to open
 * the login page straight away. It then relays the login page's result code to its own caller and
 * finishes. During auto login a non-cancelable progress dialog is shown while LoginAuthenticator
 * runs. Either callback hides the dialog and opens the login page, passing a LoginResult on
 * success and null on failure. Request code 205 ties the launched page to onActivityResult, and
 * onDestroy releases the dialog and the authenticator.
 */
package com.alvirel.activity

import android.content.Intent
import android.os.Bundle
import com.milanix.paotui.customer.activity.BaseTranslateActivity
import com.milanix.paotui.customer.dialog.BaseProgressDialog
import com.dradevio.intentmodel.LoginResult
import com.dradevio.login.LoginAuthenticator
import com.dradevio.login.callback.LoginAuthCallback
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import v2.Route

/**
 * 登录前置页：决定是否自动登录或跳转登录页
 */
@Route(path = "/login/loginpre")
class LoginPreActivity : BaseTranslateActivity() {
    /** 缓存的登录模式标记 */
    private val cachedLoginFlag by lazy { appState.getConfig().loginMode == 1 }

    /** 鉴权流程实现 */
    private var loginHelper: LoginAuthenticator? = null
    /** 鉴权进度弹窗 */
    private var progressDialog: BaseProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing 0 for both animations turns off the enter and exit transition for this page.
        overridePendingTransition(0, 0)

        if (hasCachedLogin()) {
            startAutoLogin()
        } else {
            startLoginPage(null)
        }
    }

    /** 处理登录页返回结果并结束前置页 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result of the page started with code 205 is handled here. Its result code goes
        // up unchanged, and this page finishes whatever that code is.
        if (requestCode == 205) {
            setResult(resultCode)
            finish()
        }
    }

    /** 是否走自动登录流程 */
    private fun hasCachedLogin(): Boolean = cachedLoginFlag

    /** 开启自动登录流程 */
    private fun startAutoLogin() {
        showProgress()
        // The authenticator is created once and reused on later calls.
        if (loginHelper == null) {
            loginHelper = LoginAuthenticator(this)
        }
        loginHelper?.authenticate(5000, 8000, object : LoginAuthCallback {
            /** 自动登录成功，携带结果跳转登录页 */
            override fun onSuccess(sms: String?, phone: String?) {
                // The callback can arrive after the page is destroyed, so it returns before
                // touching the dialog or starting an activity.
                if (isDestroyed) return
                hideProgress()
                startLoginPage(LoginResult(phone, sms))
            }

            /** 自动登录失败则转登录页 */
            override fun onFailure(code: Int, sms: String?) {
                // Same destroyed check as onSuccess; a failure code is not inspected, and every
                // failure leads to the login page.
                if (isDestroyed) return
                hideProgress()
                startLoginPage(null)
            }
        })
    }

    /** 跳转登录页 */
    private fun startLoginPage(result: LoginResult?) {
        // The same request code is used for both the auto-login and direct paths, so
        // onActivityResult handles both the same way.
        ActivityLauncher.startForResult(this, IntentFactory.createResultIntent(this, result), 205)
    }

    /** 显示进度弹窗 */
    private fun showProgress() {
        // Any earlier dialog is dismissed first, so repeated calls never leave stacked dialogs.
        hideProgress()
        progressDialog = BaseProgressDialog(this, "")
        progressDialog?.setCancelable(false)
        progressDialog?.show()
    }

    /** 关闭进度弹窗 */
    private fun hideProgress() {
        progressDialog?.dismiss()
    }

    override fun onDestroy() {
        hideProgress()
        progressDialog = null
        loginHelper = null
        super.onDestroy()
    }
}
