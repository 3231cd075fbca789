/*
 * Base fragment that inflates its layout once, reuses it, and tracks how long a page with a page
 * id is visible for reporting. onCreateView calls getLayoutId and initView only on the first pass,
 * and initData on every pass. On hide, onHiddenChanged stores pause time and visible duration on
 * the visible child FragmentBase, or on this fragment when there is none. On show, it records that
 * fragment as the host BaseActivity's current fragment and reports the previous and current pages
 * through PageTrackUtil. onPause updates the same two values, and hostActivity must be set in
 * onCreate before events or reports go out.
 */
package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.milanix.paotui.customer.activity.BaseActivity
import com.dradevio.bean.TrackParams
import com.dradevio.system.app.AppInstance
import com.dradevio.util.AppLogUtil
import com.dradevio.util.PageTrackUtil

abstract class FragmentBase : Fragment() {

    @JvmField
    var rootView: View? = null
    /**
     * Milliseconds of elapsedRealtime between startElapsedMs and the last hide or pause; for
     * example, shown at 10000 and hidden at 25000 gives 15000.
     */
    private var visibleDurationMs: Long = 0
    /**
     * Wall-clock time from currentTimeMillis, unlike the elapsed-realtime values used for the
     * duration.
     */
    private var pauseTimeMs: Long = 0
    /**
     * elapsedRealtime when the page was last shown with a page id; stays 0 until then.
     */
    private var startElapsedMs:Long = 0
    @JvmField
    var hostActivity: Activity? = null
    @JvmField
    val systemApp: AppInstance = AppInstance.getInstance()

    /**
     * 获取日志埋点界面ID
     */
    open fun getPageId(): Int {
        // -1 means no page id: reportCurrentPage skips such a fragment, and no report is sent for
        // it as the previous page.
        return -1
    }

    open fun getVisibleDuration(): Long {
        return visibleDurationMs
    }

    private fun setVisibleDuration(visibleDuration: Long) {
        this.visibleDurationMs = visibleDuration
    }

    open fun getPauseTime(): Long {
        return pauseTimeMs
    }

    private fun setPauseTime(pauseTime: Long) {
        this.pauseTimeMs = pauseTime
    }

    /** The activity the fragment is added to; null before onAttach and after onDetach. */
    val fragmentActivity: androidx.fragment.app.FragmentActivity?
        get() = activity

    /** The host activity; throws when the fragment is not added. */
    fun requireHostActivity(): Activity = hostActivity ?: requireActivity()

    /** The getters' values, for reading as properties. */
    val pageId: Int @JvmName("pageIdValue") get() = getPageId()
    val visibleDuration: Long @JvmName("visibleDurationValue") get() = getVisibleDuration()
    val pauseTime: Long @JvmName("pauseTimeValue") get() = getPauseTime()
    var startElapsed: Long
        @JvmName("startElapsedValue") get() = getStartElapsed()
        @JvmName("startElapsedValue") set(value) = setStartElapsed(value)

    /**
     * 上报event事件日志
     */
    open fun sendEventLog(eventTag: String, parameter: Map<String, Any?>? = null) {
        // Does nothing before onCreate has set hostActivity; null map values are sent as empty
        // strings, and a null map sends the event with only its tag.
        hostActivity?.let {activity->
            val event = AppLogUtil.createEvent(activity, eventTag)
            parameter?.let {
                it.keys.forEach { key ->
                    event.put(key,it[key] ?: "")
                }
            }
            AppLogUtil.onEventV3(event)
        }
    }

    /**
     * 获取界面启动时的时间
     */
    open fun getStartElapsed(): Long {
        return startElapsedMs
    }

    /**
     * 设置界面启动时的时间
     *
     * @param startElapsed
     */
    open fun setStartElapsed(startElapsed: Long) {
        this.startElapsedMs = startElapsed
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostActivity = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The view is inflated once and kept across view re-creations, so initView runs once per
        // instance while initData runs each time the view is created.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
            initView(savedInstanceState)
        }
        // A reused view may still be attached to the previous container; it is removed so the
        // fragment manager can add it again without a child-already-has-parent error.
        val parent = rootView!!.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(rootView)
        }
        initData(savedInstanceState)
        viewCreated = true
        return rootView
    }

    /**
     * 设置布局ID
     */
    abstract fun getLayoutId(): Int


    /**
     * 设置控件
     *
     * @param savedInstanceState
     */
    abstract fun initView(savedInstanceState: Bundle?)


    /**
     * 初始化数据
     * @param savedInstanceState
     */
    abstract fun initData(savedInstanceState: Bundle?)

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The first visible child that is a FragmentBase stands for the page being shown.
        val fragmentList = childFragmentManager.fragments
        var currentFragment = this
        for (fragmentItem in fragmentList) {
            val f = fragmentItem
            if (f.isVisible && f is FragmentBase) {
                currentFragment = f
                break
            }
        }

        val pageId = currentFragment.getPageId()
        var lastActivityPageId = -1
        var lastFragment: FragmentBase? = null
        if (hostActivity is BaseActivity) {
            // Read before setCurrentFragment below, so it still holds the page being left.
            val lastFragmentRef = (hostActivity as BaseActivity).getCurrentFragment()
            if (lastFragmentRef != null) {
                lastFragment = lastFragmentRef.get()
            }
        }
        if (lastFragment != null) {
            lastActivityPageId = lastFragment.getPageId()
        }

        if (hidden) {
            // Only the chosen fragment's values change on hide; nothing is reported.
            currentFragment.setPauseTime(System.currentTimeMillis())
            val duration = SystemClock.elapsedRealtime() - currentFragment.getStartElapsed()
            currentFragment.setVisibleDuration(duration)
        } else {
            if (hostActivity is BaseActivity) {
                (hostActivity as BaseActivity).setCurrentFragment(currentFragment)
            }
            // The previous page is reported before the current one, each with its own event code.
            reportPreviousPage(pageId, lastActivityPageId, lastFragment)
            reportCurrentPage(pageId, lastActivityPageId, currentFragment)
        }
    }

    private fun reportPreviousPage(
        pageId: Int,
        lastActivityPageId: Int,
        lastFragment: FragmentBase?,
    ) {
        // Sent only when the host had a current fragment with a page id; its fromPageId is the
        // page now shown.
        if (lastActivityPageId != -1 && lastFragment != null) {
            val trackParams = TrackParams.Builder()
                .setPageId(lastActivityPageId)
                .setEventCode(-2)
                .setFromPageId(pageId)
                .setDuration(PageTrackUtil.getPageDuration(lastFragment))
                .setPageInfo(PageTrackUtil.getPageIdOf(lastFragment))
                .setSourceInfo(PageTrackUtil.getPageSource(lastFragment))
                .build()
            PageTrackUtil.report(hostActivity, trackParams)
        }
    }

    private fun reportCurrentPage(
        pageId: Int,
        lastActivityPageId: Int,
        currentFragment: FragmentBase,
    ) {
        if (pageId != -1) {
            // Restarts the timer only for fragments with a page id, so the next hide or pause
            // measures from this moment; the report itself carries a duration of 0.
            currentFragment.setStartElapsed(SystemClock.elapsedRealtime())
            val trackParams = TrackParams.Builder()
                .setPageId(pageId)
                .setEventCode(-1)
                .setFromPageId(lastActivityPageId)
                .setDuration(0L)
                .setPageInfo(PageTrackUtil.getPageIdOf(currentFragment))
                .build()
            PageTrackUtil.report(hostActivity, trackParams)
        }
    }

    open fun onActivityResult3(requestCode: Int, resultCode: Int, data: Intent?) {}

    //当前启动的activity的fragment对象是否已经创建好
    private var viewCreated = false
    /**
     * True once onCreateView has run; nothing here sets it back to false except setViewCreated.
     */
    protected fun isViewCreated(): Boolean {
        return viewCreated
    }

    protected fun setViewCreated(viewCreated: Boolean) {
        this.viewCreated = viewCreated
    }

    override fun onPause() {
        super.onPause()
        pauseTimeMs = System.currentTimeMillis()
        // Measures this fragment itself, not the visible child chosen in onHiddenChanged.
        visibleDurationMs = SystemClock.elapsedRealtime() - startElapsedMs
    }
}
