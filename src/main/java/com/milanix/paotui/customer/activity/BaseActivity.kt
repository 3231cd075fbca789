/*
 * Base activity that restores saved state before the framework's own onCreate, applies a white
 * status bar and creates a fragment tracker that records the current fragment. It reports page
 * enter on resume and page exit on pause. On pause it also records the wall-clock pause time and
 * the visible duration, which is measured from a resume timestamp that callers must supply through
 * setResumeElapsedRealtime. It also offers keyboard hiding, delayed tasks tied to the lifecycle,
 * and event logging.
 */
package com.milanix.paotui.customer.activity

import android.os.Bundle
import android.os.SystemClock
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.coroutineScope
import com.alvirel.activity.FragmentBase
import com.milanix.paotui.customer.UFragmentLifecycleCallbackUtil
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.system.R
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityStateHelper
import com.dradevio.util.AppLogger
import com.dradevio.util.ErrorReporter
import com.dradevio.util.ViewCoroutineScope
import stats.PageStatistics
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class BaseActivity : AppCompatActivity() {

    /**
     * Elapsed-realtime value in milliseconds, set only through setResumeElapsedRealtime and never
     * by onResume itself. It stays 0 until a caller sets it, so the first pause then measures the
     * time since boot.
     */
    private var resumeElapsedTime: Long =0

    /**
     * Computed in onPause as elapsedRealtime minus resumeElapsedTime. For example, resume set at
     * 10000 and pause at 25000 gives 15000.
     */
    private var visibleDuration:Long=0

    /**
     * Wall-clock time from System.currentTimeMillis at the last pause, and 0 before the first
     * pause.
     */
    private var pauseTimeMillis:Long=0

    /**
     * Null until onCreate runs, so setCurrentFragment does nothing before then and
     * getCurrentFragment returns null.
     */
    private var fragmentLifecycleCallbackUtil: UFragmentLifecycleCallbackUtil?=null

    @JvmField
    protected val appHelper: AppInstance = AppInstance.getInstance()

    /** The same application as [appHelper]. */
    protected val mApp: AppInstance
        get() = appHelper

    /** The same as [appHelper], under the names some pages use. */
    protected val app: AppInstance
        get() = appHelper
    protected val appState: AppInstance
        get() = appHelper
    open fun getPageType(): Int = -1
    open fun isEventBlocked(eventTag: String?): Boolean = false
    /**
     * The scope is built on first access, so pages that never use it never create one.
     */
    protected val activityScope: CoroutineScope by lazy { ViewCoroutineScope.create(this) }

    open fun setResumeElapsedRealtime(time: Long) {
        resumeElapsedTime = time
    }

    open fun getVisibleDuration(): Long {
        return visibleDuration
    }

    open fun getPauseTimeMillis(): Long {
        return pauseTimeMillis
    }

    open fun getResumeElapsedRealtime(): Long {
        return resumeElapsedTime
    }

    /** The same value as getResumeElapsedRealtime(), for reading as a property. */
    val resumeElapsedRealtime: Long
        @JvmName("resumeElapsedRealtimeValue") get() = getResumeElapsedRealtime()
    /**
     * 隐藏软键盘（可用于所有界面）
     */
    fun hideKeyboard2() {
        // peekDecorView does not create the decor, so this returns null before the window has
        // content and the call then does nothing.
        val view = window.peekDecorView()
        if (view != null && view.windowToken != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }


    /**
     * Holds the fragment only weakly, so a recorded fragment can still be garbage-collected and
     * the reference can later read null.
     */
    fun setCurrentFragment(curFragment: FragmentBase) {
        (fragmentLifecycleCallbackUtil)?.fragmentRef = WeakReference(curFragment)
    }

    open fun onSetup() { }

    protected open fun applyStatusBarColorWhite() {
        ToastUtils.setStatusBarColor(this, ResourceUtils.getColor(this, R.color.white))
    }

    /**
     * 延迟执行函数
     */
    fun runAfterDelay(delay: Long, block: () -> Unit) {
        // Because the coroutine runs in the lifecycle scope, it is cancelled when the activity is
        // destroyed, and a block still waiting is then never run.
        lifecycle.coroutineScope.launch {
            delay(delay)
            block()
        }
    }

    fun getCurrentFragment(): WeakReference<FragmentBase>? {
        return (fragmentLifecycleCallbackUtil)?.fragmentRef
    }

    /******* 覆写系统方法 *******/

    override fun onBackPressed() {
        // Exceptions thrown during back handling are reported and printed instead of crashing the
        // page.
        try {
            super.onBackPressed()
        } catch (e: Exception) {
            ErrorReporter.report(this, e)
            e.printStackTrace()
        }
    }

    private fun setupExtras() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 数据修复
        ActivityStateHelper.restoreState(this, savedInstanceState)
        // Both this call and the state restore run before super.onCreate, so they act before the
        // framework rebuilds saved fragments.
        setupExtras()
        super.onCreate(savedInstanceState)
        applyStatusBarColorWhite()
        // Created after super.onCreate, so it exists for the whole of the page's life until
        // onDestroy.
        fragmentLifecycleCallbackUtil = UFragmentLifecycleCallbackUtil(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering in onDestroy pairs with the registration in onCreate.
        fragmentLifecycleCallbackUtil?.unregisterCallbacks()
    }

    override fun onPause() {
        super.onPause()
        pauseTimeMillis = System.currentTimeMillis()
        val elapsedRealtime = SystemClock.elapsedRealtime()
        visibleDuration = elapsedRealtime - resumeElapsedTime
        reportPageExit()
    }

    override fun onResume() {
        super.onResume()
        reportPageEnter()
    }

    protected open fun reportPageEnter() {
        PageStatistics.onPageStart(this)
    }

    protected open fun reportPageExit() {
        PageStatistics.onPageEnd(this)
    }

    open fun logEvent(eventTag: String, extras: Map<String, Any?>? = null) {
        val event = AppLogger.createEvent(this, eventTag)
        extras?.keys?.forEach {
            // A null value in the map is sent as an empty string, and a null map sends the event
            // with no extra parameters.
            event.addParam(it, extras[it] ?: "")
        }
        AppLogger.onEventV3(event)
    }
}
