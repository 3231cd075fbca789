/*
 * Drives the main screen's slide layer: the tab bar, the login tips banner and a lazily inflated
 * location prompt. initSlidView must run first, because it inflates the tips layout into slid_view
 * and then calls bindListener on tipsView. bindListener looks up the tab view, tab panel and login
 * tips view by id and wires their listeners. Each showTips call refreshes the banner text and
 * re-checks location permission and the stored tip state to show or hide the location prompt.
 * Until binding has run, the tab methods do nothing because tabView stays null.
 */
package com.alvirel.activity.main

import android.Manifest
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.alvirel.activity.BaseViewController
import com.alvirel.common.ViewHolderUtil
import com.alvirel.common.view.ClickListener
import com.milanix.paotui.customer.activity.BaseActivity
import com.dradevio.bean.MainTabModel
import com.dradevio.permission.impl.normal.PermissionUtil
import com.dradevio.system.app.AppInstance
import com.dradevio.uufreight.R
import com.dradevio.view.LocationTipBottomTranslucentView
import com.dradevio.view.MainLoginTipsView
import com.dradevio.view.MainTabView
import java.util.ArrayList

/**
 * 首页View控制器
 */
class MainActivityViewController(activity: BaseActivity) : BaseViewController() {
    protected val activity: BaseActivity
    protected var slidLayout: FrameLayout? = null

    protected var tabView: MainTabView? = null
    protected var tabPanel: View? = null
    protected var loginTipsView: MainLoginTipsView? = null
    protected var locationTipView: LocationTipBottomTranslucentView? = null

    private var tabListener: MainTabView.OnTabActionListener? = null
    /**
     * Set by the owner; while it is null, login tips clicks and location open clicks are ignored.
     */
    var actionListener: MainActionListener? = null

    init {
        this.activity = activity
    }


    val layoutRes: Int
        get() = R.layout.activity_mainslid

    override fun s0() {}
    /**
     * Inflates the ViewStub only on first use and keeps the result, because a ViewStub leaves the
     * hierarchy after inflating and cannot be inflated again; later calls just make the cached
     * view visible.
     */
    private fun showLocationTip() {
        if (locationTipView == null) {
            val locationTipViewStub = slidLayout?.findViewById<ViewStub>(R.id.locationTipViewStub)
            if (locationTipViewStub != null) {
                locationTipView = locationTipViewStub.inflate() as LocationTipBottomTranslucentView
                locationTipView?.let {
                    it.setOnLocationClickListener(object :
                        LocationTipBottomTranslucentView.OnLocationClickListener {
                        override fun onOpenClick() {
                            actionListener?.onLocationOpenClick()
                            hideLocationTip()
                        }

                        override fun onCloseClick() {
                            hideLocationTip()
                            // Storing 0 makes later checkLocationPermission calls hide the prompt,
                            // so closing it keeps it hidden.
                            AppInstance.getInstance().getLocalConfig().setLocationTipState(0)
                        }

                    })
                }
            }
        }
        locationTipView?.visibility = View.VISIBLE
    }


    private fun checkLocationPermission() {
        // The prompt shows only when the stored state is 1 and either the fine location permission
        // or the device location service is missing; with both available, or with any other state,
        // it is hidden.
        if (AppInstance.getInstance().getLocalConfig().getLocationTipState() == 1) {
            val bool1 = PermissionUtil.hasPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            val bool2 = ViewHolderUtil.isLocationServiceEnabled(activity)
            if (bool1 && bool2) {
                hideLocationTip()
            } else {
                showLocationTip()
            }
        } else {
            hideLocationTip()
        }
    }

    /**
     * 隐藏定位提示小条
     */
    fun hideLocationTip() {
        locationTipView?.let {
            it.visibility = View.GONE
        }
    }

    /**
     * 初始化屏幕显示
     */
    fun initSlidView(listener: MainTabView.OnTabActionListener) {
        tabListener = listener
        slidLayout = activity.findViewById(R.id.slid_view)
        slidLayout?.let {
            // Added with -1, -1, which are MATCH_PARENT for width and height, and added before
            // bindListener, whose lookups go through the activity's view hierarchy.
            it.addView(
                LayoutInflater.from(activity).inflate(tipsView.layoutId, null), -1, -1
            )
        }
        tipsView.bindListener(listener)
    }


    fun showTips(tips: String?) {
        tipsView.showTips(tips)
    }

    /**
     * 视图滑动
     */
    fun animateTabPanel(isOn: Boolean) {
        tabPanel?.let {
            // Slides the panel up from one panel height below its place to 0, or down from 0 by
            // its height, over 30 ms; a panel of height 0 does not move.
            if (isOn) { // 向上滑动
                val lis =
                    ObjectAnimator.ofFloat(it, "translationY", *floatArrayOf(tabPanel!!.height.toFloat(), 0.0f))
                lis.duration = 30
                lis.interpolator = DecelerateInterpolator()
                lis.start()
            } else {
                val lis =
                    ObjectAnimator.ofFloat(it, "translationY", *floatArrayOf(0.0f, tabPanel!!.height.toFloat()))
                lis.duration = 30
                lis.interpolator = DecelerateInterpolator()
                lis.start()
            }
        }
    }

    /**
     * 选中指定Tab
     */
    fun selectTab(fragmentTag: String) {
        tabView?.selectTab(fragmentTag)
    }

    /**
     * 更新主页TAB Data
     */
    fun setTabData(dataList: ArrayList<MainTabModel>?, currentTag: String?, isCfg: Boolean) {
        if (tabView != null) {
            tabView!!.setTabs(dataList, currentTag, isCfg)
        }
    }

    /**
     * Null until bindListener has found the tab view.
     */
    val tabDataList: ArrayList<MainTabModel>?
        get() = if (tabView != null) {
            tabView!!.dataList
        } else null

    /**
     * 设置首页Tab 状态
     */
    fun setHomeTabSelected(isSelected: Boolean) {
        if (tabView != null) {
            // Passes isSelected as the red dot visibility of the tab tagged homeFragment.
            tabView!!.setRedDotVisible("homeFragment", isSelected)
        }
    }

    /**
     * Created with the controller, so it is ready when initSlidView uses it; it writes the
     * looked-up views into the controller's fields.
     */
    private val tipsView: TipsViewCallback = object : TipsViewCallback {
        protected var rootView: View? = null
        override val layoutId: Int
            get() = R.layout.layout_mainslid_tips

        override fun showTips(tips: String?) {
            if (loginTipsView != null) {
                loginTipsView!!.updateTips(tips)
            }
            // 每次显示更新位置状态
            checkLocationPermission()
        }

        override fun bindListener(listener: MainTabView.OnTabActionListener?) {
            rootView = activity.findViewById(R.id.rootView)
            loginTipsView = activity.findViewById(R.id.mainLoginTipsView)
            tabPanel = activity.findViewById(R.id.tabPanel)
            tabView = activity.findViewById(R.id.mainTabView)
            if (tabView != null) {
                tabView!!.onItemClickListener = listener
            }
            if (loginTipsView != null) {
                loginTipsView!!.setOnClickListener(object : ClickListener() {
                    override fun onViewClick(view: View) {
                        if (actionListener != null) {
                            actionListener!!.onLoginTipsClick()
                        }
                    }
                })
            }

            // Runs the first location prompt check right after the views are bound.
            showTips("")
        }
    }

    /**
     * Contract for the tips layer: initSlidView inflates layoutId, bindListener wires the views to
     * the tab listener, and showTips refreshes the banner and the location prompt.
     */
    interface TipsViewCallback {
        val layoutId: Int
        fun showTips(tips: String?)
        fun bindListener(listener: MainTabView.OnTabActionListener?)
    }
}
