/*
 * Hosts the routed home screen and connects a view controller and a presenter through listener
 * objects, so neither calls the other directly. onCreate builds both and lets the presenter
 * initialize before the layout is set. It then builds the slide menu from presenter data and tells
 * the presenter that creation is done. Back presses go to the presenter first and only fall
 * through to a two-press exit that a timer resets. Page timing and page-type queries are answered
 * by the current fragment when it is a FragmentBase, and by the base activity otherwise.
 */
package com.alvirel.activity

import android.content.Intent
import android.os.Bundle
import com.alvirel.activity.main.MainActionListener
import com.alvirel.activity.main.MainActivityViewController
import com.alvirel.activity.main.MainPresenter
import com.alvirel.activity.main.MainViewListener
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.bean.MainTabModel
import com.dradevio.fragment.HomeFragment
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AppUtil
import com.dradevio.util.ErrorReporter
import com.dradevio.util.IntentFactory
import v2.Route
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

@Route(path = "/activity/uuhome")
class MainActivity : BaseActivity() {
    private lateinit var viewController: MainActivityViewController
    private lateinit var mPresenter: MainPresenter

    /**
     * Volatile because the Timer's own thread clears this flag while the UI thread reads it.
     */
    @Volatile
    private var exitPending = false
    private var exitTimer: Timer? = null

    /**
     * The first press shows a reminder and opens a 2000 ms window; a second press inside that
     * window flushes the error reporter and finishes. E.g. presses at 0 ms and 1500 ms exit, while
     * presses at 0 ms and 2500 ms only show the reminder again.
     */
    private fun handleBackExit() {
        if (exitPending.not()) {
            ToastUtils.showToast(this, "再按一次退出程序")
            exitPending = true
            val task = object : TimerTask() {
                override fun run() {
                    exitPending = false
                }
            }
            // Cancels any earlier timer so that only one reset task is ever pending.
            exitTimer?.cancel()
            exitTimer = Timer().apply {
                schedule(task, 2000L)
            }
        } else {
            ErrorReporter.flush(applicationContext)
            exitTimer?.let {
                it.cancel()
                exitTimer = null
            }
            finish()
        }
    }

    /**
     * Has to run before any use of viewController or mPresenter: both are lateinit, and touching
     * either one earlier throws.
     */
    private fun initData() {
        viewController = MainActivityViewController(this)
        mPresenter = MainPresenter(this)
        // The controller's user actions are forwarded one-to-one to presenter calls.
        viewController.actionListener = object : MainActionListener {
            override fun onRefresh() {
                mPresenter.refresh()
            }

            override fun onLoadTabs() {
                mPresenter.loadTabs()
            }

            override fun onLocationOpenClick() {
                mPresenter.openLocationSetting()
            }

            override fun onLoginTipsClick() {
                mPresenter.openLogin()
            }
        }
        // The presenter reaches the view only through this listener, which delegates each call to
        // the controller.
        mPresenter.setViewListener(object : MainViewListener {
            override fun showTips(tip: String?) {
                viewController.showTips(tip)
            }

            override fun getTabData(): ArrayList<MainTabModel>? {
                return viewController.tabDataList
            }

            override fun selectTab(fragmentTag: String) {
                viewController.selectTab(fragmentTag)
            }

            override fun setTabData(
                tabData: ArrayList<MainTabModel>?,
                tabsExtend: String?,
                showAnim: Boolean
            ) {
                viewController.setTabData(tabData, tabsExtend, showAnim)
            }
        })
    }

    /**
     * Sends the start time to the current fragment so timing is tracked per tab; it falls back to
     * the activity when no FragmentBase is current.
     */
    override fun setResumeElapsedRealtime(targetPageId: Long) {
        val fragment = mPresenter.getCurrentFragment() as? FragmentBase
        if (fragment != null) {
            fragment.setStartElapsed(targetPageId)
        } else {
            super.setResumeElapsedRealtime(targetPageId)
        }
    }

    protected override fun applyStatusBarColorWhite() {
        ToastUtils.setStatusBarColor(this, ToastUtils.getStatusBarColor(this))
    }

    fun setTabsVisible(visible: Boolean) {
        viewController.setHomeTabSelected(visible)
    }

    fun setTitle(type: String?) {
        viewController.showTips(type)
    }

    fun getHomeFragment(): HomeFragment? {
        return mPresenter.getHomeFragment()
    }

    /** The city last located for the home page; null until the first location. */
    var cityName: String? = null
        private set

    /**
     * Null or empty cities are ignored, so the last known city is kept.
     */
    fun updateCityName(city: String?) {
        if (!city.isNullOrEmpty()) {
            cityName = city
        }
    }

    /** The home page scrolled: away from the top the home tab shows its back-to-top mark. */
    fun onHomeScrollChanged(isTop: Boolean) {
        setTabsVisible(!isTop)
    }

    /** True once the home tab's fragment is attached, so orders can be opened on it. */
    fun isHomeReady(): Boolean {
        return getHomeFragment()?.isAdded == true
    }

    /** The home page has a location: the location tip is no longer needed. */
    fun onHomeLocated() {
        refreshTabs()
    }

    /**
     * Only hides the location tip; no tab data is reloaded here.
     */
    fun refreshTabs() {
        viewController.hideLocationTip()
    }

    fun isLoggedIn(): Boolean {
        return AppUtil.isLoggedIn(appHelper)
    }

    fun setBottomVisible(mark: Boolean) {
        viewController.animateTabPanel(mark)
    }

    fun openPageForResult() {
        // The result for this request code comes back through onActivityResult, which forwards it
        // to the presenter.
        ActivityLauncher.startForResult(
            this,
            IntentFactory.getOpenPageIntent(this), 0x7e
        )
    }

    fun reloadData() {
        mPresenter.refresh()
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Only an explicit false from the presenter falls through to the exit logic; any other
        // result counts as handled.
        if (mPresenter.handleBackPressed() == false) {
            handleBackExit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        mPresenter.initialize(savedInstanceState)
        // The layout is set after presenter initialization and before the slide menu setup.
        setContentView(viewController.layoutRes)
        viewController.initSlidView(mPresenter.getSlidMenuModel())
        // The presenter is told that creation finished only after the layout and slide menu exist.
        mPresenter.onCreated(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending exit reset so the timer thread does not outlive the activity.
        exitTimer?.cancel()
        exitTimer = null
        mPresenter.release()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mPresenter.onNewIntent(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Presenter state is written before super, so it is part of the bundle the activity saves.
        mPresenter.saveState(outState, null)
        super.onSaveInstanceState(outState)
    }

    /**
     * This and the three getters below use the same rule: the current FragmentBase answers if
     * there is one, otherwise the base activity does.
     */
    override fun getVisibleDuration(): Long {
        return (mPresenter.getCurrentFragment() as? FragmentBase)?.getVisibleDuration()
            ?: super.getVisibleDuration()
    }

    override fun getPageType(): Int {
        return (mPresenter.getCurrentFragment() as? FragmentBase)?.getPageId() ?: super.getPageType()
    }

    override fun getPauseTimeMillis(): Long {
        return (mPresenter.getCurrentFragment() as? FragmentBase)?.getPauseTime() ?: super.getPauseTimeMillis()
    }

    override fun getResumeElapsedRealtime(): Long {
        return (mPresenter.getCurrentFragment() as? FragmentBase)?.getStartElapsed() ?: super.getResumeElapsedRealtime()
    }

}
