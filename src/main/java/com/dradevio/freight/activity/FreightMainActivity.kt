/*
 * Runs the freight home screen by joining a MainActivityViewController, which owns the layout and
 * tab bar, to a FreightPresenter, which owns the data and fragments. Each talks to the other only
 * through the listener objects set up in initData: view actions go to the presenter, and the
 * presenter updates tabs and tips through a MainViewListener. The page-timing getters and setter
 * hand off to the presenter's current fragment when it is a FragmentBase, and otherwise use the
 * base activity. A back press goes to the presenter first, then falls to a press-twice-to-exit
 * check that uses a 2-second timer.
 */
package com.dradevio.freight.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.alvirel.activity.FragmentBase
import com.alvirel.activity.main.MainActionListener
import com.alvirel.activity.main.MainActivityViewController
import com.alvirel.activity.main.MainViewListener
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.bean.MainTabModel
import com.dradevio.freight.fragment.FreightHomeFragment
import com.dradevio.freight.process.FreightPresenter
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AppUtil
import com.dradevio.util.ErrorReporter
import com.dradevio.util.IntentFactory
import v2.Route
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

@Route(path = "/activity/home")
class FreightMainActivity : BaseActivity() {

    /**
     * Set by the first back press and cleared again by the exit timer's task, which runs on the
     * Timer's own thread, not the main thread.
     */
    private var backPressedOnce
        /** 是否按过一次 Back 键 */
        = false
    private var exitTimer
        /** 退出计时器 */
        : Timer? = null

    private lateinit var viewController: MainActivityViewController
    private lateinit var presenter: FreightPresenter
    /**
     * A press at t=0 shows the toast and arms the flag. A second press at t=1.5 s records the exit
     * and finishes the activity. A second press at t=2.5 s finds the flag already reset and shows
     * the toast again.
     */
    private fun handleBackPress() {
        if (!backPressedOnce) {
            ToastUtils.showToast(this, "再按一次退出程序")
            backPressedOnce = true
            // Cancelling the old Timer keeps only one reset task pending, and stops its thread.
            exitTimer?.cancel()
            exitTimer = Timer()
            // 2 秒内未再次按下则重置
            exitTimer?.schedule(object : TimerTask() {
                override fun run() {
                    backPressedOnce = false
                }
            }, 2000)
        } else {
            ErrorReporter.recordExit(applicationContext)
            exitTimer?.cancel()
            exitTimer = null
            finish()
        }
    }

    override fun setResumeElapsedRealtime(value: Long) {
        val fragment = presenter.getCurrentFragment()
        if (fragment is FragmentBase) {
            fragment.setStartElapsed(value)
        }
    }

    override fun applyStatusBarColorWhite() {
        ToastUtils.setStatusBarColor(this, Color.WHITE)
    }

    fun setTabBarVisible(visible: Boolean) {
        viewController.setHomeTabSelected(visible)
    }

    fun selectTab(selectTab: String?) {
        viewController.showTips(selectTab)
    }

    /**
     * 获取home fragment
     */
    fun getHomeFragment() :FreightHomeFragment? {
        return presenter.getHomeFragment()
    }

    fun refreshMainView() {
        viewController.hideLocationTip()
    }

    /**
     * This getter and the three around it read from the current fragment, so timing follows
     * whichever tab is showing.
     */
    override fun getPageType(): Int {
        val fragment = presenter.getCurrentFragment()
        return if (fragment is FragmentBase) {
            fragment.pageId
        } else super.getPageType()
    }

    override fun getVisibleDuration(): Long {
        val fragment = presenter.getCurrentFragment()
        return if (fragment is FragmentBase) {
            fragment.visibleDuration
        } else super.getVisibleDuration()
    }

    override fun getPauseTimeMillis(): Long {
        val fragment = presenter.getCurrentFragment()
        return if (fragment is FragmentBase) {
            fragment.pauseTime
        } else super.getPauseTimeMillis()
    }

    override fun getResumeElapsedRealtime(): Long {
        val fragment = presenter.getCurrentFragment()
        return if (fragment is FragmentBase) {
            fragment.startElapsed
        } else super.getResumeElapsedRealtime()
    }

    /**
     * Must run before anything touches viewController or presenter, since both are lateinit.
     * Refresh and tab loading both end in the same presenter.reloadData call.
     */
    private fun initData() {
        viewController = MainActivityViewController(this)
        presenter = FreightPresenter(this)
        viewController.actionListener = object : MainActionListener {
            override fun onRefresh() {
                presenter.reloadData()
            }

            override fun onLoadTabs() {
                presenter.reloadData()
            }

            override fun onLocationOpenClick() {
                requestLocationPermission()
            }

            override fun onLoginTipsClick() {
                presenter.handleSecondaryAction()
            }

        }
        presenter.setViewCallback(object : MainViewListener {
            override fun showTips(tips: String?) {
                viewController.showTips(tips)
            }

            override fun getTabData(): ArrayList<MainTabModel>? {
                return viewController.tabDataList
            }

            override fun selectTab(fragmentTag: String) {
                viewController.selectTab(fragmentTag)
            }

            override fun setTabData(tabList: ArrayList<MainTabModel>?, selectTab: String?, showAnim: Boolean) {
                viewController.setTabData(tabList, selectTab, showAnim)
            }
        })
    }

    /**
     * The result is only AppUtil.isLoggedIn on appHelper; no runtime permission is checked here.
     */
    fun checkPermission():Boolean {
        return AppUtil.isLoggedIn(appHelper)
    }

    fun setLoading(value: Boolean) {
        this.viewController.animateTabPanel(value)
    }

    fun requestLocationPermission() {
        // 126 is the request code; the result comes back through onActivityResult, which hands it
        // to the presenter.
        ActivityLauncher.startActivityForResult(
            this, IntentFactory.getLocationPermissionIntent(this),
            126
        )
    }

    fun reloadData(){
        presenter.reloadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The presenter gets the first chance; only a false return leads to the exit check.
        if (!presenter.handleBackPressed()) {
            handleBackPress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: initData creates the objects that presenter.onCreate and the view
        // controller calls below need, and presenter.onViewCreated runs only once the content view
        // has been set.
        initData()
        presenter.onCreate(savedInstanceState)
        setContentView(this.viewController.layoutRes)
        viewController.initSlidView(this.presenter.getSlideData())
        presenter.onViewCreated(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending reset task so its timer thread does not outlive the activity.
        exitTimer?.cancel()
        exitTimer = null
        presenter.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        presenter.onNewIntent(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state into outState before super saves the rest.
        presenter.onSaveInstanceState(outState, null)
        super.onSaveInstanceState(outState)
    }

}
