package com.alvirel.activity.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.alvirel.activity.FragmentBase
import com.alvirel.activity.MainActivity
import com.alvirel.activity.MyWalletActivity
import com.dradevio.system.app.AppInstance
import com.dradevio.fragment.HomeFragment
import com.dradevio.intentmodel.ToMainIntentData
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.dradevio.util.IntentUtils
import com.dradevio.util.MainTabHelper
import com.dradevio.util.UriUtils
import com.dradevio.uufreight.R
import com.dradevio.view.MainTabView
import com.milanix.paotui.customer.activity.MyOrderFragment
import com.milanix.paotui.customer.fragment.FragmentMine

/**
 * 首页逻辑：按底部Tab切换页面（首页、订单、我的），处理返回键、页面结果、状态保存和跳转参数。
 *
 * A tab's subtitle is the tag of the fragment it shows; the fragments live in the activity's
 * fragment manager under that tag, so after recreation the restored ones are reused.
 */
class MainPresenter(private val activity: MainActivity) {

    private var viewListener: MainViewListener? = null

    private var currentFragment: Fragment? = null
    private var currentTag: String = TAG_HOME

    /**
     * Refreshes the login tips each time the screen comes back, since the user may have logged in
     * or out elsewhere.
     */
    private val lifecycleObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_RESUME) {
                viewListener?.showTips(null)
                followBackUrl()
            }
        }
    }

    private val tabActionListener = object : MainTabView.OnTabActionListener {
        /**
         * A tab that only opens a page (tabIndex 1) reports its url here.
         */
        override fun onTabSelected(url: String?) {
            openUrl(url)
        }

        /**
         * Pages other than home need a logged-in user; false stops the switch.
         */
        override fun shouldInterceptTabChange(): Boolean {
            return activity.isLoggedIn()
        }

        override fun onTabDataLoaded(extras: Bundle?) {
            val tag = extras?.getString(EXTRA_FRAGMENT_TAG)
            if (tag.isNullOrEmpty()) {
                return
            }
            if (!showFragment(tag, extras)) {
                // No page stands behind this tag: open its url instead and keep the current tab.
                openUrl(extras.getString(EXTRA_TAB_URL))
                viewListener?.selectTab(currentTag)
            }
        }

        /**
         * Finds the tab by its url and gives the tag of its page plus the url's query values.
         */
        override fun getTabExtras(tab: String?): Bundle? {
            val model = viewListener?.getTabData()?.firstOrNull { TextUtils.equals(it.tabTitle, tab) }
                ?: return null
            val extras = Bundle()
            extras.putString(EXTRA_FRAGMENT_TAG, model.subtitle)
            extras.putString(EXTRA_TAB_URL, tab)
            if (!tab.isNullOrEmpty()) {
                try {
                    val uri = android.net.Uri.parse(tab)
                    for (name in uri.queryParameterNames) {
                        extras.putString(name, uri.getQueryParameter(name))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return extras
        }

        /**
         * A non-home tab was refused because nobody is logged in: open the login page.
         */
        override fun onTabReselected() {
            openLogin()
        }

        /**
         * The home tab was tapped while it shows the arrow: back to the home page's top state.
         */
        override fun onHomeTabShown() {
            activity.setTabsVisible(false)
        }

        override fun onNavigate(eventName: String, params: Map<String, String>) {
            activity.logEvent(eventName, params)
        }
    }

    fun setViewListener(listener: MainViewListener) {
        viewListener = listener
    }

    /**
     * Runs before the layout is set: takes back the saved current tab.
     */
    fun initialize(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            currentTag = savedInstanceState.getString(STATE_CURRENT_TAG) ?: TAG_HOME
        }
        activity.lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * 底部Tab的事件监听
     */
    fun getSlidMenuModel(): MainTabView.OnTabActionListener {
        return tabActionListener
    }

    /**
     * Runs after the views exist: builds the tabs, shows the current page and applies the launch
     * intent (only on a fresh start; a recreated screen has already applied it).
     */
    fun onCreated(savedInstanceState: Bundle?) {
        loadTabs()
        if (!showFragment(currentTag, null)) {
            showFragment(TAG_HOME, null)
        }
        if (savedInstanceState == null) {
            handleIntent(activity.intent)
        }
    }

    /**
     * 刷新Tab和提示条，并让当前页面重新加载
     */
    fun refresh() {
        loadTabs()
        viewListener?.showTips(null)
        val fragment = currentFragment
        if (fragment is FragmentMine) {
            fragment.loadData(false)
        } else if (fragment is MyOrderFragment) {
            fragment.clearOrderList()
        }
    }

    /**
     * 加载底部Tab: the app's tabs (MainTabHelper's, which MainTabView puts in for a null list),
     * with the current page's tab selected.
     */
    fun loadTabs() {
        viewListener?.setTabData(null, currentTag, false)
    }

    fun getCurrentFragment(): Fragment? {
        return currentFragment
    }

    fun getHomeFragment(): HomeFragment? {
        return activity.supportFragmentManager.findFragmentByTag(TAG_HOME) as? HomeFragment
    }

    /**
     * Results asked for by the activity itself go to the current page; 0x7e (the page opened by
     * openPageForResult) reloads the screen, and the location page's result updates the tips.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_OPEN_PAGE) {
            refresh()
            return
        }
        if (requestCode == REQUEST_LOCATION) {
            viewListener?.showTips(null)
            return
        }
        (currentFragment as? FragmentBase)?.onActivityResult3(requestCode, resultCode, data)
    }

    /**
     * Back on another tab first returns to home; on home it is left to the activity (double-press
     * exit).
     */
    fun handleBackPressed(): Boolean {
        if (currentTag != TAG_HOME) {
            if (showFragment(TAG_HOME, null)) {
                return true
            }
        }
        return false
    }

    fun onNewIntent(intent: Intent) {
        activity.intent = intent
        handleIntent(intent)
    }

    /**
     * Writes the presenter's state, plus the caller's extra values when given.
     */
    fun saveState(outState: Bundle, extra: Bundle?) {
        outState.putString(STATE_CURRENT_TAG, currentTag)
        extra?.let {
            outState.putAll(it)
        }
    }

    fun release() {
        activity.lifecycle.removeObserver(lifecycleObserver)
        viewListener = null
        currentFragment = null
    }

    /**
     * Shows the page tagged [tag] and hides the other tab pages. A page not yet added is created
     * with [args] as its arguments.
     *
     * @return false when no page belongs to the tag
     */
    private fun showFragment(tag: String, args: Bundle?): Boolean {
        val fm = activity.supportFragmentManager
        if (fm.isDestroyed) {
            return false
        }
        var target = fm.findFragmentByTag(tag)
        val transaction = fm.beginTransaction()
        if (target == null) {
            target = createFragment(tag) ?: return false
            val arguments = args ?: Bundle()
            if (tag == TAG_ORDER) {
                // As a tab the order list has no back button.
                arguments.putBoolean("showBackBtn", false)
            }
            target.arguments = arguments
            transaction.add(R.id.main_fragment_content, target, tag)
        } else {
            transaction.show(target)
        }
        for (fragment in fm.fragments) {
            if (fragment !== target && fragment.tag in TAB_TAGS && !fragment.isHidden) {
                transaction.hide(fragment)
            }
        }
        // Committed at once, so a second lookup by tag finds the page instead of adding it twice.
        transaction.commitNowAllowingStateLoss()
        currentFragment = target
        currentTag = tag
        viewListener?.selectTab(tag)
        return true
    }

    private fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_HOME -> HomeFragment()
            TAG_ORDER -> MyOrderFragment()
            TAG_MINE -> FragmentMine()
            else -> null
        }
    }

    /**
     * Applies what the intent asks for (ToMainIntentData under its class name): log in, back to
     * home, or an order to place from home.
     */
    private fun handleIntent(intent: Intent?) {
        val data = readIntentData(intent) ?: return
        if (data.loginOut || data.goToLogin) {
            showFragment(TAG_HOME, null)
            openLogin()
            return
        }
        // An app link selects the tab showing its page; the home page reads the rest of the data
        // from the activity's intent.
        val tabTag = tagOfLink(data.path)
        if (tabTag != null) {
            showFragment(tabTag, null)
        } else if (UriUtils.pageOf(data.path) == PAGE_COUPONS) {
            // No tab shows the user's coupons (nor the wallet): their page opens over the current one.
            ActivityLauncher.start(activity, IntentFactory.buildCouponIntent(activity, 0))
        } else if (UriUtils.pageOf(data.path) == PAGE_WALLET) {
            ActivityLauncher.start(activity, Intent(activity, MyWalletActivity::class.java))
        } else if (data.selectHomeTab || data.sendType != -1 || !data.path.isNullOrEmpty()) {
            showFragment(TAG_HOME, null)
        }
    }

    /**
     * The tag of the tab whose link names the same page as [link], or null.
     */
    private fun tagOfLink(link: String?): String? {
        val page = UriUtils.pageOf(link) ?: return null
        val tabs = viewListener?.getTabData() ?: MainTabHelper.defaultTabs()
        return tabs.firstOrNull { it.tabIndex == 0 && UriUtils.pageOf(it.tabTitle) == page }?.subtitle
    }

    private fun readIntentData(intent: Intent?): ToMainIntentData? {
        if (intent == null) {
            return null
        }
        return try {
            if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableExtra(IntentFactory.EXTRA_MAIN_INTENT_DATA, ToMainIntentData::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(IntentFactory.EXTRA_MAIN_INTENT_DATA)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The link the app was opened with from outside (kept by FunctionActivityProcess while no
     * screen was open) is followed once the screen has started, then cleared.
     */
    private fun followBackUrl() {
        val settings = AppInstance.getInstance().settingsStore
        val url = settings.backUrl
        if (url.isNullOrEmpty()) return
        settings.backUrl = ""
        getHomeFragment()?.openUrl(url)
    }

    private fun openUrl(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        val intent = IntentUtils.buildUrlIntent(activity, url) ?: return
        ActivityLauncher.start(activity, intent)
    }

    /**
     * 打开登录页: through the page before it, for a result; back here the screen reloads.
     */
    fun openLogin() {
        activity.openPageForResult()
    }

    /**
     * Asks for the location permission when it is missing, else opens the system's location
     * settings. Back on this screen the tips are checked again (on resume, or by the settings
     * page's result), so the location tip hides once location works.
     */
    fun openLocationSetting() {
        val granted = ContextCompat.checkSelfPermission(
            activity, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        if (!granted) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_LOCATION
            )
        } else {
            ActivityLauncher.startForResult(
                activity, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION
            )
        }
    }

    companion object {
        /**
         * Tab subtitles, used as the pages' fragment tags.
         */
        /** The app link page of the user's coupons ("app://mycouponlist"). */
        private const val PAGE_COUPONS = "mycouponlist"
        /** The app link page of the user's wallet ("app://mywallet"). */
        private const val PAGE_WALLET = "mywallet"
        const val TAG_HOME = MainTabHelper.TAG_HOME
        const val TAG_ORDER = MainTabHelper.TAG_ORDER
        const val TAG_MINE = MainTabHelper.TAG_MINE
        private val TAB_TAGS = setOf(TAG_HOME, TAG_ORDER, TAG_MINE)

        const val EXTRA_FRAGMENT_TAG = "fragmentTag"
        const val EXTRA_TAB_URL = "tabUrl"

        private const val REQUEST_OPEN_PAGE = 0x7e
        private const val REQUEST_LOCATION = 0x7f

        private const val STATE_CURRENT_TAG = "main_current_tag"
    }
}
