package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.dradevio.util.thirdlogin.ThirdLoginManager

/**
 * The logic of the login screen: which mode it opens in, the protocol texts, and where each
 * login way leads. Signing in by phone goes on in the code page ([CommonCodeActivity]), which
 * sends the code and signs in; its OK result closes this screen with OK.
 */
class LoginPresenter(
    private val loginActivity: LoginActivity,
    private val controller: LoginViewController
) : ActivityDelegate(loginActivity) {

    /**
     * Reads the mode the caller asked for ("LoginType": -1, 0 or 1, see
     * [LoginViewController.switchLoginMode]) and shows it.
     */
    fun loadExtras(extras: Bundle?) {
        val type = extras?.getInt(EXTRA_LOGIN_TYPE, 0) ?: 0
        controller.switchLoginMode(type)
    }

    /**
     * The one-key login needs the carrier's authentication SDK, which can't run here: without
     * it no number can be pre-fetched, so one-key mode is never offered.
     */
    fun isOneKeyAvailable(): Boolean = !TextUtils.isEmpty(getSecurityNum())

    /** The masked number the carrier SDK pre-fetched; null without it. */
    fun getSecurityNum(): String? = null

    /** The carrier code the SDK reported; null without it. */
    fun getOperatorBrand(): String? = null

    fun getProtocolText(): CharSequence = buildProtocolText("我已阅读并同意")

    fun getOneKeyProtocolText(): CharSequence = buildProtocolText("登录即同意")

    /**
     * Signs in by phone: a valid number is remembered for the next visit and the code page
     * opens; it sends the code itself.
     */
    fun loginByPhone(phone: String) {
        if (!isPhoneValid(phone)) {
            controller.showToast("请输入正确的手机号")
            return
        }
        loginActivity.networkParam.lastCachePhone = phone
        val intent = IntentFactory.createCommonCodeIntent(loginActivity, phone, CODE_TYPE_LOGIN)
        ActivityLauncher.startForResult(loginActivity, intent, REQUEST_CODE_LOGIN)
    }

    /**
     * One-key login; without the carrier SDK there is no token to sign in with, so the screen
     * falls back to the phone mode.
     */
    fun loginByOneKey() {
        controller.showToast("一键登录暂不可用，请使用手机号登录")
        controller.switchLoginMode(1)
    }

    /** Signs in by a third-party account and binds a phone to it when it has none. */
    private val thirdLogin = ThirdLoginManager(loginActivity).apply {
        setOnThirdLoginListener(object : ThirdLoginManager.OnThirdLoginListener {
            override fun onBindSuccess() {}

            override fun onUnbindSuccess(bindType: Int) {}

            override fun onLoginSuccess() {
                handleActivityResult(0, Activity.RESULT_OK, null)
            }
        })
    }

    /**
     * Third-party login (0 WeChat, 1 QQ): after the user's consent the account signs in, or, bound
     * to no phone yet, goes on to binding one ([ThirdBindPhoneActivity]).
     */
    fun loginByThird(action: Int) {
        thirdLogin.login(if (action == 0) 1 else 2)
    }

    /**
     * Any page returning once a session exists (the code page after signing in, the password
     * page) closes the screen as signed in.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!TextUtils.isEmpty(app.getUserSession().token)) {
            loginActivity.setResult(Activity.RESULT_OK, data)
            loginActivity.finish()
        }
    }

    fun release() {
        thirdLogin.onDestroy()
        onDestroy()
    }

    private fun isPhoneValid(phone: String?): Boolean =
        phone != null && phone.length == 11 && phone.all { it.isDigit() } && phone[0] == '1'

    /**
     * prefix + the user agreement and the privacy policy, each opening its page under the
     * server URL.
     */
    private fun buildProtocolText(prefix: String): CharSequence {
        val urls = AppInstance.getInstance().urlConfig
        val builder = SpannableStringBuilder(prefix)
        appendLink(builder, "《用户协议》", urls.serverUrl.trimEnd('/') + "/agreement")
        builder.append("和")
        appendLink(builder, "《隐私政策》", urls.privacyPolicyUrl)
        return builder
    }

    private fun appendLink(builder: SpannableStringBuilder, title: String, url: String) {
        val start = builder.length
        builder.append(title)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ActivityLauncher.start(
                    loginActivity,
                    IntentFactory.getWebIntent(loginActivity, title.trim('《', '》'), url)
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = PROTOCOL_LINK_COLOR
                ds.isUnderlineText = false
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    companion object {
        const val EXTRA_LOGIN_TYPE = "LoginType"
        const val REQUEST_CODE_LOGIN = 0x40
        /** The code page's type for signing in (see CommonCodeActivity). */
        const val CODE_TYPE_LOGIN = 0x01
        private const val PROTOCOL_LINK_COLOR = 0xFFFF8B03.toInt()
    }
}
