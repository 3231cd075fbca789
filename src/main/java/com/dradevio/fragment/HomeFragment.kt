package com.dradevio.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.fragment.app.Fragment
import com.alvirel.activity.FragmentBase
import com.alvirel.activity.MainActivity
import com.alvirel.fragment.MainFragment
import com.dradevio.bean.HomeData
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.process.ProcessTypes
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AppUtil
import com.dradevio.util.IntentUtils
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.UriUtils
import com.dradevio.uufreight.R
import com.milanix.paotui.customer.model.OrderEnterBean
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * 首页Tab：底部“首页”对应的页面框架，首页内容（[MainFragment]）以子页面的形式放在 root_content 中。
 *
 * It keeps what the home's parts share: the order entry chosen (one slot, [HomeFragmentPresenter.sourceType]),
 * the home data loaded for the user's position, and the pages the home opens. The addresses are
 * the home page's: the map side and the other side.
 */
class HomeFragment : FragmentBase() {

    /**
     * 子页面容器
     */
    private var contentView: View? = null

    private var presenter: HomeFragmentPresenter? = null

    /** The chosen order entry and its type. */
    private var orderBean: OrderEnterBean? = null
    private var orderType: Int = -1

    /** When the page was entered (elapsed time), for the click records. */
    private var enterTime: Long = 0L

    /** The address card folded away. */
    private var addressHide = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView(savedInstanceState: Bundle?) {
        contentView = rootView?.findViewById(R.id.root_content)
        val host = hostActivity as? MainActivity ?: return
        if (presenter == null) {
            presenter = HomeFragmentPresenter(host, this)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        enterTime = SystemClock.elapsedRealtime()
        // After recreation the child fragment manager has already put the page back; the
        // presenter picks it up instead of adding a second one.
        presenter?.showMainFragment(arguments, true)
        presenter?.refreshData()
        presenter?.requestAdData(false)
    }

    /**
     * The page now in the content area, or null.
     */
    fun getContentFragment(): Fragment? {
        if (!isAdded) {
            return null
        }
        return childFragmentManager.findFragmentById(R.id.root_content)
    }

    private fun getMainFragment(): MainFragment? = getContentFragment() as? MainFragment

    fun getPresenter(): HomeFragmentPresenter? = presenter

    /**
     * 首页是否正在显示
     */
    fun isHomeShowing(): Boolean {
        return isAdded && !isHidden && contentView != null
    }

    override fun getPageId(): Int {
        return (getContentFragment() as? FragmentBase)?.getPageId() ?: super.getPageId()
    }

    /**
     * Results the main screen asked for are handed to the page in the content area; a login's
     * result lets a waiting order go on.
     */
    override fun onActivityResult3(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult3(requestCode, resultCode, data)
        if (requestCode == OrderProcessor.REQUEST_LOGIN) {
            presenter?.forwardIntent(data ?: Intent(), resultCode)
        }
        (getContentFragment() as? FragmentBase)?.onActivityResult3(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            presenter?.refreshFragmentLayout()
        } else {
            enterTime = SystemClock.elapsedRealtime()
            presenter?.updateMainUi()
            getMainFragment()?.refreshOnVisible()
        }
    }

    // ---- home data ----

    /** The home data last loaded; null before the first load. */
    fun getHomeData(): HomeData? = presenter?.dataLoader?.homeData

    /** Loads the home data for the position of [item]. */
    fun loadHomeData(item: SearchResultItem?) {
        presenter?.dataLoader?.loadHomeData(item, false)
    }

    /** New home data: the order card follows its entries (from the first one in a new city). */
    fun onHomeDataLoaded(cityChanged: Boolean) {
        getMainFragment()?.getPresenter()?.onHomeDataLoaded(cityChanged)
    }

    fun cancelHomeData() {
        presenter?.dataLoader?.cancel()
    }

    /** Shows the home page again with [bundle] as its arguments (e.g. "IsRequestMap"). */
    fun reloadHome(bundle: Bundle?) {
        presenter?.showMainFragment(bundle)
    }

    fun getSaveState(): Bundle {
        return Bundle().apply {
            putInt(KEY_ORDER_TYPE, orderType)
            orderBean?.let { putParcelable(KEY_ORDER_BEAN, it) }
        }
    }

    fun getEnterTime(): Long = enterTime

    // ---- order entries ----

    /** The entry of type [type] among the home's quick entries. */
    fun getOrderEnterBean(type: Int): OrderEnterBean? {
        return getHomeData()?.orderEnterList?.firstOrNull { it.sendType == type }
    }

    /** The chosen entry; the home has one slot (0). */
    fun getOrderBean(slot: Int): OrderEnterBean? = if (slot == 0) orderBean else null

    fun onOrderBeanSelected(bean: OrderEnterBean?, type: Int) {
        orderBean = bean
        orderType = type
    }

    fun onOrderTypeSelected(type: Int) {
        onOrderBeanSelected(getOrderEnterBean(type) ?: orderBean, type)
    }

    /**
     * Goes on with the chosen order on the address page [type] ([ProcessTypes]: 6 the map side,
     * 7 the other side): the address search for that end.
     */
    fun switchOrderType(type: Int) {
        presenter?.submitOrder(type)
    }

    /** Draws the home's order card again for the chosen entry. */
    fun refreshOrderMenu() {
        getMainFragment()?.getOrderContentView()?.updateOrderType(orderBean?.sendType ?: 0, 0)
    }

    /**
     * Opens the entry's order: a direct kind at once, else through its address. The entry chosen
     * on the home's card stays.
     */
    fun openOrder(bean: OrderEnterBean) {
        presenter?.placeOrder(bean)
    }

    fun stopOrder() {
        presenter?.resetOrderFlow()
    }

    fun isCarOrder(): Boolean = false

    /** Fills [data] for an order of [sendType] with the home's addresses and the chosen entry. */
    fun prepareAddOrder(sendType: Int, data: ToAddOrderIntentData) {
        presenter?.fillOrderItems(sendType, data)
        data.orderEnterBean = orderBean
        data.title = orderBean?.name
    }

    fun toAddOrder(data: ToAddOrderIntentData) {
        presenter?.startOrder(data)
    }

    /** A page of an order the home's parts want opened (through the login when needed). */
    fun onIntentChanged(intent: Intent?) {
        presenter?.startIntent(intent)
    }

    fun startOrderIntent(intent: Intent?) {
        presenter?.startIntent(intent)
    }

    // ---- addresses ----

    /** The map side address (where the user is); one slot (0). */
    fun getAddressAt(slot: Int): SearchResultItem? {
        return if (slot == 0) getMainFragment()?.getPresenter()?.getMapAddress() else null
    }

    /** The other side's address; one slot (0). */
    fun getEndAddressAt(slot: Int): SearchResultItem? {
        return if (slot == 0) getMainFragment()?.getPresenter()?.getNonMapAddress() else null
    }

    /** The start of an order of [type]: the map side, or the other side for swapped kinds. */
    fun getFirstAddress(type: Int): SearchResultItem? {
        return if (OrderTypeUtil.isSwapAddress(type)) getEndAddressAt(0) else getAddressAt(0)
    }

    fun getSecondAddress(type: Int): SearchResultItem? {
        return if (OrderTypeUtil.isSwapAddress(type)) getAddressAt(0) else getEndAddressAt(0)
    }

    fun setAddressHide(isHide: Boolean) {
        addressHide = isHide
    }

    // ---- pages ----

    /**
     * Opens a link (web page or app link) the home shows. An order link ("addorder", with its
     * "sendType") goes to the order page, through the login when nobody is signed in.
     */
    fun openUrl(url: String?) {
        val context = hostActivity ?: return
        if (url.isNullOrEmpty()) return
        if (UriUtils.pageOf(url) == PAGE_ADD_ORDER) {
            val data = ToAddOrderIntentData()
            data.sendType = Uri.parse(url).getQueryParameter("sendType")?.toIntOrNull() ?: return
            data.orderEnterBean = getOrderEnterBean(data.sendType)
            presenter?.startOrder(data)
            return
        }
        val intent = IntentUtils.buildUrlIntent(context, url) ?: return
        ActivityLauncher.start(context, intent)
    }

    /** Opens the ad pushed to the user when the home is shown signed in. */
    fun checkAutoOpen() {
        presenter?.showAdDialog(false)
    }

    fun onShareSuccess() {
        presenter?.refreshMainFragment()
    }

    /** The user agreed to the privacy policy, so the app may go on. */
    fun checkPermission(): Boolean {
        return !AppUtil.needPrivacyPolicy()
    }

    /** Ends following the route of an order: the home locates the user again. */
    fun stopTracking() {
        getMainFragment()?.locate()
    }

    companion object {
        private const val PAGE_ADD_ORDER = "addorder"
        private const val KEY_ORDER_TYPE = "HomeOrderType"
        private const val KEY_ORDER_BEAN = "HomeOrderBean"
    }
}
