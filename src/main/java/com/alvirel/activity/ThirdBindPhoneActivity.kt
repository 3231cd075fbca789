/*
 * Lets a user who signed in with a third-party account enter a phone number, requests an SMS code
 * for it and opens the bind verification page. The auth info comes from the launching intent;
 * without it the activity closes. Input is stripped of spaces and checked on every change, which
 * enables or disables the next button. Clicking it sends the code request, whose error codes lead
 * to a bind-options dialog, an image-code dialog, a toast or the verification page. Results from
 * the bind pages started for result are passed on to the caller before finishing.
 */
package com.alvirel.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alvirel.dialog.LoginImageValidateDialog
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.share.ShareAuthInfo
import com.alvirel.view.LoginToastView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.asyn.net.NetConGetCode
import com.milanix.paotui.customer.asyn.net.RequestParams
import com.milanix.paotui.lib.util.NumberFormatter
import com.milanix.paotui.lib.util.UrlUtils
import com.dradevio.intentmodel.IntentModel
import com.dradevio.login.R
import com.dradevio.loginui.dialog.BindOptionsDialog
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import finals.head.AppBar
import finals.view.LinePhoneEditView
import v2.Route

/**
 * 三方登录绑定手机
 */
@Route(path = "/login/thirdbindphoneactivity")
class ThirdBindPhoneActivity : BaseActivity(), View.OnClickListener {

    private var nextButton: View? = null
    private var phoneEditView: LinePhoneEditView? = null
    /**
     * Required; initData finishes the activity when the intent carries none.
     */
    private var authInfo: ShareAuthInfo? = null
    private var bindOptionsDialog: BindOptionsDialog? = null
    private var imageValidateDialog: LoginImageValidateDialog? = null
    private var toastView: LoginToastView? = null
    /**
     * The request in flight; the success callback compares against it so replies to an older,
     * cancelled request are ignored.
     */
    private var smsRequest: NetConGetCode? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_third_bind)
        // Views are set up before initData, so they exist even when initData finishes the activity
        // for missing auth info.
        initView()
        initData()
    }

    override fun onDestroy() {
        // Stops the pending hide, cancels the code request and dismisses both dialogs before the
        // activity is destroyed.
        toastView?.cancelHide()
        cancelPendingRequest()
        bindOptionsDialog?.dismiss()
        bindOptionsDialog = null
        imageValidateDialog?.dismiss()
        imageValidateDialog = null
        super.onDestroy()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        authInfo = intent.getParcelableExtra("AuthInfo")
        if (authInfo == null) {
            finish()
        }
    }

    private fun initView() {
        val headBar = findViewById<AppBar>(R.id.app_bar)
        headBar.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onHeadClick(type: Int, view: View?) {
                if (type == AppBar.TYPE_BACK) {
                    finish()
                }
            }

        })

        phoneEditView = findViewById(R.id.phone_edit_view)
        phoneEditView?.apply {
            addPhoneNumberListener(object : LinePhoneEditView.PhoneNumberListener {
                override fun onPhoneNumberChanged(phoneNumber: String?) {

                    val phone = this@ThirdBindPhoneActivity.readPhoneInput()
                    if (NumberFormatter.isValidPhone(phone)) {
                        nextButton?.isEnabled = true
                    } else {
                        // Eleven characters after stripping spaces but failing validation means a
                        // complete but wrong number, so a toast is shown; shorter input only keeps
                        // the button disabled.
                        if (phone.length == 11) {
                            showToast("请输入正确的手机号", 1)
                        }
                        nextButton?.isEnabled = false
                    }

                }
            })
        }

        phoneEditView?.onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
            phoneEditView?.isSelected = hasFocus
        }


        nextButton = findViewById(R.id.next_button)
        // Stays disabled until the phone listener sees a valid number.
        nextButton?.isEnabled = false
        nextButton?.setOnClickListener(this)

    }


    /**
     * 打开绑定页面
     */
    private fun openBindVerifyPage(code: String?, openId: String?) {
        val model = IntentModel()
        model.phone = readPhoneInput()
        model.code = code
        model.authInfo = authInfo
        model.openId = openId
        // Type 11 with request code 69; a successful result is handled in onActivityResult.
        model.type = 11
        ActivityLauncher.startForResult(this, IntentFactory.getBindIntent(this, model), 69)
    }

    /**
     * 读取输入的手机号码
     */
    private fun readPhoneInput(): String {
        // For example "138 0000 1111" becomes "13800001111"; a missing view gives an empty string.
        return phoneEditView?.text?.toString()?.replace(" ".toRegex(), "") ?: ""
    }

    /**
     * 向服务器请求发送验证码
     */
    private fun requestSmsCode(phone: String) {
        // Cancelling first means only the newest request can match smsRequest in onSuccess.
        cancelPendingRequest()

        val callback: NetCallbacks.Callback = object : NetCallbacks.Callback {
            override fun onStart(attach: Any?) {
                // nothing
            }

            override fun onSuccess(attach: Any?, mCode: NetResult.ResponseCode) {
                if (attach === smsRequest) {
                    // 显示验证页面
                    openBindVerifyPage("", "")
                }
            }

            override fun onError(attach: Any?, mCode: NetResult.ResponseCode) {
                // -100203 offers bind options, -10026 asks for an image code using the params of
                // the request that failed, and -100202 only shows the server message.
                if (mCode.code == -100203) {
                    showBindOptionsDialog()
                } else if (mCode.code == -10026) {
                    val request = attach as NetConGetCode
                    showImageValidateDialog(request.params)
                } else if (mCode.code == -100202) {
                    showToast(mCode.message, 1)
                } else if (NetCallbacks.isNetError(mCode)) {
                    // 网络链接失败
                    // 显示验证页面
                    openBindVerifyPage("", mCode.message)
                } else {
                    showToast(mCode.message, 1)
                }
            }
        }

        smsRequest = NetConGetCode(this, callback)
        val params = RequestParams(11, phone, 1)
        // Auth type 0 sends code type 1 and auth type 2 sends code type 2; any other auth type
        // keeps what the constructor set.
        if (authInfo != null && authInfo?.type == 0) {
            params.type = 1
        } else if (authInfo != null && authInfo?.type == 2) {
            params.type = 2
        }
        smsRequest?.send(params)
    }

    /**
     * 显示绑定选项弹窗
     */
    fun showBindOptionsDialog() {
        // Created once and reused; later calls only show it again.
        if (bindOptionsDialog == null) {
            bindOptionsDialog = BindOptionsDialog(this).apply {
                setOnOptionSelected { code ->
                    when (code) {
                        // Option 1 opens the bind page with type 12 and the current phone for
                        // request code 68, then closes the dialog; option 3 opens the registration
                        // agreement and leaves the dialog open; anything else just closes it.
                        1 -> {
                            val reEnterIntent = IntentModel().apply {
                                phone = readPhoneInput()
                                type = 12
                            }
                            val bindIntentForResult =
                                IntentFactory.getBindIntent(this@ThirdBindPhoneActivity, reEnterIntent)
                            ActivityLauncher.startForResult(
                                this@ThirdBindPhoneActivity,
                                bindIntentForResult,
                                68
                            )
                            bindOptionsDialog?.dismiss()
                        }

                        3 -> openAgreementPage(true)

                        else -> bindOptionsDialog?.dismiss()
                    }
                }
            }
        }
        bindOptionsDialog?.show()
    }

    /**
     * 打开协议页
     */
    private fun openAgreementPage(isReged: Boolean) {
        // true picks the registration agreement and false the privacy agreement; both get the
        // common parameters appended, and only true is passed in this file.
        val webIntent: Intent = if (isReged) {
            IntentFactory.getWebIntent(
                this,
                "星程注册协议",
                UrlUtils.appendCommonParams(
                    "https://agreement.example/h5/protocol?appKey=REGISTER_PROTOCOL_APP_KEY",
                    AppInstance.getInstance(),
                    null
                ),
            )
        } else {
            // 隐私协议
            IntentFactory.getWebIntent(
                this,
                "星程隐私协议",
                UrlUtils.appendCommonParams(
                    "https://agreement.example/h5/protocol?appKey=PRIVACY_PROTOCOL_APP_KEY",
                    AppInstance.getInstance(),
                    null
                ),
            )
        }
        ActivityLauncher.start(this@ThirdBindPhoneActivity, webIntent)
    }

    /**
     * 弹出图形验证码页面
     */
    private fun showImageValidateDialog(params: RequestParams) {
        // The dialog is created once, and refresh loads it with the failed request's params each
        // time it is shown.
        if (imageValidateDialog == null) {
            imageValidateDialog = LoginImageValidateDialog(this).apply {
                callback = object : LoginImageValidateDialog.ValidateCallback {
                    override fun onValidateResult(
                        channel: Int,
                        code: String?,
                    ) {
                        openBindVerifyPage(code, "")
                    }

                    override fun onRequestError(code: NetResult.ResponseCode) {
                        // Only -100203 is handled; other request errors leave the dialog as it is.
                        if (code.code == -100203) {
                            imageValidateDialog?.dismiss()
                            showBindOptionsDialog()
                        }
                    }
                }
            }
        }

        imageValidateDialog?.refresh(params)
        imageValidateDialog?.show()
    }

    /**
     * 显示浮层提示
     *
     * @param content 显示内容
     * @param iconState 提示状态
     */
    private fun showToast(content: String?, iconState: Int) {
        // Empty content shows nothing; the toast view is added to the content once, full width and
        // content_50dp high, then reused.
        if (!TextUtils.isEmpty(content)) {
            if (toastView == null) {
                toastView = LoginToastView(this)
                val params = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    resources.getDimensionPixelOffset(R.dimen.content_50dp)
                )
                addContentView(toastView, params)
            }
            toastView?.setIconState(iconState)
            toastView?.setText(content)
            toastView?.showToast()
        }
    }

    /**
     * 取消当前请求
     */
    private fun cancelPendingRequest() {
        smsRequest?.cancel()
        // Nulling the field makes late callbacks from the cancelled request fail the identity
        // check in onSuccess.
        smsRequest = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 68 comes from the re-entry bind page and passes on its UserPhone, 69 from the verify
        // page; both finish with RESULT_OK, while other results leave this page open.
        if (requestCode == 68 && resultCode == RESULT_OK) {
            if (data != null) {
                val result = Intent()
                result.putExtra("UserPhone", data.getStringExtra("UserPhone"))
                setResult(RESULT_OK, result)
            } else {
                setResult(RESULT_OK)
            }
            finish()
        } else if (requestCode == 69 && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onClick(v: View) {
        if (v === nextButton) {
            // Same check as the input listener, but empty input gets its own message.
            val phone = if (phoneEditView != null) readPhoneInput() else ""
            if (NumberFormatter.isValidPhone(phone)) {
                requestSmsCode(phone)
            } else {
                if (TextUtils.isEmpty(phone)) {
                    showToast("验证手机号不能为空", 1)
                } else {
                    showToast("请输入正确的手机号", 1)
                }
            }
        }
    }


}
