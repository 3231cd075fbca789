/*
 * Runs an SMS or voice code verification screen whose behaviour depends on the "CodeType" extra.
 * The activity only forwards calls: CodeViewController owns the widgets and turns user actions
 * into sendCode, submitCode or openVerify, while CodeDelegate owns the network requests and
 * decides the result and next page. Data flows from the code input through handleSubmit to
 * CodeDelegate.submitCode, then an invite-info lookup, then an InviteInfoRequest or AuthRequest,
 * and finally handleLoginResult. The shared isBusy flag, held on the delegate, lets only one
 * submission run until a request callback clears it; onCreate must build the view controller
 * before the delegate.
 */
package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alvirel.bean.AuthSubmitBean
import com.alvirel.dialog.LoginImageValidateDialog
import com.alvirel.net.AuthRequest
import com.alvirel.net.InviteInfoRequest
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.share.ShareAuthInfo
import com.alvirel.view.LoginToastView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.asyn.net.LoginRequest
import com.milanix.paotui.customer.asyn.net.RequestParams
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.login.R
import com.dradevio.loginui.view.CursorFrameEditView
import com.dradevio.loginui.view.VoiceCodeView
import com.dradevio.process.RequestHelper
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.dradevio.util.TextStyler
import com.dradevio.view.common.CommonChronometer
import com.dradevio.viewlib.TimeChronometer
import finals.head.AppBar
import l4.InviteInfoModel
import q4.InviteCallback
import v2.Route

@Route(path = "/login/commoncodeactivity")
class CommonCodeActivity : BaseActivity() {

    /**
     * Created in onCreate and released in onDestroy; every forwarding method uses a safe call, so
     * calls before onCreate or on a null field do nothing.
     */
    var flowController: CodeDelegate? = null
    var codeViewController: CodeViewController? = null
    var requestHelper: RequestHelper? = null

    /**
     * Reads the delegate's flag and reports false when there is no delegate, which would let
     * handleSubmit proceed.
     */
    val isBusy: Boolean
        get() = flowController?.isBusy ?: false

    /**
     * channel is the send channel: the resend timer uses 1 and the voice view uses 2.
     */
    fun sendCode(channel: Int) {
        // Always passes false for the location flag; only the first automatic request in initData
        // can use the intent's needReqLocation value.
        flowController?.sendCodeAgain(channel, false)
    }

    fun openVerify() {
        flowController?.openVerify()
    }

    fun setPasswordLoginHint(hint: String?) {
        codeViewController?.setPasswordLoginVisibility(hint)
    }

    fun setCodeText(code: String?) {
        codeViewController?.setCodeInput(code)
    }

    fun showToast(message: String?, iconState: Int) {
        codeViewController?.showToast(message, iconState)
    }

    fun startCountdown() {
        codeViewController?.startCountdown()
    }

    fun showVoiceCode() {
        codeViewController?.playVoiceCode()
    }

    fun submitCode(code: String) {
        flowController?.submitCode(code)
    }

    fun setLoginBusy(busy: Boolean) {
        flowController?.isBusy = busy
    }

    fun showPhoneHint(hint: String?) {
        codeViewController?.showPhoneHint(hint)
    }

    /**
     * Calls super first, then lets the delegate decide the result; the delegate finishes the
     * activity for every request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        flowController?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_code)
        // The view controller must exist before the delegate's initData runs, because initData
        // immediately sets the password hint, the toast and the countdown through it; in the other
        // order those calls would hit a null controller and do nothing.
        codeViewController = CodeViewController(this).apply { initView() }
        flowController = CodeDelegate(this).apply { initData() }
        // Built after initData, which is safe because the first code request uses LoginRequest and
        // only the later invite lookups need this helper.
        requestHelper = RequestHelper(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending requests and closes the captcha dialog before the view stops its voice
        // countdown and the helper is released.
        flowController?.onDestroy()
        codeViewController?.onDestroy()
        requestHelper?.destroy()
    }

    inner class CodeDelegate(activity: BaseActivity) :
        ActivityDelegate(activity) {
        /**
         * Each request field holds only the request in flight; callbacks and the cancel helpers
         * reset it to null so a new request can replace it.
         */
        private var inviteRequest: InviteInfoRequest? = null
        private var submitRequest: AuthRequest? = null
        private var loginRequest: LoginRequest? = null
        private var imageDialog: LoginImageValidateDialog? = null

        var phone: String? = null
        /**
         * Set to true by handleSubmit and set back to false only by the success or failure
         * callbacks of the invite and auth requests.
         */
        var isBusy: Boolean = false
        /**
         * Defaults to 0x01 when the intent has no "CodeType"; the values 0x01, 0x0b, 0x0c, 0x0d
         * and 0x68 select branches below.
         */
        var loginType = 0
        var captchaCode: String? = null
        var authInfo: ShareAuthInfo? = null
        override val activity: CommonCodeActivity = activity as CommonCodeActivity

        /**
         * Channel 1 restarts the resend countdown and shows the formatted phone hint; any other
         * channel, such as 2 from the voice view, starts the voice countdown instead.
         */
        private fun updateCodeView(channel: Int) {
            if (channel == 1) {
                activity.startCountdown()
                activity.showPhoneHint(
                    activity.getString(
                        R.string.common_code_phone,
                        ToastUtils.formatPhone(phone)
                    )
                )
                return
            }
            activity.showVoiceCode()
        }

        /**
         * Only login type 0x01 with usePass true yields a non-empty hint, and only a non-empty
         * hint makes the password login link visible; any other type gives an empty string, which
         * hides it.
         */
        private fun getPasswordLoginHint(usePass: Boolean): String =
            if (loginType == 0x01 && usePass) {
                "密码登录"
            } else {
                ""
            }


        private fun requestCode(phone: String?, channel: Int, type: Int, needReqLocation: Boolean) {
            // Cancels any earlier code request so that only the latest one can update the screen.
            cancelCodeRequest()
            loginRequest = LoginRequest(
                baseActivity,
                object : NetCallbacks.NetCallback {

                    override fun onCancel(connection: Any?) {
                        loginRequest = null
                    }

                    override fun onSuccess(connection: Any?, responseCode: NetResult.ResponseCode) {
                        if (connection is LoginRequest) {
                            if (!TextUtils.isEmpty(responseCode.message())) {
                                activity.showToast(responseCode.message(), 0)
                            }
                            // A reply on channel 0xb shows its message but leaves the countdown
                            // and voice views as they are.
                            if (connection.codeChannel() != 0xb) {
                                updateCodeView(connection.codeChannel())
                            }
                        }
                        loginRequest = null
                    }

                    override fun onFailure(connection: Any?, responseCode: NetResult.ResponseCode) {
                        if (connection is LoginRequest) {
                            // -10026: an image captcha has to be passed before the code is sent
                            if (responseCode.code() == -10026) {
                                // Reuses the failed request's parameters so the captcha dialog can
                                // repeat the same send once it is solved.
                                showValidateDialog(connection.requestParams())
                            } else {
                                activity.showToast(responseCode.message(), 1)
                            }
                        }
                        loginRequest = null
                    }

                })
            // For example, initData for type 0x0d sends RequestParams(0x0d, phone, 1) with the
            // intent's location flag.
            loginRequest?.request(RequestParams(type, phone, channel), needReqLocation)
        }


        private fun openNextPage(pageType: Int, code: String) {
            val intent = IntentFactory.getNextStepIntent(activity, phone, pageType, code)
            ActivityLauncher.startForResult(activity, intent, 0x30)
        }

        /**
         * Type 0x01 or 0x0b returns RESULT_OK and finishes; type 0x0c finishes when loginState is
         * 0 and otherwise opens page type 0; type 0x0d opens page 1 and type 0x68 opens page 4;
         * any other type does nothing.
         */
        private fun handleLoginResult(loginState: Int, code: String) {
            if (loginType == 0x01 || loginType == 0x0b) {
                setResult(Activity.RESULT_OK)
                ToastUtils.showToast(activity, "登录成功")
                activity.finish()
            } else if (loginType == 0x0c) {
                if (loginState == 0) {
                    val intent = Intent()
                    setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                } else {
                    openNextPage(0, code)
                }
            } else if (loginType == 0x0d) {
                openNextPage(1, code)
            } else if (loginType == 0x68) {
                openNextPage(4, code)
            }
        }

        private fun showValidateDialog(params: RequestParams?) {
            // The dialog and its callback are built once and reused; each later captcha failure
            // only refreshes it with the new parameters.
            if (imageDialog == null) {
                imageDialog = LoginImageValidateDialog(baseActivity).apply {
                    setCallback(object : LoginImageValidateDialog.ValidateCallback {
                        override fun onValidateResult(channel: Int, code: String?) {
                            // The accepted captcha code is stored, and the view is updated as if
                            // the code had been sent on the returned channel.
                            captchaCode = code
                            updateCodeView(channel)
                        }

                        override fun onRequestError(responseCode: NetResult.ResponseCode) {
                            activity.showToast(responseCode.message(), 1)
                        }
                    })
                }
            }
            imageDialog?.refresh(params)
            // Skips show() while the activity is finishing, since the dialog is bound to it.
            if (!baseActivity.isFinishing) {
                imageDialog?.show()
            }
        }

        /**
         * A failed invite lookup still goes on with an empty invite string, so the lookup result
         * never blocks the code submission.
         */
        private fun fetchInviteInfo(phone: String?, type: Int, code: String) {
            cancelInviteRequest()
            requestHelper?.requestInviteInfo(app, object : InviteCallback {

                override fun onFailure(errorCode: Int, message: String?) {
                    requestInviteCode(phone, type, code, "")
                }

                override fun onSuccess(model: InviteInfoModel) {
                    requestInviteCode(phone, type, code, model.inviteInfo)
                }
            })
        }

        private fun requestInviteCode(phone: String?, type: Int, code: String, inviteInfo: String) {
            inviteRequest = InviteInfoRequest(activity, object : NetCallbacks.NetCallback {
                override fun onCancel(connection: Any?) {
                    inviteRequest = null
                }

                override fun onSuccess(connection: Any?, mCode: NetResult.ResponseCode) {
                    if (connection is InviteInfoRequest) {
                        // The login state comes from the completed request; the entered code is
                        // passed through so a following page can receive it.
                        handleLoginResult(connection.loginState(), code)
                    }
                    isBusy = false
                    inviteRequest = null
                }

                override fun onFailure(connection: Any?, mCode: NetResult.ResponseCode) {
                    activity.showToast(mCode.message(), 1)
                    // An empty string clears the code boxes so the user can enter a new code after
                    // a failure.
                    activity.setCodeText("")
                    inviteRequest = null
                    isBusy = false
                }
            })
            inviteRequest?.request(phone, type, code, inviteInfo)
        }

        /**
         * Like fetchInviteInfo, both lookup outcomes submit the bean; only the invite info
         * differs, an empty string on failure.
         */
        private fun fetchAuthInfo(bean: AuthSubmitBean) {
            cancelAuthRequest()
            requestHelper?.requestInviteInfo(app, object : InviteCallback {
                override fun onFailure(errorCode: Int, message: String?) {
                    bean.setInviteInfo("")
                    submitAuth(bean)
                }

                override fun onSuccess(model: InviteInfoModel) {
                    bean.setInviteInfo(model.inviteInfo)
                    submitAuth(bean)
                }
            })
        }

        private fun submitAuth(bean: AuthSubmitBean?) {
            submitRequest = AuthRequest(baseActivity, object : NetCallbacks.NetCallback {
                override fun onCancel(connection: Any?) {
                }

                override fun onSuccess(connection: Any?, mCode: NetResult.ResponseCode) {
                    if (connection is AuthRequest) {
                        // Third-party login has no code to forward, so an empty string goes to
                        // handleLoginResult.
                        handleLoginResult(connection.loginState(), "")
                    }
                    submitRequest = null
                    isBusy = false
                }

                override fun onFailure(connection: Any?, mCode: NetResult.ResponseCode) {
                    activity.showToast(mCode.message(), 1)
                    activity.setCodeText("")
                    submitRequest = null
                    isBusy = false
                }
            })
            submitRequest?.request(bean)
        }

        /**
         * Type 0x68 always requests as type 1 without location; every other type uses its own
         * value and the given flag.
         */
        fun sendCodeAgain(channel: Int, needReqLocation: Boolean) {
            if (loginType == 0x68) {
                requestCode(phone, channel, 1, false)
            } else {
                requestCode(phone, channel, loginType, needReqLocation)
            }
        }

        /**
         * Its result comes back as request 0x31 in onActivityResult.
         */
        fun openVerify() {
            val intent = IntentFactory.getPasswordLoginIntent(activity, phone)
            ActivityLauncher.startForResult(activity, intent, 0x31)
        }

        /**
         * Hides the keyboard first, then picks the request by type: 0x01, 0x0c and 0x0d send their
         * own type, 0x68 sends type 1, and 0x0b builds an auth submission from the intent's
         * authInfo.
         */
        fun submitCode(code: String) {
            this@CommonCodeActivity.hideKeyboard2()
            if (loginType == 0x01) {
                fetchInviteInfo(phone, loginType, code)
            } else if (loginType == 0x68) {
                fetchInviteInfo(phone, 1, code)
            } else if (loginType == 0x0b) {
                val openId = authInfo?.openId()
                var authType = authInfo?.authType() ?: 0
                authInfo?.unionId()
                val nickName = authInfo?.nickName()
                val headImage = authInfo?.headImage()
                val accessToken = authInfo?.accessToken()
                // An auth type of 0, which is also the value when authInfo is missing, is sent as
                // 1; any other value is sent unchanged.
                if (authType == 0) {
                    authType = 1
                } else if (authType == 2) {
                    authType = 2
                }
                fetchAuthInfo(AuthSubmitBean(phone, openId, authType, loginType, code, nickName, headImage, null, accessToken))
            } else if (loginType == 0x0c || loginType == 0x0d) {
                fetchInviteInfo(phone, loginType, code)
            }
        }

        override fun initData() {
            super.initData()
            var error: String? = ""
            var usePass = true
            var needReqLocation = false
            val intent = this@CommonCodeActivity.intent
            // Defaults stay in place when there is no intent: type 0x01, no phone, usePass true
            // and no location request.
            if (intent != null) {
                loginType = intent.getIntExtra(
                    "CodeType",
                    0x01
                )
                phone = intent.getStringExtra("UserPhone")
                authInfo = intent.getParcelableExtra("AuthInfo")
                error = intent.getStringExtra("Error")
                needReqLocation = intent.getBooleanExtra("needReqLocation", false)
                usePass = intent.getBooleanExtra("UsePass", true)
            }
            activity.setPasswordLoginHint(getPasswordLoginHint(usePass))
            // An error passed in by the caller is shown once as a failure toast when the page
            // opens.
            if (!TextUtils.isEmpty(error)) {
                activity.showToast(error, 1)
            }
            // Type 0x0b assumes a code was already sent, so it only starts the countdown and shows
            // the phone hint without a new request.
            if (loginType == 0x0b) {
                activity.startCountdown()
                activity.showPhoneHint(
                    activity.getString(
                        R.string.common_code_phone,
                        ToastUtils.formatPhone(phone)
                    )
                )
                return
            }
            // Every other type asks for a code on channel 1 as soon as the page opens.
            sendCodeAgain(1, needReqLocation)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Request 0x31 from the password page and request 0x68 set RESULT_OK only when that
            // page returned OK.
            if (requestCode == 0x31) {
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK)
                }
            } else if (requestCode == 0x30) {
                if (resultCode == Activity.RESULT_OK) {
                    // From the next-step page, OK with data forwards that data only when
                    // "FinishPage" is true, and OK without data sets plain RESULT_OK.
                    if (data != null) {
                        if (data.getBooleanExtra("FinishPage", false)) {
                            setResult(Activity.RESULT_OK, data)
                        }
                    } else {
                        setResult(Activity.RESULT_OK)
                    }
                }
            } else if (requestCode == 0x68) {
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK)
                }
            } else if (!TextUtils.isEmpty(app.account().token())) {
                setResult(Activity.RESULT_OK)
            }
            // Runs on every path, so any returning page closes this screen, whether or not a
            // result was set.
            activity.finish()
        }

        override fun onDestroy() {
            super.onDestroy()
            cancelCodeRequest()
            cancelInviteRequest()
            cancelAuthRequest()
            // Dismisses and drops the dialog so it cannot outlive the activity.
            if (imageDialog != null) {
                imageDialog!!.dismiss()
                imageDialog = null
            }
        }

        private fun cancelCodeRequest() {
            loginRequest?.cancel()
            loginRequest = null
        }

        private fun cancelInviteRequest() {
            inviteRequest?.cancel()
            inviteRequest = null
        }

        private fun cancelAuthRequest() {
            submitRequest?.cancel()
            submitRequest = null
        }
    }

    /**
     * Finds the layout widgets in initView and keeps the references; the delegate changes the
     * screen only through the public methods here.
     */
    inner class CodeViewController(private val activity: CommonCodeActivity) :
        BaseViewController(), View.OnClickListener {

        private var appBar: AppBar? = null
        private var phoneInfoView: TextView? = null
        private var passwordLoginView: View? = null
        private var voiceCodeView: VoiceCodeView? = null
        private var codeEdit: CursorFrameEditView? = null
        private var resendTimer: CommonChronometer? = null
        private var toastView: LoginToastView? = null

        /**
         * Compares the clicked view by identity: the password link opens verification, and the
         * resend timer asks for a new SMS code on channel 1.
         */
        override fun onClick(view: View?) {
            if (passwordLoginView == view) {
                handleSubmit(true, "")
            } else if (resendTimer == view) {
                sendCode(1)
            }
        }

        /**
         * The lock and the isBusy check let one submission through until a callback clears the
         * flag; busy is set after the call, so on the synchronous part of the path a second tap is
         * rejected.
         */
        @Synchronized
        private fun handleSubmit(verify: Boolean, code: String) {
            if (!isBusy) {
                if (verify) {
                    openVerify()
                } else {
                    submitCode(code)
                }
                setLoginBusy(true)
            }
        }

        fun playVoiceCode() {
            voiceCodeView?.startCountdown()
        }

        override fun initView() {
            appBar = activity.findViewById<AppBar>((R.id.app_bar))?.apply {
                setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
                    override fun onClick(type: Int, view: View?) {
                        if (type == AppBar.TYPE_BACK) {
                            activity.finish()
                        }
                    }
                })
            }
            phoneInfoView = activity.findViewById((R.id.sim_phone_info))
            passwordLoginView = activity.findViewById<View>((R.id.passwordLoginView))?.apply {
                setOnClickListener(this@CodeViewController)
            }
            toastView = activity.findViewById(R.id.toast_view)
            codeEdit = activity.findViewById<CursorFrameEditView>((R.id.code_edit))?.apply {
                setOnComplete(object : CursorFrameEditView.OnCompleteListener {
                    override fun onComplete(text: String) {
                        // Completed input shorter than 4 characters is ignored and not submitted.
                        if (text.length < 4) {
                            return
                        }
                        handleSubmit(false, text)
                    }
                })
            }
            resendTimer = activity.findViewById<CommonChronometer>((R.id.chronometer_code))?.apply {
                setOnClickListener(this@CodeViewController)
            }
            resendTimer?.setOnTimeChronometerListener(object :
                TimeChronometer.TimeChronometerListener {
                override fun onTick(timeDelta: Long) {}
                // When the resend countdown ends, the voice code option is revealed.
                override fun onFinish() {
                    voiceCodeView?.setVisibility(View.VISIBLE)
                }
            })
            voiceCodeView = activity.findViewById<VoiceCodeView?>((R.id.chronometer_other))?.apply {
                setOnVoiceClickListener(object : VoiceCodeView.OnVoiceClickListener {
                    override fun onRequestVoiceCode() {
                        // A voice request uses channel 2, so a successful reply starts the voice
                        // countdown and does not restart the resend timer.
                        sendCode(2)
                    }

                })
            }
        }

        fun showPhoneHint(hint: String?) {
            // Only the first hint is kept; once the text view has text, later calls leave it
            // unchanged.
            if (TextUtils.isEmpty(phoneInfoView?.text)) {
                phoneInfoView?.text = TextStyler.styleText(
                    activity,
                    hint,
                    R.dimen.content_14sp,
                    R.color.text_Color_333333,
                    0
                )
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            // Stops the voice countdown so it does not keep running after the screen closes.
            voiceCodeView?.stopCountdown()
        }

        fun setPasswordLoginVisibility(hint: String?) {
            // A blank hint removes the link from the layout.
            if (!hint.isNullOrBlank()) {
                passwordLoginView?.setVisibility(View.VISIBLE)
            } else {
                passwordLoginView?.setVisibility(View.GONE)
            }
        }

        fun setCodeInput(code: String?) {
            // A null or empty code clears the input, and any other value fills the boxes.
            if (code.isNullOrEmpty()) {
                codeEdit?.clearCode()
            } else {
                codeEdit?.setCode(code)
            }
        }

        fun showToast(message: String?, iconState: Int) {
            // Callers in this activity pass icon state 0 for success messages and 1 for failures.
            toastView?.setIconState(iconState)
            toastView?.setText(message)
            toastView?.showToast()
        }

        fun startCountdown() {
            // The countdown always starts from 0x3c, both after a sent code and for type 0x0b on
            // open.
            resendTimer?.startCountdown(0x3c)
        }
    }
}
