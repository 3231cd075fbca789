package com.dradevio.freight.process

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.alvirel.activity.FragmentBase
import com.alvirel.activity.main.MainViewListener
import com.baidu.mapapi.model.LatLng
import com.dradevio.freight.activity.FreightMainActivity
import com.dradevio.freight.bean.FreightTransport
import com.dradevio.freight.fragment.FreightHomeFragment
import com.dradevio.net.freight.FreightHomeRequest
import com.dradevio.net.freight.bean.FreightAddressBean
import com.dradevio.permission.impl.normal.PermissionUtil
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AppUtil
import com.dradevio.util.IntentFactory
import com.dradevio.util.IntentUtils
import com.dradevio.util.MainTabHelper
import com.dradevio.uufreight.R
import com.dradevio.view.MainTabView
import com.milanix.paotui.customer.activity.MyOrderFragment
import com.milanix.paotui.customer.fragment.FragmentMine
import com.milanix.paotui.customer.model.OrderEnterBean
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * The freight side's presenter, in two roles by how it is made.
 *
 * With the screen alone ([FreightMainActivity]'s own): the bottom tabs (the freight home, the
 * orders, mine; a tab's subtitle is the tag of its page), back, the page results and the saved tab.
 *
 * With the home tab ([FreightHomeFragment]) it is the base of the home page's presenters: the
 * addresses picked for the page's transport type (kept by the home tab), the address of the map
 * point and the city checks of an order's addresses.
 */
open class FreightPresenter(
    val mainActivity: FreightMainActivity,
    private val home: FreightHomeFragment?
) {

    constructor(mainActivity: FreightMainActivity) : this(mainActivity, null)

    /** The home tab this presenter works for. */
    @get:JvmName("homeTab")
    val homeFragment: FreightHomeFragment
        get() = home ?: getHomeFragment()!!

    /** The app's state the home page reads: its location, city and settings. */
    val appInstance = AppState()

    /** The order being followed on the home page; none while placing one. */
    var orderBean: OrderEnterBean? = null

    /** The address of the map point, set as the map moves or an address is picked. */
    var currentItem: SearchResultItem? = null
        @JvmName("updateCurrentItem") set

    fun setCurrentItem(item: SearchResultItem?) {
        currentItem = item
    }

    var searchKeyword: String? = null

    var pageId: Int = 0

    // ---- the home page's role ----

    /** The transport type (slot) of the page's addresses. */
    open fun getTransportType(): Int = 0

    open fun getFreightTransport(): FreightTransport? = homeFragment.getTransport(getTransportType())

    open fun onResume() {}

    open fun onPause() {}

    /** The address the page started from: the map point's, else the located one. */
    fun getInitResultItem(): SearchResultItem? = currentItem ?: appInstance.locatedItem()

    fun setStartItem(item: SearchResultItem?) {
        homeFragment.setStartItem(item, getTransportType())
    }

    fun setEndItem(item: SearchResultItem?) {
        homeFragment.setEndItem(item, getTransportType())
    }

    fun getEndResultItem(): SearchResultItem? = homeFragment.getNextItemAt(getTransportType())

    /** The start address kept for an order of [sendType]: the page's one slot. */
    fun getResultItemAt(sendType: Int): SearchResultItem? = homeFragment.getSearchItem(getTransportType())

    /** True when [after] lies in another city than [before] (both known). */
    suspend fun checkCityChanged(before: SearchResultItem?, after: SearchResultItem?): Boolean {
        if (before == null || after == null) {
            return false
        }
        return !TextUtils.equals(cityOf(before), cityOf(after))
    }

    /** The start the page began with against the one it has now: true when the city changed. */
    suspend fun confirmOriginItem(before: SearchResultItem?, after: SearchResultItem?): Boolean {
        return after != null && (before == null || checkCityChanged(before, after))
    }

    /** Freight orders can be placed where the home has transports. */
    fun isOrderEnabled(): Boolean = homeFragment.hasTransports()

    /** The freight service at the position of [item] (null when it can't be asked). */
    suspend fun loadHomeConfig(item: SearchResultItem?): FreightAddressBean? {
        val latLng = item?.latLng ?: return null
        return FreightHomeRequest(mainActivity).load(latLng.latitude, latLng.longitude)
    }

    /** True when the service [config] carries [transport] (the city changed but the car stays). */
    fun isSameTransportOf(config: FreightAddressBean?, transport: FreightTransport?): Boolean {
        if (config == null || transport == null) {
            return false
        }
        return config.transports?.any { FreightTransport.isSameTransport(it, transport) } == true
    }

    /**
     * The part of the page the map keeps: the page's height below [cardView], as a share of it;
     * 1 while nothing is measured.
     */
    fun getZoom(mapView: View?, cardView: View?, rootView: View?): Float {
        val height = rootView?.height ?: 0
        if (height <= 0 || cardView == null) {
            return 1f
        }
        val free = (height - cardView.bottom).coerceIn(0, height)
        return free.toFloat() / height
    }

    private fun cityOf(item: SearchResultItem): String? {
        return if (item.cityName.isNullOrEmpty()) item.provinceName else item.cityName
    }

    // ---- the screen's role ----

    private var viewCallback: MainViewListener? = null
    private var currentFragment: Fragment? = null
    private var currentTag: String = TAG_HOME

    private val tabActionListener = object : MainTabView.OnTabActionListener {
        override fun onTabSelected(url: String?) {
            val intent = IntentUtils.buildUrlIntent(mainActivity, url) ?: return
            ActivityLauncher.start(mainActivity, intent)
        }

        /** Pages other than home need a signed-in user. */
        override fun shouldInterceptTabChange(): Boolean = AppUtil.isLoggedIn(AppInstance.getInstance())

        override fun onTabDataLoaded(extras: Bundle?) {
            val tag = extras?.getString(EXTRA_FRAGMENT_TAG) ?: return
            if (!showFragment(tag)) {
                viewCallback?.selectTab(currentTag)
            }
        }

        override fun getTabExtras(tab: String?): Bundle? {
            val model = viewCallback?.getTabData()?.firstOrNull { TextUtils.equals(it.tabTitle, tab) }
                ?: return null
            return Bundle().apply { putString(EXTRA_FRAGMENT_TAG, model.subtitle) }
        }

        /** A tab was refused because nobody is signed in: the login opens. */
        override fun onTabReselected() {
            handleSecondaryAction()
        }

        override fun onHomeTabShown() {
            mainActivity.setTabBarVisible(false)
        }

        override fun onNavigate(eventName: String, params: Map<String, String>) {
            mainActivity.logEvent(eventName, params)
        }
    }

    fun setViewCallback(callback: MainViewListener) {
        viewCallback = callback
    }

    fun onCreate(savedInstanceState: Bundle?) {
        currentTag = savedInstanceState?.getString(STATE_CURRENT_TAG) ?: TAG_HOME
    }

    /** The bottom tabs' listener. */
    fun getSlideData(): MainTabView.OnTabActionListener = tabActionListener

    fun onViewCreated(savedInstanceState: Bundle?) {
        viewCallback?.setTabData(null, currentTag, false)
        if (!showFragment(currentTag)) {
            showFragment(TAG_HOME)
        }
    }

    fun getCurrentFragment(): Fragment? = currentFragment

    fun getHomeFragment(): FreightHomeFragment? {
        return mainActivity.supportFragmentManager.findFragmentByTag(TAG_HOME) as? FreightHomeFragment
    }

    /** The tips and the tabs again, and the home page reloads its data. */
    fun reloadData() {
        viewCallback?.setTabData(null, currentTag, false)
        viewCallback?.showTips(null)
        getHomeFragment()?.reloadList()
    }

    /** The login tips were tapped: the login opens, and the screen reloads once back. */
    fun handleSecondaryAction() {
        ActivityLauncher.startForResult(mainActivity, IntentFactory.getOpenPageIntent(mainActivity), REQUEST_OPEN_PAGE)
    }

    /** Back on another tab returns to home; on home the screen's double press applies. */
    fun handleBackPressed(): Boolean {
        return currentTag != TAG_HOME && showFragment(TAG_HOME)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_OPEN_PAGE -> reloadData()
            REQUEST_LOCATION -> {
                viewCallback?.showTips(null)
                val granted = PermissionUtil.hasPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                getHomeFragment()?.presenter?.onPermissionResult(granted)
            }
            else -> (currentFragment as? FragmentBase)?.onActivityResult3(requestCode, resultCode, data)
        }
    }

    fun onNewIntent(intent: Intent) {
        mainActivity.intent = intent
        showFragment(TAG_HOME)
    }

    fun onSaveInstanceState(outState: Bundle, extra: Bundle?) {
        outState.putString(STATE_CURRENT_TAG, currentTag)
        extra?.let { outState.putAll(it) }
    }

    open fun onDestroy() {
        viewCallback = null
        currentFragment = null
    }

    private fun showFragment(tag: String): Boolean {
        val fm = mainActivity.supportFragmentManager
        if (fm.isDestroyed) {
            return false
        }
        var target = fm.findFragmentByTag(tag)
        val transaction = fm.beginTransaction()
        if (target == null) {
            target = when (tag) {
                TAG_HOME -> FreightHomeFragment()
                TAG_ORDER -> MyOrderFragment().apply { arguments = Bundle().apply { putBoolean("showBackBtn", false) } }
                TAG_MINE -> FragmentMine()
                else -> return false
            }
            transaction.add(R.id.main_fragment_content, target, tag)
        } else {
            transaction.show(target)
        }
        for (fragment in fm.fragments) {
            if (fragment !== target && fragment.tag in TAB_TAGS && !fragment.isHidden) {
                transaction.hide(fragment)
            }
        }
        transaction.commitNowAllowingStateLoss()
        currentFragment = target
        currentTag = tag
        viewCallback?.selectTab(tag)
        return true
    }

    /**
     * What the home page reads of the app: the located position with its names, the city picked,
     * the last address seen, the server address.
     */
    inner class AppState {
        private val app: AppInstance get() = AppInstance.getInstance()

        val customerLocation: Location get() = Location()
        val customerBean = CityBook()
        val searchCache = SearchCache()
        val netConfig = NetConfig()

        /** The map point: where the user was located. */
        val mapLatLng: LatLng
            get() = LatLng(app.locationInfo.latitude, app.locationInfo.longitude)

        /** The located address as an address item; null before the first location. */
        fun locatedItem(): SearchResultItem? {
            val location = customerLocation
            if (location.latitude == 0.0 && location.longitude == 0.0) {
                return null
            }
            return SearchResultItem().apply {
                provinceName = location.provinceName
                cityName = location.cityName
                name = location.poiName
                address = location.poiName
                coordinate = "${location.longitude},${location.latitude}"
            }
        }
    }

    /** The located position (the location's city stands for the province it lies in). */
    inner class Location {
        private val info get() = AppInstance.getInstance().locationInfo
        val latitude: Double get() = info.latitude
        val longitude: Double get() = info.longitude
        val provinceName: String? get() = info.city
        val cityName: String? get() = info.city
        val poiName: String? get() = info.address
    }

    /** The city the home page is in: the one of its map address, else the located one. */
    inner class CityBook {
        var province: String? = null
            private set
        var city: String? = null
            private set

        fun updateCity(province: String?, city: String?) {
            this.province = province
            this.city = city
        }

        /** The city name for [city] in [district]'s terms: the more precise of the two. */
        fun queryCityName(city: String?, district: String?): String? {
            return if (district.isNullOrEmpty()) city else district
        }

        fun queryUserInfo(province: String?, city: String?): CityInfo {
            return CityInfo(queryCityName(province, city))
        }
    }

    class CityInfo(val cityName: String?)

    /** The last address found for the map point. */
    inner class SearchCache {
        var lastItem: SearchResultItem? = null
            private set

        fun saveSearchItem(item: SearchResultItem?) {
            lastItem = item
        }
    }

    inner class NetConfig {
        val baseUrl: String? get() = AppInstance.getInstance().urlConfig.serverUrl
    }

    companion object {
        const val TAG_HOME = MainTabHelper.TAG_HOME
        const val TAG_ORDER = MainTabHelper.TAG_ORDER
        const val TAG_MINE = MainTabHelper.TAG_MINE
        private val TAB_TAGS = setOf(TAG_HOME, TAG_ORDER, TAG_MINE)

        private const val EXTRA_FRAGMENT_TAG = "fragmentTag"
        private const val STATE_CURRENT_TAG = "freight_current_tag"
        private const val REQUEST_OPEN_PAGE = 0x7f
        private const val REQUEST_LOCATION = 126
    }
}
