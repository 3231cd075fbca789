/*
 * Splash screen that either schedules the move to the main screen or first shows a privacy dialog,
 * depending on a stored agreement flag read when the activity is constructed. With agreement,
 * scheduleMainStart waits 1000 ms and then enterMainActivity starts the main intent and finishes.
 * Otherwise, the dialog's choice 1 stores agreement and takes that same path, while choice 0
 * finishes the splash. paused and pendingLaunch defer a launch that falls while the activity is
 * paused until onResume. canProceed silences page reporting and event logging when started without
 * agreement.
 */
package com.alvirel.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityOptionsCompat
import com.alvirel.comdialog.v2.BaseDialog
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.dialog.PrivacyDialog
import com.dradevio.process.AdPictureLoader
import com.dradevio.system.R
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.AppUtil
import com.dradevio.util.IntentFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import v2.Route

/**
 * 闪屏界面
 */
@Route(path = "/systemcore/splashactivity")
open class SplashActivity : BaseActivity() {
    /**
     * Read once at construction, so setPrivacyAgreed in the dialog handler does not change this
     * value for the current instance.
     */
    private val adEnabled = appHelper.getSystemConfig().isPrivacyAgreed()

    private val skipAd = appHelper.getUserConfig().isAdSkipped()

    /**
     * 是否允许进入主界面
     */
    var canProceed = false


    /**
     * True between onPause and onResume; enterMainActivity checks it before launching.
     */
    private var paused = false

    /**
     * Set when a launch was attempted while paused; onResume clears it and retries.
     */
    private var pendingLaunch = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        // Returns before any layout or dialog work, so a finished duplicate instance does nothing
        // more.
        if (finishIfDuplicateLaunch()) {
            return
        }
        // Only this assignment sets canProceed, so agreeing in the dialog leaves it false for this
        // instance.
        canProceed = adEnabled
        preLoadAdPicture(this)
        setContentView(R.layout.activity_splash)
        setupViews()
        if (adEnabled) {
            scheduleMainStart()
        } else {
            showPrivacyDialog()
            afterSplashSetup()
        }
    }

    override fun onPause() {
        paused = true
        super.onPause()
    }

    override fun onResume() {
        paused = false
        super.onResume()
        // Cleared before the retry. paused is already false here, so the retry launches instead of
        // deferring again.
        if (pendingLaunch) {
            pendingLaunch = false
            enterMainActivity()
        }
    }


    private fun setupViews() {

    }

    private fun afterSplashSetup() {

    }

    /**
     * 返回 true 时不进入主界面
     */
    open fun isPrivacyPending(): Boolean {
        return checkPrivacyPolicy()
    }

    /**
     * If privacy is still pending, the policy screen is opened and this splash stays. Otherwise
     * the main screen starts with zero-duration animations and the splash finishes, leaving the
     * back stack.
     */
    private fun enterMainActivity() {
        if (!paused) {
            if (isPrivacyPending()) return
            ActivityLauncher.startActivityWithOptions(
                this,
                IntentFactory.getMainIntent(this, null),
                ActivityOptionsCompat.makeCustomAnimation(this, 0, 0).toBundle()
            )
            finish()
        } else {
            pendingLaunch = true
        }
    }

    /**
     * 不是任务栈根且由桌面图标启动时结束当前页面
     *
     * @return true 已结束当前页面
     */
    private fun finishIfDuplicateLaunch(): Boolean {
        // For example, tapping the launcher icon when the task already holds other activities
        // gives a MAIN action with the LAUNCHER category, so this instance finishes and returns
        // true. A null intent or an empty action never matches.
        if (!isTaskRoot) {
            val intent = intent
            var mainAction: String? = ""
            if (intent != null) {
                mainAction = intent.action
            }
            if (TextUtils.isEmpty(mainAction)) {
                mainAction = ""
            }
            if (intent != null && intent.hasCategory("android.intent.category.LAUNCHER") && Intent.ACTION_MAIN == mainAction) {
                finish()
                return true
            }
        }

        return false
    }

    private fun checkPrivacyPolicy(): Boolean {
        // Starts the policy activity as a side effect when it is needed, and the returned flag
        // tells the caller to stop.
        val needPrivacyPolicy = AppUtil.needPrivacyPolicy()
        if (needPrivacyPolicy) {
            ActivityLauncher.startActivity(this, IntentFactory.getPrivacyPolicyIntent(this))
        }
        return needPrivacyPolicy
    }


    /**
     * 预加载广告图片
     */
    private fun preLoadAdPicture(context: Context) {
        // Runs only with agreement and no skip flag, on the IO dispatcher in a standalone scope
        // created per call.
        if (adEnabled && !skipAd) {
            // 用协程异步预加载广告图片
            val loader = CoroutineScope(Dispatchers.IO)
            loader.launch {
                AdPictureLoader(context).preload()
            }
        }
    }


    override fun reportPageExit() {
        // All three reporting hooks return early while canProceed is false.
        if (!canProceed) {
            return
        }
        super.reportPageExit()
    }

    override fun reportPageEnter() {
        if (!canProceed) {
            return
        }
        super.reportPageEnter()
    }

    override fun logEvent(eventTag: String, map: Map<String, Any?>?) {
        if (!canProceed) {
            return
        }
        super.logEvent(eventTag, map)
    }

    override fun getPageType(): Int {
        return 25
    }


    private fun requestPermission(typeQuest: Int) {
        ActivityLauncher2.requestPermission(this, 25, typeQuest, resumeElapsedRealtime)
    }

    private fun showPrivacyDialog() {
        val privacyDialog = PrivacyDialog(this)
        privacyDialog.setOnDialogClickListener { baseDialog: BaseDialog, which: Int ->
            onPrivacyDialogResult(this, baseDialog, which)
        }
        privacyDialog.show()
    }

    private fun onPrivacyDialogResult(activity: SplashActivity, dialog: BaseDialog, which: Int) {
        // Choice 0 finishes the splash. Choice 1 saves agreement, dismisses the dialog, notifies
        // appHelper and then schedules the main screen. Any other value does nothing and the
        // dialog stays shown.
        when (which) {
            0 -> {
                activity.finish()
            }
            1 -> {
                activity.appHelper.getSystemConfig().setPrivacyAgreed(true)
                dialog.dismiss()
                activity.appHelper.onPrivacyAgreed()
                activity.scheduleMainStart()
            }
        }
    }

    private fun scheduleMainStart() {
        appHelper.onSplashStart(this)
        // If the activity is paused when the delay ends, enterMainActivity sets pendingLaunch and
        // the launch happens on the next onResume.
        runAfterDelay(1000L) {
            enterMainActivity()
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun applyStatusBarColorWhite() {
        ToastUtils.setStatusBarWhite(this)
    }
}
