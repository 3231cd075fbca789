/*
 * Hosts the freight home page and hands almost every call to a FreightHomeFragmentPresenter,
 * except route-point and transport list calls, which go to a FreightListHelper. Both objects are
 * built in onCreate from the host FreightMainActivity, and every later call reaches them through
 * null-safe calls, so any call made while they are null does nothing and returns its fallback
 * value. Each lifecycle callback (resume, pause, stop, destroy, activity result) calls the
 * presenter before calling super. Saved state flows through the list helper and a "saveLatLng"
 * entry.
 */
package com.dradevio.freight.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.alvirel.activity.FragmentBase
import com.alvirel.share.ShareHelper
import com.milanix.paotui.customer.asyn.net.ClientRunState
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.freight.activity.FreightMainActivity
import com.dradevio.freight.bean.FreightTransport
import com.dradevio.freight.process.FreightHomeFragmentPresenter
import com.dradevio.freight.process.FreightListHelper
import com.dradevio.freight.process.FreightOrderNavigator
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.uufreight.R

class FreightHomeFragment : FragmentBase() {
    /**
     * 主要逻辑处理类
     */
    @JvmField
    var presenter: FreightHomeFragmentPresenter? = null

    /**
     * 货运类型列表管理类
     */
    private var listHelper: FreightListHelper? = null

    /**
     * 当前Fragment所在的活动
     */
    private var activity: FreightMainActivity? = null

    /**
     * 初始化View
     * @param savedInstanceState Bundle?
     */
    override fun initView(savedInstanceState: Bundle?) {
    }

    /**
     * 初始化数据
     * @param savedInstanceState Bundle?
     */
    override fun initData(savedInstanceState: Bundle?) {
        // The restore step runs before the load below, so restored start and end points are in the
        // list helper when loading begins.
        if (savedInstanceState != null) {
            // 恢复临时数据
            listHelper?.restoreState(savedInstanceState)
        }
        // Loading happens only while the presenter reports its main fragment as not added, which
        // avoids a second load. The bundle itself is not passed on: isFirst is true only when
        // state is being restored, so a fresh start gives false and a recreation gives true.
        if (presenter != null && !presenter!!.isMainFragmentAdded) {
            loadData(null, savedInstanceState != null)
        }
    }

    /**
     * 重置整个Freight首页
     */
    fun resetView() {
        presenter?.loadAllData()
    }

    fun pauseRefresh() {
        presenter?.triggerFragmentAction()
    }

    /**
     * 加载数据
     * @param savedInstanceState Bundle?
     * @param isFirst Boolean 是否第一次加载
     */
    fun loadData(
        savedInstanceState: Bundle?,
        isFirst: Boolean = false
    ) {
        // Does nothing while the presenter is null, as in every delegating method here.
        presenter?.showMainFragment(savedInstanceState, isFirst)
    }

    fun refreshOnResume() {
        presenter?.onLoginSuccess()
    }

    /**
     * @param position Int
     */
    fun setPageIndex(position: Int) {
        presenter?.openOrderEnter(position)
    }

    /**
     * @param index Int
     */
    fun setTabIndex(index: Int) {
        presenter?.notifyOrderType(index)
    }

    /**
     * 启动下单流程
     * @param data ToAddOrderIntentData
     */
    fun addOrder(data: ToAddOrderIntentData) {
        presenter?.navigateToOrder(data)
    }

    /**
     * 启动Intent
     * @param intent Intent
     * @param requestCode Int
     */
    fun startIntent(intent: Intent, requestCode: Int) {
        // Passes requestCode as the presenter's second argument. It does not start anything here.
        presenter?.handleIntentResult(intent, requestCode)
    }

    /**
     * 收到Intent消息
     * @param data Intent
     */
    fun handleIntent(data: Intent?) {
        presenter?.startActivityWith(data)
    }

    /**
     * 刷新数据
     */
    fun refreshData() {
        presenter?.updateMainFragment()
    }

    /**
     * 刷新列表
     */
    fun refreshList() {
        presenter?.clearNavigator()
    }

    /**
     * 停止轮询
     */
    fun stopPolling() {
        presenter?.handleBackPress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the host is not a FreightMainActivity. The later `activity!!` calls
        // depend on it succeeding.
        activity = hostActivity as FreightMainActivity
        listHelper = FreightListHelper(activity!!)
        presenter = FreightHomeFragmentPresenter(activity!!, this)
        // The presenter's onResume runs here right after onCreate, and again from this fragment's
        // onResume, so it is called twice on first display.
        presenter?.onCreate()
        presenter?.onResume()
    }

    /**
     * 存储临时数据
     * @param outState Bundle
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // List state is written before the fragment's own entries and before super.
        listHelper?.saveState(outState)
        val item = getSelectedItem()
        // Stores the start point's latLng for the current default type, or null when no start
        // point is set.
        outState.putParcelable("saveLatLng", item?.latLng)
        super.onSaveInstanceState(outState)
    }

    /**
     * 获取布局ID
     * @return Int
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_freight
    }

    /**
     * Fragment 显示/隐藏
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible resumes the presenter, and being hidden updates its state. A hide/show
        // switch never runs onResume or onPause.
        if (!hidden) {
            presenter?.onFragmentResume()
        } else {
            presenter?.updateFragmentState()
        }
    }

    /**
     * 将结果转交给分享帮助类
     * @param requestCode Int
     * @param resultCode Int
     * @param data Intent?
     */
    override fun onActivityResult3(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult3(requestCode, resultCode, data)
        if (requestCode == FreightOrderNavigator.REQUEST_LOGIN) {
            // Login results go only to the presenter, with resultCode as its second argument. A
            // null result is replaced by an empty Intent. The early return keeps the share helper
            // from seeing this request code.
            presenter?.handleIntentResult(data ?: Intent(), resultCode)
            return
        }
        val shareHelper = getShareHelper()
        // Any other request code goes to the presenter's share manager. Nothing happens if there
        // is none.
        shareHelper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        presenter?.onResume()
        super.onResume()
    }

    override fun onPause() {
        presenter?.onPause()
        super.onPause()
    }

    override fun onStop() {
        presenter?.onStop()
        super.onStop()
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        presenter?.onDestroy()
        super.onDestroy()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        presenter?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 是否准备完成
     * @return Boolean
     */
    fun isPresenterReady(): Boolean {
        // Returns false while there is no presenter.
        return presenter?.isMainFragmentShowing ?: false
    }

    /**
     * 刷新列表
     */
    fun reloadList() {
        presenter?.refreshMainFragment()
    }

    /**
     * 更新传送
     * @param transport FreightTransport?
     * @param type Int
     */
    fun updateTransport(transport: FreightTransport?, type: Int) {
        listHelper?.updateTransport(transport, type)
    }

    /**
     * 清空列表
     */
    fun clearList() {
        listHelper?.clear()
    }

    /**
     * 设置列表是否可用
     * @param enable Boolean
     */
    fun setListEnabled(enable: Boolean) {
        listHelper?.setEnabled(enable)
    }

    /**
     * 设置关键字
     * @param keyword String?
     */
    fun setKeyword(keyword: String?) {
        presenter?.navigateWithItem(keyword)
    }

    /**
     * 设置出发地信息
     * @param item SearchResultItem?
     * @param type Int
     */
    fun setStartItem(item: SearchResultItem?, type: Int) {
        listHelper?.setStartItem(item, type)
    }

    /**
     * 设置目的地信息
     * @param item SearchResultItem?
     * @param type Int
     */
    fun setEndItem(item: SearchResultItem?, type: Int) {
        listHelper?.setEndItem(item, type)
    }

    /**
     * 添加订单
     * @param pageNo Int
     * @param orderData ToAddOrderIntentData
     */
    fun addOrderAt(pageNo: Int, orderData: ToAddOrderIntentData) {
        presenter?.fillOrderLocations(pageNo, orderData)
    }

    /**
     * 设置结果回调
     * @param callBack Function1<Boolean, Unit>
     */
    fun setResultCallback(callBack: ((Boolean) -> Unit)) {
        presenter?.setResultCallback(callBack)
    }

    /**
     * 获取地图缩放倍数
     * @return Float
     */
    fun getMapZoom(): Float {
        // Falls back to a zoom of 1.0 when there is no presenter.
        return presenter?.fragmentScale ?: 1.0f
    }

    /**
     * 设置是否可切换
     * @param enable Boolean
     */
    fun setSwitchEnabled(enable: Boolean) {
        presenter?.setFragmentFlag(enable)
    }

    /**
     * 清空选中信息
     */
    fun clearSelection() {
        presenter?.resetHomeView()
    }

    /**
     * 重新加载数据
     */
    fun reloadData(bundle: Bundle?) {
        // Uses the default isFirst of false, unlike the restore path in initData.
        loadData(bundle)
    }

    /**
     * 获取下一个坐标
     * @return SearchResultItem?
     */
    fun getNextItem(): SearchResultItem? {
        // Uses the presenter's defaultType, or type 0 when there is no presenter. getSelectedItem
        // below picks its type the same way.
        return listHelper?.getEndItem(presenter?.defaultType ?: 0)
    }

    /**
     * 获取指定类型的下一个坐标
     * @param type Int
     * @return SearchResultItem?
     */
    fun getNextItemAt(type: Int): SearchResultItem? {
        return listHelper?.getEndItem(type)
    }

    /**
     * 获取发货地坐标
     * @return SearchResultItem?
     */
    fun getSelectedItem(): SearchResultItem? {
        return listHelper?.getStartItem(presenter?.defaultType ?: 0)
    }

    /**
     * 获取指定类型的坐标信息
     * @param type Int
     * @return SearchResultItem?
     */
    fun getSearchItem(type: Int): SearchResultItem? {
        return listHelper?.getStartItem(type)
    }

    /**
     * 是否包含传送
     * @return Boolean
     */
    fun hasTransports(): Boolean {
        return listHelper?.hasTransports() ?: false
    }

    /**
     * 是否有用户信息
     * @return Boolean
     */
    fun hasUserInfo(): Boolean {
        // TextUtils.isEmpty treats null as empty, so a null or blank-length userId counts as no
        // user.
        return !TextUtils.isEmpty(systemApp.userInfo.userId)
    }

    /**
     * 是否准备完成且活动未结束
     * @return Boolean
     */
    fun isActiveAndReady(): Boolean {
        // `!= true` also catches a null presenter and returns false in that case.
        if (presenter?.isMainFragmentAdded != true) {
            return false
        }
        // A null activity counts as not finishing, so this returns true once the main fragment is
        // added.
        return activity?.isFinishing != true
    }

    /**
     * 是否显示
     * @return Boolean
     */
    fun isReadyAndVisible(): Boolean {
        // Same as isActiveAndReady, plus a check that the fragment is currently visible.
        if (presenter?.isMainFragmentAdded != true || !isVisible) {
            return false
        }
        return activity?.isFinishing != true
    }

    /**
     * 网络是否连接
     * @return Boolean
     */
    fun isNetworkConnected(): Boolean {
        return ClientRunState.Companion.isConnected()
    }

    fun enableLoading() {
        presenter?.markPendingRequest(true)
    }

    /**
     * 获取页签ID
     * @return Int
     */
    override fun getPageId(): Int {
        // The fallbacks without a presenter are -1 here, 0 for getStartElapsed, and -1 for
        // getPauseTime and getVisibleDuration.
        return presenter?.fragmentType ?: -1
    }

    /**
     * 获取开始时间
     * @return Long
     */
    override fun getStartElapsed(): Long {
        return presenter?.fragmentOther ?: 0L
    }

    /**
     * 获取停留时间
     * @return Long
     */
    override fun getPauseTime(): Long {
        return presenter?.fragmentExtra ?: -1L
    }

    /**
     * 获取结束时间
     * @return Long
     */
    override fun getVisibleDuration(): Long {
        return presenter?.fragmentId ?: -1L
    }

    /**
     * 设置开始时间
     * @param startTime Long
     */
    override fun setStartElapsed(startTime: Long) {
        presenter?.setFragmentId(startTime)
    }

    /**
     * 获取分享信息类
     * @return ShareHelper?
     */
    fun getShareHelper(): ShareHelper? {
        return presenter?.shareManager
    }

    /**
     * 获取货运类型
     * @param type Int
     * @return FreightTransport?
     */
    fun getTransport(type: Int): FreightTransport? {
        return listHelper?.getTransport(type)
    }
}
