/*
 * Runs the password login screen for a phone number taken from the launching intent.
 * LoginPwdController finds and wires the views and turns clicks into calls on the activity. The
 * activity forwards those calls to PasswordLoginHelper, which sends the login request, opens the
 * recovery and code-login pages, and sends errors back through the activity to the controller's
 * toast view. initData runs after helper.onCreate because it reads the phone the helper took from
 * the intent. The page finishes with RESULT_OK once a session token exists or a child page reports
 * success.
 */
package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.alvirel.dialog.CommonDialog
import com.alvirel.net.LoginRequest
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.view.LoginToastView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.intentmodel.IntentModel
import com.dradevio.login.R
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.dradevio.util.TextStyler
import finals.head.AppBar
import finals.view.LinePhoneEditView
import v2.Route

/**
 * 密码登录页：处理密码输入、登录与找回入口
 */
@Route(path = "/login/loginpasswordactivity")
class LoginPwdActivity : BaseActivity() {
    /** 页面事件处理 */
    var helper: PasswordLoginHelper? = null
    /** 页面控制 */
    var controller: LoginPwdController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the value 1 marks the window secure, and the flag is added before the content view
        // is set.
        if (appHelper.getSecureFlag() == 1) {
            //禁止截屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        setContentView(R.layout.activity_login_password)

        controller = LoginPwdController(this)
        controller?.initViews()

        helper = PasswordLoginHelper(this)
        helper?.onCreate()

        initData()
    }

    private fun initData() {
        // A missing phone becomes an empty string before formatting, so the header text is always
        // built.
        val phone = helper?.phone ?: ""
        val formattedPhone = ToastUtils.formatPhone(phone)
        // The formatted number fills the format argument of the login_pwd_phone string resource.
        controller?.setPhoneInfo(resources.getString(R.string.login_pwd_phone, formattedPhone))
    }

    /** 清空已输入的密码 */
    fun clearPassword() {
        controller?.clearInput()
    }

    /** 跳转找回密码页 */
    fun openRecoveryPage() {
        helper?.startRecoveryPage()
    }

    /** 跳转验证码登录页 */
    fun openCodeLoginPage() {
        helper?.startCodeLoginPage()
    }

    /** 提交密码登录 */
    fun submitPassword(password: String?) {
        helper?.submitLogin(password)
    }

    /** 展示错误提示 */
    fun showErrorToast(message: String?, type: Int) {
        controller?.showError(message, type)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The helper sees each result only after the base class has handled it.
        helper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        helper?.onDestroy()
        controller?.onDestroy()
    }

    /**
     * 页面事件处理：登录请求、跳转与弹窗管理
     */
    inner class PasswordLoginHelper(activity: BaseActivity) : ActivityDelegate(activity) {
        /** 宿主页面转型 */
        override val activity: LoginPwdActivity = activity as LoginPwdActivity

        /** 登录手机号 */
        var phone: String? = null

        /** 登录请求 */
        var loginRequest: LoginRequest? = null

        /** 找回密码引导弹窗 */
        var dialog: CommonDialog? = null

        override fun onCreate() {
            super.onCreate()
            val intent: Intent? = this@LoginPwdActivity.getIntent()
            if (intent != null) {
                // phone stays null when the extra is absent, and that null is then passed on to
                // the recovery, code-login and login calls.
                phone = intent.getStringExtra("UserPhone")
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // 54 matches the code-login page and 55 the recovery page, both started below. For any
            // other code the page finishes only if the session already holds a non-empty token.
            when (requestCode) {
                // Returning from code login always closes this page, and RESULT_OK is reported
                // only if that page succeeded.
                54 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        this@LoginPwdActivity.setResult(Activity.RESULT_OK)
                    }
                    activity.finish()
                }
                55 -> {
                    // A successful recovery with no data finishes with RESULT_OK. With data, the
                    // page finishes without setting a result only when FinishPage is true, and
                    // otherwise it stays open. A non-OK result does nothing.
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            //直接关闭
                            if (data.getBooleanExtra("FinishPage", false)) {
                                activity.finish()
                            }
                        } else {
                            this@LoginPwdActivity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        }
                    }
                }
                else -> if (!TextUtils.isEmpty(app.getUserSession().token)) {
                    this@LoginPwdActivity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            // Dismissing the dialog and cancelling the request leaves the helper holding neither
            // after the page is destroyed.
            dismissDialog()
            cancelLoginRequest()
        }

        /** 找回密码页 */
        fun startRecoveryPage() {
            val intent: Intent = IntentFactory.createRecoverIntent(baseActivity, phone)
            ActivityLauncher.startForResult(baseActivity, intent, 55)
        }

        /** 验证码登录页 */
        fun startCodeLoginPage() {
            val model = IntentModel()
            model.setPhone(phone)
            model.setType(1)
            val intent: Intent = IntentFactory.createCodeLoginIntent(baseActivity, model)
            ActivityLauncher.startForResult(baseActivity, intent, 54)
        }

        /** 执行密码登录 */
        fun submitLogin(psw: String?) {
            // Any in-flight request is cancelled first, so only the latest submission's request is
            // kept in the field.
            cancelLoginRequest()
            loginRequest = LoginRequest(baseActivity, object : NetCallbacks.NetCallback {
                override fun onSuccess(sender: Any?, netResponse: NetResult.ResponseCode) {
                    // Callbacks whose sender is not a LoginRequest are ignored, but the field is
                    // cleared in both cases.
                    if (sender is LoginRequest) {
                        // A success response alone does not close the page; finishIfLoggedIn also
                        // requires a token in the session.
                        finishIfLoggedIn()
                    }
                    loginRequest = null
                }

                override fun onFinish(sender: Any?) {}

                override fun onFailure(sender: Any?, netResponse: NetResult.ResponseCode) {
                    if (sender is LoginRequest) {
                        val code = netResponse.code
                        val message = netResponse.message
                        // Code -102366 opens the recovery dialog with the server message. Code
                        // -102303 also clears the typed password before the toast. Any other code
                        // only shows the toast, always with icon state 1.
                        if (code == -102366) {
                            showForgetPasswordDialog(message)
                        } else if (code == -102303) {
                            activity.clearPassword()
                            activity.showErrorToast(message, 1)
                        } else {
                            activity.showErrorToast(message, 1)
                        }
                    }
                    loginRequest = null
                }
            })
            // The password is sent as given, but the confirm button only enables at six or more
            // characters.
            loginRequest?.login(phone, psw)
        }

        /** 已登录则结束页面 */
        private fun finishIfLoggedIn() {
            // The page closes with RESULT_OK only if the session now holds a non-empty token.
            // Otherwise it stays open with no message.
            if (!TextUtils.isEmpty(app.getUserSession().token)) {
                this@LoginPwdActivity.setResult(Activity.RESULT_OK)
                baseActivity.finish()
            }
        }

        /** 弹出找回密码引导弹窗 */
        fun showForgetPasswordDialog(message: String?) {
            // Any open dialog is replaced, so at most one recovery dialog is kept.
            dismissDialog()
            dialog = CommonDialog(baseActivity, 0)
            dialog?.setTitle("找回密码")
            dialog?.buttonText = "验证码登录"
            dialog?.setCanceledOnTouchOutside(true)
            dialog?.setMessage(message + "，可尝试如下操作")
            // Choice 1 opens password recovery, and any other value opens code login, both
            // launched for a result.
            dialog?.setOnChoiceListener { _, which ->
                if (which == 1) {
                    startRecoveryPage()
                } else {
                    startCodeLoginPage()
                }
            }
            // On a finishing page the dialog is built but not shown. It stays in the field until
            // dismissDialog clears it.
            if (!this@LoginPwdActivity.isFinishing) {
                dialog?.show()
            }
        }

        /** 关闭弹窗 */
        private fun dismissDialog() {
            dialog?.dismiss()
            dialog = null
        }

        /** 取消未完成的登录请求 */
        private fun cancelLoginRequest() {
            loginRequest?.cancel()
            loginRequest = null
        }
    }

    /**
     * 页面控制：负责控件初始化、事件绑定与 UI 状态更新
     */
    inner class LoginPwdController(private val activity: LoginPwdActivity) :
        BaseViewController(), View.OnClickListener {
        private var titleBar: AppBar? = null
        private var phoneInfo: TextView? = null
        private var passwordEdit: LinePhoneEditView? = null
        private var forgetPasswordView: View? = null
        private var confirmButton: View? = null
        private var toastView: LoginToastView? = null

        private var eyeIcon: View? = null

        private var codeLoginView: View? = null

        /**
         * Cancels the toast view's pending hide so it does not run after the page is gone.
         */
        override fun onDestroy() {
            super.onDestroy()
            toastView?.cancelHide()
        }

        override fun initViews() {
            // Views are looked up on the outer activity, so initViews must run after
            // setContentView.
            titleBar = this@LoginPwdActivity.findViewById(R.id.app_bar)
            titleBar?.setRightTextColor(ResourceUtils.getColor(activity, R.color.text_Color_FF8B03))
            titleBar?.setOnHeadViewClickListener(object: AppBar.OnHeadClickListener {
                override fun onHeadClick(type: Int, v: View?) {
                    // Only header type 0 closes the page. Other types are ignored.
                    if (type == AppBar.TYPE_BACK) {
                        activity.finish()
                    }
                }
            })

            phoneInfo = this@LoginPwdActivity.findViewById(R.id.sim_phone_info)
            passwordEdit = this@LoginPwdActivity.findViewById(R.id.edit_password)
            passwordEdit?.addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    //在这里做动态的变大
                    if (TextUtils.isEmpty(s)) {
                        passwordEdit?.setTextSize(18f)
                    } else {
                        passwordEdit?.setTextSize(20f)
                    }
                    confirmButton?.setEnabled(s.length >= 6)
                }
            })
            forgetPasswordView = this@LoginPwdActivity.findViewById(R.id.forget_password)
            forgetPasswordView?.setOnClickListener(this)
            confirmButton = this@LoginPwdActivity.findViewById(R.id.btn_sure)
            confirmButton?.setOnClickListener(this)

            eyeIcon = this@LoginPwdActivity.findViewById(R.id.user_password_icon)
            eyeIcon?.setOnClickListener(this)

            codeLoginView = this@LoginPwdActivity.findViewById(R.id.codeLoginView)
            codeLoginView?.setOnClickListener(this)

            toastView = this@LoginPwdActivity.findViewById(R.id.toast_view)
        }

        /**
         * Clicks are dispatched by comparing the view with the stored references. A view missing
         * from the layout stays null and never matches.
         */
        override fun onClick(v: View) {
            if (v == forgetPasswordView) {
                activity.openRecoveryPage()
            } else if (v == confirmButton) {
                // The keyboard is hidden before the text is read and submitted.
                this@LoginPwdActivity.hideKeyboard2()
                activity.submitPassword(passwordEdit?.text?.toString())
            } else if (v == eyeIcon) {
                togglePasswordVisible()
            } else if (v == codeLoginView) {
                activity.openCodeLoginPage()
            }
        }

        /** 切换密码明文/密文显示 */
        private fun togglePasswordVisible() {
            // The eye icon's selected state is the visibility flag, and a missing icon counts as
            // unselected. From an unselected icon, a tap selects it and shows the password in
            // plain text.
            val visible = !(eyeIcon?.isSelected() ?: false)
            eyeIcon?.setSelected(visible)
            if (visible) {
                // The class and variation bits are combined with a bitwise or to form one input
                // type.
                passwordEdit?.setInputType(
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                )
            } else {
                passwordEdit?.setInputType(
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                )
            }
            //光标回到最后
            val length = passwordEdit?.getText()?.length ?: 0
            // Length falls back to 0 when the field or its text is missing, which puts the cursor
            // at the start.
            passwordEdit?.setSelection(length)
        }

        /** 清空已输入密码 */
        fun clearInput() {
            // Setting empty text triggers afterTextChanged, which disables the confirm button and
            // restores size 18.
            passwordEdit?.setText("")
        }

        /** 展示错误提示视图 */
        fun showError(message: String?, type: Int) {
            // The type decides the toast icon state before the message is set and shown; every
            // call in this file passes 1.
            toastView?.setIconState(type)
            toastView?.setText(message)
            toastView?.showToast()
        }

        /** 设置手机号展示文本 */
        fun setPhoneInfo(info: String?) {
            // The size, colour and trailing 0 arguments go through to TextStyler along with the
            // activity.
            phoneInfo?.text = TextStyler.styleText(
                activity,
                info,
                R.dimen.content_14sp,
                R.color.text_Color_333333,
                0,
            )
        }
    }
}
