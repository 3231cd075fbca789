/*
 * Runs a set-password screen in which a view controller owns the widgets and a presenter owns the
 * intent extras, the network requests and the activity result. Each edit to the password field
 * flows from the view controller's text watcher to the presenter, which updates the two rule
 * indicators and enables the submit button. A submit click sends a ResetPasswordRequest whose
 * callback either finishes the screen or logs in with the new password before finishing. The back
 * key and the app bar both end the screen through the presenter, and onDestroy cancels any pending
 * request.
 */
package com.alvirel.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import com.alvirel.net.LoginRequest
import com.alvirel.net.ResetPasswordRequest
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.view.LoginToastView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.lib.util.ToastUtils
import com.milanix.paotui.lib.util.UrlUtils
import com.dradevio.login.R
import com.dradevio.support.lib.ResourceUtils
import finals.head.AppBar
import v2.Route

@Route(path = "/login/setpasswordactivity")
class SetPasswordActivity : BaseActivity() {

    var viewController: SetPasswordViewController? = null
    var presenter: SetPasswordPresenter? = null

    /**
     * Does not call super, so the presenter decides the result and finishes; if the presenter is
     * null, back does nothing.
     */
    override fun onBackPressed() {
        presenter?.finishSetPassword()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the secure flag is 1, FLAG_SECURE blocks screenshots of the password screen.
        if (AppContext.getInstance().getSecureFlag() == 1) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        setContentView(R.layout.activity_set_password)

        // The view controller must exist before the presenter, because presenter.onCreate calls
        // viewController?.updateRightButton; in reverse order that safe call would silently skip
        // the app bar update.
        viewController = SetPasswordViewController(this).apply {
            initViews()
        }

        presenter = SetPasswordPresenter(this).apply {
            onCreate()
        }
    }

    override fun onDestroy() {
        viewController?.onDestroy()
        presenter?.onDestroy()
        super.onDestroy()
    }

    /**
     * 设置密码 view 处理
     */
    inner class SetPasswordViewController(val mActivity: BaseActivity) : BaseViewController() {

        private var appBar: AppBar? = null
        private var passwordEdit: EditText? = null
        private var eyeIcon: View? = null
        private var firstInfo: View? = null
        private var secondInfo: View? = null
        private var submitButton: View? = null
        private var toastView: LoginToastView? = null

        /**
         * Removes every run of space characters, so "ab  c d" becomes "abcd"; tabs and other
         * whitespace are kept, and a missing field gives "".
         */
        fun getPasswordText(): String {
            val text = passwordEdit?.text?.toString() ?: return ""
            return Regex(" +").replace(text, "")
        }

        /**
         * For pageType 0 or 4 it clears the right icon and shows a colored right text; any other
         * page type gets an empty right text.
         */
        fun updateRightButton(pageType: Int) {
            if (pageType == 0 || pageType == 4) {
                appBar?.setRightIcon(0, 0)
                val color = ResourceUtils.getColor(mActivity, R.color.text_Color_333333)
                appBar?.setRightTextColor(color)
                appBar?.setRightText("跳过")
            } else {
                appBar?.setRightText("")
            }
        }

        fun showToast(message: String?, state: Int) {
            toastView?.setIconState(state)
            toastView?.setText(message)
            toastView?.showToast()
        }

        fun setFirstInfoSelected(selected: Boolean) {
            firstInfo?.isSelected = selected
        }

        fun setSecondInfoSelected(selected: Boolean) {
            secondInfo?.isSelected = selected
        }

        fun setSubmitEnabled(enabled: Boolean) {
            submitButton?.isEnabled = enabled
        }

        /**
         * Text changes, focus and clicks are all routed from here into the presenter, which must
         * already be set before the user types.
         */
        override fun initViews() {
            appBar = findViewById(R.id.app_bar)
            appBar?.setOnHeadViewClickListener(BackClickListener(this@SetPasswordActivity))

            passwordEdit = findViewById(R.id.edit_password)
            // Copies the focus state into the field's selected state, so the view's own selected
            // styling follows focus.
            passwordEdit?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (v === passwordEdit) {
                    passwordEdit?.isSelected = hasFocus
                }
            }
            passwordEdit?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    // An empty field uses size 18 and any text uses 20; the presenter is then told
                    // the full current text on every change.
                    if (TextUtils.isEmpty(s)) {
                        passwordEdit?.setTextSize(18f)
                    } else {
                        passwordEdit?.setTextSize(20f)
                    }
                    presenter?.updatePhoneButtons(s.toString())
                    presenter?.updateSubmitForPhone(s.toString())
                }
            })

            eyeIcon = findViewById(R.id.user_password_icon)
            // One listener serves both views and tells them apart by identity.
            val onClickListener = View.OnClickListener { v ->
                if (v === submitButton) {
                    presenter?.submitPassword()
                } else if (v === eyeIcon) {
                    togglePasswordVisibility()
                }
            }
            eyeIcon?.setOnClickListener(onClickListener)
            // The icon starts selected, so the first tap unselects it and switches the field to
            // the masked password type.
            eyeIcon?.isSelected = true

            firstInfo = findViewById(R.id.pwd_info_first)
            secondInfo = findViewById(R.id.pwd_info_second)

            submitButton = findViewById(R.id.submit)
            submitButton?.setOnClickListener(onClickListener)
            // Submit stays disabled until updateSubmitForPhone reports a valid password.
            submitButton?.isEnabled = false

            toastView = findViewById(R.id.toast_view)
        }

        private fun togglePasswordVisibility() {
            // Selected means visible: a selected icon sets the visible-password variation and an
            // unselected one sets the masked one.
            val isSelected = !(eyeIcon?.isSelected ?: false)
            eyeIcon?.isSelected = isSelected
            if (isSelected) {
                passwordEdit?.inputType = (InputType.TYPE_CLASS_TEXT
                        or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            } else {
                passwordEdit?.inputType = (InputType.TYPE_CLASS_TEXT
                        or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            }
            // Puts the cursor back at the end of the text after the input type change.
            passwordEdit?.also { it.setSelection(it.text?.length ?: 0) }
        }

        override fun onDestroy() {
            // Cancels the toast's pending hide before the activity is torn down.
            toastView?.cancelHide()
            super.onDestroy()
        }

        /**
         * The click type is ignored, so any head view click ends the screen the same way the back
         * key does.
         */
        inner class BackClickListener(private val activity: SetPasswordActivity) : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, artificialCancelView: View?) {
                activity.presenter?.finishSetPassword()
            }
        }
    }

    /**
     * 设置密码 逻辑处理
     */
    inner class SetPasswordPresenter(activity: BaseActivity) : ActivityDelegate(activity) {

        /**
         * Each field holds at most one request of its kind; it is cancelled before a new one
         * starts and cleared when its callback runs.
         */
        var resetRequest: ResetPasswordRequest? = null
        var verifyRequest: LoginRequest? = null
        private var userPhone: String? = null
        private var pageType: Int = 0
        private var code: String? = null

        override fun onCreate() {
            super.onCreate()
            val intent = this@SetPasswordActivity.intent
            // A missing string extra leaves userPhone or code null, and a missing pageType becomes
            // 0.
            userPhone = intent.getStringExtra("UserPhone")
            pageType = intent.getIntExtra("pageType", 0)
            code = intent.getStringExtra("Code")
            viewController?.updateRightButton(pageType)
        }

        override fun onDestroy() {
            super.onDestroy()
            cancelReset()
            cancelVerify()
        }

        private fun cancelVerify() {
            verifyRequest?.apply {
                this.cancel()
                verifyRequest = null
            }
        }

        private fun cancelReset() {
            resetRequest?.apply {
                this.cancel()
                resetRequest = null
            }
        }

        /**
         * The argument holds the current password text; each indicator is selected only when the
         * text is non-empty and passes its UrlUtils check.
         */
        fun updatePhoneButtons(phone: String) {
            val viewCtrl = viewController
            viewCtrl?.setFirstInfoSelected(
                !TextUtils.isEmpty(phone) && UrlUtils.meetsFirstPasswordRule(phone)
            )
            viewCtrl?.setSecondInfoSelected(
                !TextUtils.isEmpty(phone) && UrlUtils.isValidPassword(phone)
            )
        }

        fun updateSubmitForPhone(phone: String) {
            viewController?.setSubmitEnabled(UrlUtils.isValidPassword(phone))
        }

        /**
         * Sends the stored phone together with the space-stripped password from the field.
         */
        fun submitPassword() {
            val phone = userPhone
            val password = viewController?.getPasswordText() ?: ""
            submitNewPassword(phone, password, pageType)
        }

        /**
         * Logs in with the stored phone and the new password; success finishes without the
         * FinishPage extra, while failure shows the server message and finishes with it.
         */
        private fun verifyCode(newPassword: String?) {
            cancelVerify()
            val request = LoginRequest(activity, object : NetCallbacks.NetCallback {
                override fun onStart(requestObj: Any?) {
                }

                override fun onSuccess(requestObj: Any?, responseCode: NetResult.ResponseCode) {
                    finishActivity(false)
                    verifyRequest = null
                }

                override fun onFailure(requestObj: Any?, responseCode: NetResult.ResponseCode) {
                    ToastUtils.showToast(activity, responseCode.message)
                    finishActivity(true)
                    verifyRequest = null
                }
            })
            verifyRequest = request
            request.login(userPhone, newPassword)
        }

        /**
         * Only page types 0 and 4 set RESULT_OK (-1); every other type finishes without a result,
         * so the caller gets RESULT_CANCELED.
         */
        fun finishSetPassword() {
            if (pageType == 0 || pageType == 4) {
                this@SetPasswordActivity.setResult(-1)
            }
            activity.finish()
        }

        /**
         * Both branches return RESULT_OK; true adds the FinishPage extra, so the caller can tell a
         * failed login after reset from a normal finish.
         */
        private fun finishActivity(isFinishPage: Boolean) {
            if (isFinishPage) {
                val intent = Intent()
                intent.putExtra("FinishPage", true)
                this@SetPasswordActivity.setResult(-1, intent)
            } else {
                this@SetPasswordActivity.setResult(-1)
            }
            activity.finish()
        }

        /**
         * Passes the code from the intent along, which may be null when the extra was absent.
         */
        private fun submitNewPassword(userPhone: String?, userNewPassword: String, pageType: Int) {
            cancelReset()
            val request = ResetPasswordRequest(activity, SubmitCallback(
                this@SetPasswordActivity, this, userNewPassword))
            resetRequest = request
            request.resetPassword(userPhone, userNewPassword, pageType, code)
        }

        inner class SubmitCallback(
            private val activity: SetPasswordActivity,
            private val presenter: SetPasswordPresenter,
            private val userNewPassword: String
        ) : NetCallbacks.NetCallback {

            override fun onStart(requestObj: Any?) {
            }

            /**
             * A state of 1 or 3 leads to a login with the new password; any other state finishes
             * at once, and a requestObj of another type finishes nothing.
             */
            override fun onSuccess(requestObj: Any?, responseCode: NetResult.ResponseCode) {
                if (requestObj is ResetPasswordRequest) {
                    if (requestObj.getState() == 1 || requestObj.getState() == 3) {
                        presenter.verifyCode(userNewPassword)
                    } else {
                        presenter.finishActivity(false)
                    }
                }
                // Cleared after every success, so a later onDestroy does not cancel a finished
                // request.
                presenter.resetRequest = null
            }

            /**
             * On failure the screen stays open and shows the message in the toast view with icon
             * state 1, so the user can edit the password and submit again.
             */
            override fun onFailure(requestObj: Any?, responseCode: NetResult.ResponseCode) {
                if (requestObj is ResetPasswordRequest) {
                    activity.viewController?.showToast(responseCode.message, 1)
                }
                presenter.resetRequest = null
            }
        }
    }
}
