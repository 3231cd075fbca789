/*
 * Shows a splash screen that first plays an animation in the picture view, switching to a video
 * when the animation fails, then counts down and opens the main page. A tap on the ad after the
 * animation opens the ad URL, but only once configuration is loaded. Otherwise the URL is kept in
 * pendingJumpUrl and retried when the route-state broadcast arrives. mainPageRequestState links
 * the ad page to onResume: once the ad URL has been launched, coming back to this activity opens
 * the main page and finishes. Every navigation first checks AppUtil.needRedirect and goes to the
 * redirect page instead.
 */
package com.alvirel.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.annotation.RequiresApi
import com.alvirel.view.SplashPictureView
import com.alvirel.view.SplashVideoView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.asyn.net.ClientRunState
import com.milanix.paotui.lib.util.SystemUtil
import com.dradevio.process.SplashHelper
import com.dradevio.system.R
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AppUtil
import com.dradevio.util.IntentFactory
import com.dradevio.util.IntentUtils
import v2.Route

@Route(path = "/systemcore/splashadactivity")
open class SplashAdActivity : BaseActivity() {

    private var splashHelper: SplashHelper? = null
    private lateinit var splashPictureView: SplashPictureView
    private lateinit var splashVideoView: SplashVideoView
    /**
     * Set true only when the animation finishes; onAdClicked ignores taps until then.
     */
    private var waitingForMainPage: Boolean = false
    /**
     * Goes from INIT to REQUESTED when the ad URL is launched, and to COMPLETED when the main page
     * is opened.
     */
    private var mainPageRequestState: Int = MAIN_PAGE_REQUEST_INIT
    /**
     * The first ad URL tapped, kept so the click event is logged once and the URL can be retried
     * after the route broadcast.
     */
    private var pendingJumpUrl: String? = null
    private var routeReceiver: BroadcastReceiver? = null

    private fun openUrl(url: String?) {
        if (AppUtil.needRedirect()) {
            ActivityLauncher.start(this, IntentFactory.getRedirectIntent(this))
            return
        }
        // Only the first non-empty URL is stored, so a retry that passes pendingJumpUrl back in
        // does not log the click event a second time.
        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(pendingJumpUrl)) {
                pendingJumpUrl = url
                sendSplashEvent("startup_screen_click")
            }
        }
        // Without loaded config the URL is not launched and the state stays INIT, which lets
        // retryPendingClick try again later.
        if (ClientRunState.isConfigLoaded() && !TextUtils.isEmpty(url)) {
            mainPageRequestState = MAIN_PAGE_REQUEST_REQUESTED
            ActivityLauncher.start(this, IntentUtils.buildUrlIntent(this, url))
        }
    }

    private fun openMainPage() {
        if (AppUtil.needRedirect()) {
            ActivityLauncher.start(this, IntentFactory.getRedirectIntent(this))
            return
        }
        ActivityLauncher.start(this, IntentFactory.getMainIntent(this, null))
        // COMPLETED keeps onResume from opening the main page a second time.
        mainPageRequestState = MAIN_PAGE_REQUEST_COMPLETED
        finish()
    }

    private fun registerRouteReceiver() {
        if (routeReceiver == null) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.alvirel.route.state")
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent != null && context != null
                        && "com.alvirel.route.state" == intent.action) {
                        retryPendingClick()
                    }
                }

            }
            routeReceiver = receiver
            SystemUtil.registerReceiver(this, receiver, intentFilter)
        }
    }

    /**
     * 重试点击事件
     */
    private fun retryPendingClick() {
        // Retries only while nothing has been launched; once the state is REQUESTED the broadcast
        // is ignored.
        if (mainPageRequestState == MAIN_PAGE_REQUEST_INIT) {
            if (!TextUtils.isEmpty(pendingJumpUrl)) {
                openUrl(pendingJumpUrl)
            }
        }
    }

    private fun sendSplashEvent(eventId: String) {
        val activityBean = splashHelper?.getAdBean()
        // Without an ad bean the event is logged with null properties.
        val properties = if (activityBean != null) HashMap<String, String?>().apply {
            this["activity_id"] = activityBean.getId()
            this["activity_name"] = activityBean.getName()
            this["jump_page_url"] = activityBean.getJumpUrl()
        } else null
        logEvent(eventId, properties)
    }

    private fun setupSplashAnimation() {
        val helper = SplashHelper(this)
        splashHelper = helper
        helper.start(splashPictureView.splashAnimationView, object : SplashHelper.Callback {
            override fun onFinished() {
                this@SplashAdActivity.onAnimationEnd()
            }

            // On this path onAnimationEnd never runs, so waitingForMainPage stays false and
            // onAdClicked ignores taps.
            override fun onFailed(errorMsg: String?) {
                this@SplashAdActivity.showVideoView()
            }
        })
    }

    private fun showVideoView() {
        splashPictureView.visibility = View.GONE
        splashVideoView.visibility = View.VISIBLE
        splashVideoView.playSplashVideo()
    }

    /**
     * 动画完毕后进行倒计时播放闪屏页
     */
    private fun onAnimationEnd() {
        waitingForMainPage = true
        splashPictureView.startCountdown()
    }

    private fun bindSplashViews() {
        val clickListener = object : SplashPictureView.OnSplashClickListener {

            override fun onAdClicked() {
                val adUrl = splashHelper?.getAdUrl()
                if (waitingForMainPage && !TextUtils.isEmpty(adUrl)) {
                    openUrl(adUrl)
                }
            }

            override fun onSplashFinished(isUserSkip: Boolean) {
                if (isUserSkip) {
                    sendSplashEvent("startup_screen_skip_click")
                }
                openMainPage()
            }

        }
        splashPictureView = findViewById(R.id.splash_picture)
        splashPictureView.splashViewClickListener = clickListener
        splashVideoView = findViewById(R.id.splash_video)
        splashVideoView.setSplashViewClickListener(clickListener)
    }

    private fun unregisterRouteReceiver() {
        routeReceiver?.let {
            SystemUtil.unregisterReceiver(this, it)
            routeReceiver = null
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun applyStatusBarColorWhite() {
        SystemUtil.applyStatusBarWhite(this)
    }

    override fun getPageType(): Int {
        return 25
    }

    override fun finish() {
        super.finish()
        //隐藏启动动画
        overridePendingTransition(0, R.anim.alpha_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_ad)
        // Views must be bound first because setupSplashAnimation reads the animation view from
        // splashPictureView.
        bindSplashViews()
        setupSplashAnimation()
        registerRouteReceiver()
    }

    override fun onDestroy() {
        unregisterRouteReceiver()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Back from the ad page launched in openUrl, the splash moves on to the main page.
        if (mainPageRequestState == MAIN_PAGE_REQUEST_REQUESTED) {
            openMainPage()
        }
    }

    public override fun onBackPressed() {
        // 禁用返回键
    }

    companion object {
        private const val MAIN_PAGE_REQUEST_INIT = 0
        private const val MAIN_PAGE_REQUEST_REQUESTED = 1
        private const val MAIN_PAGE_REQUEST_COMPLETED = 2
    }
}
