/*
 * Hosts a WebFragment inside R.id.content. After recreation it reuses the fragment already stored
 * under the same tag; otherwise it creates one with the intent extras as arguments. Visible
 * duration, pause time, resume timestamp and page type come from the fragment when it exists, and
 * from BaseActivity otherwise. Back presses and activity results go to the fragment first.
 */
package com.milanix.paotui.customer.activity

import android.content.Intent
import android.os.Bundle
import com.milanix.paotui.customer.R
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.fragment.WebFragment
import com.dradevio.util.LifecycleHelper
import v2.Route

/**
 * 网页页面
 */
@Route(path = "/activity/web")
class WebViewtActivity : BaseActivity() {
    private var webFragment: WebFragment? = null
    private var lifecycleHelper: LifecycleHelper? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        initWebFragment()
        // LifecycleHelper is created after the fragment is set up. Its pause and resume run after
        // the matching super calls.
        lifecycleHelper = LifecycleHelper(this)
    }


    override fun onPause() {
        super.onPause()
        lifecycleHelper?.onPause()
    }

    override fun onResume() {
        super.onResume()
        lifecycleHelper?.onResume()
    }

    override fun getVisibleDuration(): Long {
        return if (null != webFragment) {
            webFragment!!.visibleDuration
        } else super.getVisibleDuration()
    }

    override fun getPauseTimeMillis(): Long =
        if (null != webFragment) {
            webFragment!!.pauseTime
        } else super.getPauseTimeMillis()
    override fun getResumeElapsedRealtime(): Long {
            return if (null != webFragment) {
                webFragment!!.startElapsed
            } else super.getResumeElapsedRealtime()
        }
    /**
     * When there is no fragment, the value is dropped and not stored anywhere.
     */
    override fun setResumeElapsedRealtime(resumeElapsedRealtime: Long) {
            if (null != webFragment) {
                webFragment!!.setStartElapsed(resumeElapsedRealtime)
            }
        }

    override fun getPageType(): Int {
        // Unlike the timing getters, page type also requires the fragment to be added. A fragment
        // that exists but is not added falls back to the base type.
        return if (null != webFragment && webFragment!!.isAdded) {
            webFragment!!.pageId
        } else {
            super.getPageType()
        }
    }

    override fun applyStatusBarColorWhite() {
        ToastUtils.let {
            it.applyStatusBar(this, it.statusBarColor(this))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (null != webFragment) {
            // Results are forwarded only to an added fragment, through onActivityResult3, and
            // after super has handled them.
            if (webFragment!!.isAdded()) {
                webFragment!!.onActivityResult3(requestCode, resultCode, data)
            }
        }
    }

    private fun initWebFragment() {
        // The tag used in this lookup must match the one passed to replace below. Otherwise each
        // recreation would add a second fragment instead of reusing the first.
        val fragment = supportFragmentManager.findFragmentByTag(WebFragment::class.java.simpleName)
        if (fragment is WebFragment) {
            webFragment = fragment
        } else {
            webFragment = WebFragment()
            webFragment!!.setArguments(intent.extras)
            val transaction = supportFragmentManager.beginTransaction()
            // If the transaction throws, the user sees a retry toast and the page closes.
            try {
                transaction.replace(R.id.content, webFragment!!, WebFragment::class.java.simpleName)
                transaction.commit()
            } catch (e: Exception) {
                ToastUtils.showToast(this, "页面打开失败，请稍后重试！")
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Both branches of initWebFragment assign `webFragment`, so it is non-null once onCreate
        // has run. A true return means the fragment consumed the back press, and the activity
        // stays open.
        if (webFragment!!.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }
}
