/*
 * Drives a login screen that switches between a one-key login panel and a phone-number panel, with
 * a third-party login strip below them, and hands every actual login to the presenter. initViews
 * has to run first because it finds the views by id, and setLoginPresenter should come before any
 * mode is shown, since both show methods take their texts and numbers from the presenter.
 * canUseOneKey treats a missing presenter as one-key unavailable. The isOneKeyMode flag is the
 * shared state: the show methods set it, and it decides which panel's agreement checkbox is read
 * and what back does.
 */
package com.alvirel.activity

import android.text.TextUtils
import android.view.View
import com.alvirel.util.ProtocolUtil
import com.alvirel.view.LoginToastView
import com.dradevio.login.R
import com.dradevio.loginui.view.NewThirdLoginView
import com.dradevio.loginui.view.NormalLoginView
import com.dradevio.loginui.view.OneKeyLoginView
import com.dradevio.util.AppUtil
import com.dradevio.util.OperatorUtil
import finals.head.AppBar

class LoginViewController(val loginActivity: LoginActivity) : BaseViewController(),
    View.OnClickListener {
    private var appBar: AppBar? = null

    private var isOneKeyMode = false
    private var oneKeyLoginView: OneKeyLoginView? = null
    private var normalLoginView: NormalLoginView? = null
    private var thirdLoginView: NewThirdLoginView? = null
    private var toastView: LoginToastView? = null

    /**
     * Lazy, so each listener is created on first show and the same instance is reused on every
     * later mode switch.
     */
    private val normalClickListener by lazy { NormalLoginListener() }
    private val oneKeyClickListener by lazy { OneKeyLoginListener() }

    private var presenter: LoginPresenter? = null

    fun setLoginPresenter(p: LoginPresenter?) {
        presenter = p
    }

    fun isOneKeyMode(): Boolean {
        return isOneKeyMode
    }

    /**
     * Phone text with every space removed, e.g. "138 0000 1234" becomes "13800001234"; it is empty
     * when the normal view or its text is missing.
     */
    private val trimmedPhone: String
        get() = normalLoginView?.getPhone().orEmpty().replace(" ".toRegex(), "")

    /**
     * Reads the checkbox of the panel that matches the current mode; if that view is missing it
     * counts as checked, so the login is not blocked.
     */
    private fun isProtocolChecked(): Boolean {
        return if (isOneKeyMode) {
            oneKeyLoginView?.getIsProtocolSelected() ?: true
        } else {
            normalLoginView?.getIsProtocolSelected() ?: true
        }
    }

    private fun showNormalLogin() {
        isOneKeyMode = false
        oneKeyLoginView?.visibility = View.GONE
        normalLoginView?.visibility = View.VISIBLE
        normalLoginView?.setOnNormalClickListener(normalClickListener)
        // Pre-fills the last cached phone only when one exists; otherwise the field is left as it
        // is.
        val lastPhone = AppUtil.getInstance().networkParam.lastCachePhone
        if (!TextUtils.isEmpty(lastPhone)) {
            normalLoginView?.setPhotoNum(lastPhone)
        }
        normalLoginView?.setProtocolText(presenter?.getProtocolText())
    }

    private fun showOneKeyLogin() {
        isOneKeyMode = true
        oneKeyLoginView?.visibility = View.VISIBLE
        normalLoginView?.visibility = View.GONE
        oneKeyLoginView?.setOnOneKeyClickListener(oneKeyClickListener)
        oneKeyLoginView?.setSecurityNum(presenter?.getSecurityNum())
        oneKeyLoginView?.setProtocolText(presenter?.getOneKeyProtocolText())
        oneKeyLoginView?.setOperatorBrand(OperatorUtil.getOperatorBrand(presenter?.getOperatorBrand()))
    }

    /**
     * A null presenter gives false, so callers fall back to the normal panel or to finishing.
     */
    private fun canUseOneKey(): Boolean {
        return presenter?.isOneKeyAvailable() == true
    }

    /**
     * Back from the normal panel returns to one-key when it is available; back from one-key, or
     * when one-key is unavailable, closes the activity.
     */
    fun onBackOrConfirm() {
        if (!isOneKeyMode && canUseOneKey()) {
            showOneKeyLogin()
        } else {
            loginActivity.finish()
        }
    }

    /**
     * Type -1 acts like back (one-key, otherwise finish), 0 prefers one-key but falls back to the
     * normal panel, and 1 forces the normal panel; any other value changes nothing.
     */
    fun switchLoginMode(type: Int = 0) {
        when (type) {
            -1 -> {
                if (canUseOneKey()) {
                    showOneKeyLogin()
                } else {
                    loginActivity.finish()
                }
            }

            0 -> {
                if (canUseOneKey()) {
                    showOneKeyLogin()
                } else {
                    showNormalLogin()
                }
            }

            1 -> {
                showNormalLogin()
            }
        }
    }

    fun showToast(msg: String?) {
        // Sets the icon state before the text and the show call; every caller in this class uses
        // it for the agreement reminder.
        toastView?.setIconState(1)
        toastView?.setText(msg)
        toastView?.showToast()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the toast view's pending hide when the controller is torn down.
        toastView?.cancelHide()
    }

    override fun initViews() {
        appBar = loginActivity.findViewById(R.id.app_bar)
        appBar?.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onHeadViewClick(type: Int, view: View?) {
                if (type == AppBar.TYPE_BACK) {
                    onBackOrConfirm()
                }
            }
        })

        thirdLoginView = loginActivity.findViewById(R.id.third_hide_view)
        // Third-party logins pass the same agreement check as the other panels; when it is
        // unchecked, the protocol and a reminder toast are shown and the action is dropped.
        thirdLoginView?.setLoginVisibility(1)?.setOnLoginClickListener { action ->
            if (!isProtocolChecked()) {
                ProtocolUtil.showProtocol(loginActivity)
                showToast("请先阅读并同意协议")
                return@setOnLoginClickListener
            }
            presenter?.loginByThird(action)
        }

        toastView = loginActivity.findViewById(R.id.toast_view)
        // These views are found after the listeners are set up; the show methods reach them only
        // through null-safe calls.
        normalLoginView = loginActivity.findViewById(R.id.normal_login_view)
        oneKeyLoginView = loginActivity.findViewById(R.id.onekey_login_view)
    }

    override fun onClick(v: View) {
    }

    private inner class NormalLoginListener : NormalLoginView.OnNormalClickListener {
        override fun onLogin() {
            if (isProtocolChecked()) {
                presenter?.loginByPhone(trimmedPhone)
            } else {
                ProtocolUtil.showProtocol(loginActivity)
                showToast("请先阅读并同意协议")
            }
        }
    }

    private inner class OneKeyLoginListener : OneKeyLoginView.OnOneKeyClickListener {
        override fun onOneKeyLoginClick() {
            if (isProtocolChecked()) {
                presenter?.loginByOneKey()
            } else {
                ProtocolUtil.showProtocol(loginActivity)
                showToast("请先阅读并同意协议")
            }
        }

        /**
         * Switches to the phone panel without finishing; showNormalLogin also hides the one-key
         * panel.
         */
        override fun onOtherLoginClick() {
            showNormalLogin()
        }
    }
}
