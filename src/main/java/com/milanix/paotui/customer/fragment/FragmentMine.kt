/*
 * Drives the "mine" profile screen: it shows a loading animation, asks MinePresenter for user
 * info, then swaps to either the scrolling profile content or an empty/error page. The presenter
 * reports back through MinePresenterCallback, and the fragment forwards the result to
 * onUserInfoLoaded, which fills the top view, order panel, functional zone and common-function
 * area. A broadcast receiver, registered in onCreate and removed in onDestroy, turns app-wide
 * actions into partial refreshes or full reloads. The firstLoad flag, set by the callback, decides
 * whether showing the page again or a route-state broadcast triggers a new load. Scroll position
 * drives the appbar's opacity, and the click handlers map positions or item types to presenter
 * navigation plus an event log.
 */
package com.milanix.paotui.customer.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import com.airbnb.lottie.LottieDrawable
import com.alvirel.activity.FragmentBase
import com.alvirel.common.DensityUtil
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.UserBean
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.asyn.net.ClientRunState
import com.milanix.paotui.customer.bean.FunctionalZoneItem
import com.milanix.paotui.customer.sql.UserInfoStore
import com.milanix.paotui.customer.view.MineAppbar
import com.milanix.paotui.customer.view.MineCommonFunctionView
import com.milanix.paotui.customer.view.MineFunctionalZoneView
import com.milanix.paotui.customer.view.MineOrderPanelView
import com.milanix.paotui.customer.view.MineTopView
import com.milanix.paotui.lib.util.CustomerPageIntents
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.util.ViewCoroutineScope
import com.dradevio.utils.AssetPathUtils
import finals.view.EmptyPageView
import kotlinx.coroutines.launch

/**
 *  我的页面
 */
class FragmentMine : FragmentBase() {

    /**
     * Created in onCreate by initNetUtil; every use is null-safe, so calls made before then do
     * nothing.
     */
    private var presenter: MinePresenter? = null
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Stays true until the presenter callback delivers a non-null UserBean; while true, becoming
     * visible or a route-state broadcast reloads the page.
     */
    var firstLoad = true
    private var emptyPageView: EmptyPageView? = null
    private var lottieView: ImageView? = null
    private var scrollView: NestedScrollView? = null
    private var appbar: MineAppbar? = null
    private var topView: MineTopView? = null
    private var orderPanel: MineOrderPanelView? = null
    private var commonFunction: MineCommonFunctionView? = null
    private var functionalZone: MineFunctionalZoneView? = null
    /**
     * Last user delivered to onUserInfoLoaded; null means not loaded or not logged in, which also
     * decides the login flag passed to the order badges.
     */
    private var userBean: UserBean? = null
    /**
     * Starts as a density-independent size and is overwritten in setupScrollListener with the
     * value returned by DensityUtil.dip2px.
     */
    var scrollThreshold: Int = 20


    override fun initData(bundle: Bundle?) {
        //加载数据
        loadData(true)
    }

    override fun initView(bundle: Bundle?) {
        emptyPageView = rootView?.findViewById<EmptyPageView>(R.id.nonet_layout)
        lottieView = rootView?.findViewById<ImageView>(R.id.self_view)
        scrollView = rootView?.findViewById<NestedScrollView>(R.id.sv_self_info)
        appbar = rootView?.findViewById<MineAppbar>(R.id.slide_appbar)
        // The appbar starts fully transparent; onScrollChanged raises its opacity as the content
        // scrolls.
        appbar?.setAppbarAlpha(0f)
        //top view
        topView = rootView?.findViewById<MineTopView>(R.id.mine_top_login)
        topView?.setOnSlideTopClickCallback(object : MineTopView.OnSlideTopClickCallback {
            override fun onSlideTopClick(tag: Int) {
                // Both the head picture and the name open the same user-info page and differ only
                // in the logged event name.
                if (tag == MineTopView.headTag) {
                    presenter?.openUserInfo(userBean)
                    sendEventLog("personal_page_head_picture_click")
                } else if (tag == MineTopView.nameTag) {
                    presenter?.openUserInfo(userBean)
                    sendEventLog("personal_page_name_click")
                }
            }
        })
        //order panel
        orderPanel = rootView?.findViewById<MineOrderPanelView>(R.id.mine_order_panel)
        orderPanel?.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            onOrderPanelItemClick(parent, view, position, id)
        })
        //common function
        commonFunction = rootView?.findViewById(R.id.mine_common_function)
        commonFunction?.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            onCommonFunctionItemClick(parent, view, position, id)
        })
        //functional zone
        functionalZone =
            rootView?.findViewById(R.id.mine_functional_zone)
        functionalZone?.setOnListItemClickListener(object :
            MineFunctionalZoneView.OnListItemClickListener {
            override fun onItemClick(item: FunctionalZoneItem?) {
                item?.let {
                    // A non-empty url takes priority over the type; only an item without a url is
                    // dispatched by type.
                    if (TextUtils.isEmpty(it.url)) {
                        // Types other than 1, 2, 3 and 6 open nothing but still fall through to
                        // the event log below.
                        when (it.type) {
                            1 -> {
                                presenter?.openHousekeeping()
                            }

                            2 -> {
                                presenter?.openPaoLook()
                            }

                            3 -> {
                                presenter?.openPercentage()
                            }

                            6 -> {
                                presenter?.openZoneWallet()
                            }

                            else -> {}
                        }
                    } else {
                        //跳转到推荐位数据
                        presenter?.openRecommend(it.url)
                    }
                    // Sent for every non-null item, whichever branch ran above.
                    sendEventLog(
                        "personal_page_common_area_click", mapOf(
                            "area_name" to it.name
                        )
                    )
                }
            }
        })
        //scroll view
        setupScrollListener()
    }

    private fun setupScrollListener() {
        // Converts the field in place, so the rest of the class treats scrollThreshold as a pixel
        // distance.
        scrollThreshold = DensityUtil.dip2px(
            hostActivity, scrollThreshold
        )
        scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(
                v, scrollX, scrollY, oldScrollX, oldScrollY
            )
        })
    }

    private fun onScrollChanged(
        v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int,
        oldScrollY: Int
    ) {
        //计算appbar alpha 动态透明
        if (scrollY < scrollThreshold) {
            // Below the threshold, opacity grows linearly with the offset; with a threshold of 60
            // px and scrollY 30, alpha is 0.5, and at 60 px or more it is clamped to 1.
            if (scrollY > 0) {
                val alpha = scrollY * 1.0f / scrollThreshold
                appbar?.setAppbarAlpha(alpha)
            } else {
                appbar?.setAppbarAlpha(0f)
            }
        } else {
            appbar?.setAppbarAlpha(1f)
        }
    }

    fun updateLoginState(isLogin: Boolean, change: Boolean) {

    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        //注册广播
        RegisterReceiver()
        //初始化presenter
        initNetUtil()

    }

    override fun onDestroy() {
        super.onDestroy()
        //取消广播
        unregisterReceiver()
        // Stops the common-function refresh work before the presenter is released.
        commonFunction?.stopRecharge()
        //取消presenter
        presenter?.release()
        //取消Lottie
        stopLottie()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the page restarts the common-function badges; hiding it stops them, matching
        // onResume and onPause.
        if (!hidden) {
            //刷新常用功能区
            refreshCommonFunction()
            //如果topView页面未加载，刷新数据
            if (firstLoad) {
                // Reloads only while no user info has been received yet, so switching back to a
                // loaded page does not refetch.
                loadData(true)
            }
        } else {
            //停止刷新
            stopCommonFunction()
        }
    }

    override fun onPause() {
        super.onPause()
        //停止刷新
        stopCommonFunction()
    }

    override fun onResume() {
        super.onResume()
        //刷新常用功能区
        refreshCommonFunction()
    }

    //注册广播
    fun RegisterReceiver() {
        // The null check keeps repeated calls from registering a second receiver;
        // unregisterReceiver clears the field so registration can happen again.
        if (broadcastReceiver == null) {
            val filter = IntentFilter()
            filter.addAction("push_msg_center_action")
            filter.addAction("UPDATE_USERINFO")
            filter.addAction("update.slidmenu.info")
            filter.addAction("order_num_change")
            filter.addAction("UPDATE_BUSI_INFO")
            filter.addAction("com.alvirel.route.state")
            filter.addAction("u_plus_state_change")
            broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Broadcasts with a null context or intent are ignored.
                    if (intent != null && context != null) {
                        onBroadcastAction(intent.action, intent)
                    }
                }
            }
            CustomerPageIntents.registerReceiver(hostActivity, broadcastReceiver, filter)
        }
    }

    //处理广播
    private fun onBroadcastAction(action: String?, intent: Intent) {
        if ("push_msg_center_action" == action) {
            //刷新消息红点
            refreshMessageBadge()
        } else if ("update.slidmenu.info" == action) {
            //刷新功能Item（活动）
            updateSlidActive()
        } else if ("UPDATE_USERINFO" == action) {
            // A missing extra defaults to 0, so a bare UPDATE_USERINFO broadcast takes the
            // nickname path; any type other than 0 or 1 triggers a full reload without order tips.
            val type = intent.getIntExtra("type", 0)
            when (type) {
                0 -> {
                    //刷新昵称
                    refreshNickname()
                }

                1 -> {
                    //刷新头像信息
                    refreshHeadPicture()
                }

                else -> {
                    loadData(false)
                }
            }
        } else if ("order_num_change" == action) {
            // Login state for the badges is taken from whether a user has been loaded.
            orderPanel?.updateBadges(userBean != null, presenter)
        } else if ("UPDATE_BUSI_INFO" == action) {
            //刷新数据
            loadData(false)
        } else if (action == "com.alvirel.route.state") {
            //首次加载时刷新数据
            if (firstLoad) {
                // Mirrors onHiddenChanged: the route-state broadcast reloads only while firstLoad
                // is still true.
                loadData(true)
            }
        } else if (action == "u_plus_state_change") {
            val UplusState = intent.getIntExtra("State", 0)
            // A missing plus level counts as 0, and level 0 skips the comparison entirely.
            val level = userBean?.plusInfo?.level ?: 0
            if (level != 0) {
                // Level 2 is compared as 0 and other levels as themselves; for example level 2
                // with State 0 reloads nothing, while level 1 with State 0 reloads.
                val appLevel = if (level == 2) {
                    0
                } else {
                    level
                }
                if (appLevel != UplusState) {
                    loadData(false)
                }
            }
        }
    }

    //刷新消息红点
    fun refreshMessageBadge() {
        commonFunction?.setMsgPointVisible(presenter?.hasUnreadMessage() ?: false)
    }

    //刷新昵称
    fun refreshNickname() {
        presenter?.getNickname()?.let {
            userBean?.mobile = it
            topView?.loadUserHead(it)
        }
    }

    //刷新头像信息
    fun refreshHeadPicture() {
        topView?.setUserName(presenter?.getHeadPicture())
    }

    //刷新功能Item（活动）
    fun updateSlidActive() {
        // The update runs in a coroutine tied to this fragment through ViewCoroutineScope.
        ViewCoroutineScope.getScope(this@FragmentMine).launch {
            functionalZone?.updateItems(presenter?.getFunctionItems())
        }
    }

    //初始化presenter
    private fun initNetUtil() {
        // The host activity must be a BaseActivity, otherwise this cast throws when the fragment
        // is created.
        presenter = MinePresenter(hostActivity as BaseActivity, this)
        presenter?.setCallback(object : MinePresenter.MinePresenterCallback {
            override fun userInfoCallback(
                userBean: UserBean?,
                string: String?,
                isNeedAdCallBack: Boolean
            ) {
                //标记已经登陆并获取到用户信息
                firstLoad = userBean == null
                // The loading animation is hidden and stopped before the second, asynchronous step
                // that fetches the UserInfoResult.
                lottieView?.visibility = View.GONE
                //停止lottie
                stopLottie()
                //加载个人中心数据
                ViewCoroutineScope.getScope(this@FragmentMine).launch {
                    //异步获取userInfoResult
                    val userInfoResult = presenter?.loadUserInfoResult()
                    // Runs only after loadUserInfoResult returns, so the views are filled with
                    // both the user and the result at once.
                    onUserInfoLoaded(
                        userBean,
                        string,
                        isNeedAdCallBack,
                        result = userInfoResult
                    )
                }
            }

            override fun onLoginSuccess() {
                //无异常切换登录状态
                updateLoginState(isLogin = true, change = true)
            }

        }
        )
    }

    /**
     * 停止刷新
     */
    private fun stopCommonFunction() {
        // Same call onDestroy makes, used here so paused or hidden pages stop the recharge area.
        commonFunction?.stopRecharge()
    }

    /**
     * 刷新常用功能区
     */
    private fun refreshCommonFunction() {
        // The presenter may still be null here, and it is handed to the view as is.
        commonFunction?.refreshBadges(presenter)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun getPageId(): Int {
        return 1
    }

    //注销广播
    private fun unregisterReceiver() {
        broadcastReceiver?.let {
            // Unregistering happens first in onDestroy, so no broadcast reaches the presenter
            // after it is released.
            CustomerPageIntents.unregisterReceiver(hostActivity, it)
            broadcastReceiver = null
        }
    }


    //加载数据
    fun loadData(hasOrderTips: Boolean) {
        //播放lottie
        playLottie()
        // Every load resets the page to the animation-only state; only the callback and
        // onUserInfoLoaded change it afterwards.
        lottieView?.visibility = View.VISIBLE
        emptyPageView?.visibility = View.GONE
        scrollView?.visibility = View.GONE
        // When the client is not running, no request is made and the page stays in the loading
        // state until a later loadData call.
        if (ClientRunState.isRunning()) {
            //获取个人信息
            presenter?.requestUserInfo(hasOrderTips)
        }
    }

    private fun playLottie() {
        val drawable = lottieView?.drawable
        // The first call loads the animation asset through ImageLoader; later calls reuse the
        // LottieDrawable and only restart it if it is not already playing.
        if (drawable is LottieDrawable) {
            if (!drawable.isAnimating) {
                drawable.playAnimation()
            }
        } else {
            val lottieStr =
                AssetPathUtils.getAssetPath("lottie_mineJson/data.json")
            // hostActivity is force-unwrapped, so this throws if the fragment has no host.
            ImageLoader.with(hostActivity!!).load(lottieView, lottieStr)
        }
    }

    //停止lottie
    fun stopLottie() {
        val drawable = lottieView?.drawable
        // Anything that is not a LottieDrawable, including no drawable at all, is left untouched.
        if (drawable is LottieDrawable) {
            drawable.cancelAnimation()
        }
    }


    private fun showEmptyPage(errorMsg: String?) {
        emptyPageView?.setStatus(0)
        // A null or empty message keeps whatever title the empty page already shows.
        if (!TextUtils.isEmpty(errorMsg)) {
            emptyPageView?.setTitleText(errorMsg)
        }
        // The listener is set again on each error; a retry goes through loadData(true) and shows
        // the animation again.
        emptyPageView?.setOnItemClickListener(object : EmptyPageView.OnItemClickListener {
            override fun onItemClick(status: Int) {
                //重新加载数据
                loadData(true)
            }
        })
    }

    fun onUserInfoLoaded(
        userInfo: UserBean?,
        errorMsg: String?,
        isNeedAdCallBack: Boolean, result: UserInfoStore.UserInfoResult?
    ) {
        // Stored before any branch, so a null result also clears the previous user.
        userBean = userInfo
        if (userInfo != null) {
            //显示scrollView， empty 隐藏
            emptyPageView?.setVisibility(View.GONE)
            scrollView?.visibility = View.VISIBLE
            //加载用户信息
            topView?.setUserInfo(userInfo)
            //加载订单相关信息
            orderPanel?.updateBadges(true, presenter)
            //加载功能Item（活动）
            functionalZone?.loadFunctionItems(presenter)
            //更新登录状态
            updateLoginState(userBean != null, false)
        } else {
            //显示empy 隐藏scrollView
            emptyPageView?.setVisibility(View.VISIBLE)
            scrollView?.visibility = View.GONE
            showEmptyPage(errorMsg)
        }
        // Runs for both outcomes, so the recharge section is updated even when loading failed; the
        // message point defaults to false without a presenter.
        commonFunction?.updateRechargeSection(userInfo != null, userInfo, result, presenter?.hasMessagePoint() ?: false)
    }

    //orderPanel ItemClick
    private fun onOrderPanelItemClick(
        parent: AdapterView<*>?, view: View?,
        position: Int, id: Long
    ) {
        // Positions 1 to 4 map to order-list codes 0, 1, 3 and 10; for example position 3 opens
        // list 3 and logs order_state 3.
        val my_tab: Int?
        my_tab = when (position) {
            1 -> {
                presenter?.openOrderList(0)
                0
            }

            2 -> {
                presenter?.openOrderList(1)
                1
            }

            3 -> {
                presenter?.openOrderList(3)
                3
            }

            4 -> {
                presenter?.openOrderList(10)
                10
            }

            else -> null
        }
        // Position 0 or any unmapped position opens nothing and logs nothing.
        my_tab?.let {
            sendEventLog(
                "personal_page_order_list_click", mapOf(
                    "order_state" to it
                )
            )
        }
    }

    //commonFunctionClick
    private fun onCommonFunctionItemClick(
        parent: AdapterView<*>?, view: View?,
        position: Int, id: Long
    ) {
        //判断点击位置
        if (position == MineCommonFunctionView.selectedPosition) {
            //充值点击
            presenter?.openRecharge()
            // Positions are checked against the view's constants in order, and the first match
            // wins; an unmatched position does nothing.
            sendEventLog(
                "personal_page_rechange_click"
            )
        } else if (position == MineCommonFunctionView.walletPosition) {
            //钱包点击
            presenter?.openWallet(userBean)
            // Each common-function click logs the same event name and is told apart only by
            // area_name.
            sendEventLog(
                "personal_page_common_area_click", mapOf(
                    "area_name" to "钱包"
                )
            )
        } else if (position == MineCommonFunctionView.messagePosition) {
            //消息点击
            presenter?.openMessageCenter()
            // The message entry logs under the same event as the wallet, with its own area_name.
            sendEventLog(
                "personal_page_common_area_click", mapOf(
                    "area_name" to "消息"
                )
            )
        } else if (position == MineCommonFunctionView.customerServicePosition) {
            //客服点击
            presenter?.openCustomerService()
            // The customer-service entry follows the same pattern: open the page, then log its
            // area_name.
            sendEventLog(
                "personal_page_common_area_click", mapOf(
                    "area_name" to "客服"
                )
            )
        } else if (position == MineCommonFunctionView.settingPosition) {
            //设置点击
            presenter?.openSetting()
            // The settings entry is the last one checked; any position not matched by now is
            // ignored.
            sendEventLog(
                "personal_page_common_area_click", mapOf(
                    "area_name" to "设置"
                )
            )
        }
    }

}
