/*
 * Builds and drives a tab bar from a list of MainTabModel entries. refreshTabs rebuilds the row
 * only when the serialized list differs from the last one, adds home and mine tabs if absent,
 * creates one equal-width item view per model by viewStyle, and then selects the requested tab.
 * Taps go through onClick, which reports a navigation event and calls selectTab. selectTab either
 * marks a fragment tab selected and clears the others, or asks the listener to navigate for a jump
 * tab. Each child keeps its model in tag, and all lookups read state back from there.
 */
package com.dradevio.uufreight.homebase.view

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.dradevio.uufreight.bean.common.MainTabModel
import com.dradevio.uufreight.system.util.TabDefaults
import com.dradevio.uufreight.util.config.AppConfig

/**
 * MainTabView
 *
 * 负责渲染底部 Tab 栏 UI，支持动态 TAB 配置。
 * 切换逻辑通过 OnTabActionListener 回调处理。
 */
class MainTabView(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs), View.OnClickListener {

    /**
     * Callbacks from selectTab and onClick. canSwitchTab gates every tab except the home tab, and
     * getTabArguments is consulted only for fragment tabs selected with fromUser set to true.
     */
    interface OnTabActionListener {
        fun canSwitchTab(): Boolean
        fun onTabSwitchRejected()
        fun onHomeTabReselected()
        fun onTabNavigate(jumpPageUrl: String?)
        fun getTabArguments(jumpPageUrl: String?): Bundle?
        fun onTabArgsChanged(bundle: Bundle?)
        fun onTabEvent(eventName: String, params: Map<String, String>)
    }

    var onItemClickListener: OnTabActionListener? = null
    /**
     * JSON of the list last used by refreshTabs; it is written only at the end of a full rebuild.
     */
    private var lastDataJson: String? = null
    /**
     * Mirrors the models of the last rebuild after the default tabs are added, including any whose
     * viewStyle got no view.
     */
    var dataList: ArrayList<MainTabModel>

    init {
        orientation = HORIZONTAL
        dataList = ArrayList()
        // Only in a layout editor preview: four sample tabs are built from AppConfig page values
        // and shown with the home tab selected.
        if (this.isInEditMode) {
            val tempList = ArrayList<MainTabModel>()
            val homePage = AppConfig.getString("home", "")
            tempList.add(
                MainTabModel(
                    0,
                    homePage,
                    title = "首页"
                )
            )
            val couponPage = AppConfig.getString("mycouponlist", "")
            tempList.add(
                MainTabModel(
                    0,
                    couponPage,
                    title = "优惠券"
                )
            )
            val tripPage = AppConfig.getString("orderlist", "")
            tempList.add(
                MainTabModel(
                    0,
                    tripPage,
                    title = "我的订单"
                )
            )
            val minePage = AppConfig.getString("mine", "")
            tempList.add(
                MainTabModel(
                    0,
                    minePage,
                    title = "我的"
                )
            )
            refreshTabs(tempList, "homeFragment", false)
        }
    }

    /**
     * 确保首页与我的 tab 存在，若缺少则补充默认 tab。
     */
    private fun ensureDefaultTabs(list: ArrayList<MainTabModel>) {
        var hasHome = false
        var hasMine = false
        for (model in list) {
            // Only fragment tabs (type 0) count, so a jump tab with the home or mine id does not
            // stop the defaults from being added.
            if (model.tabType() != 0) continue
            when (model.tabId()) {
                "homeFragment" -> hasHome = true
                "fragmentMine" -> hasMine = true
            }
        }
        if (!hasHome) {
            list.add(0, TabDefaults.homeTab())
        }
        if (!hasMine) {
            list.add(TabDefaults.mineTab())
        }
    }

    private fun selectTab(item: View?, fromUser: Boolean) {
        if (item == null) return
        // Stays 0 unless item is found. With 0, the second pass clears the other selected fragment
        // tabs, while a jump tab (1) leaves the current selection alone.
        var type = 0
        val listener = onItemClickListener
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is MainTabItem) {
                val tag = child.tag
                if (tag is MainTabModel && child == item) {
                    type = tag.tabType()
                    if ("homeFragment" != tag.tabId()) {
                        // With no listener the switch is allowed; on a refusal nothing changes, so
                        // the earlier tab stays selected.
                        if ((listener != null && !listener.canSwitchTab())
                        ) {
                            listener?.onTabSwitchRejected()
                            return
                        }
                    }
                    if (TextUtils.equals("homeFragment", tag.tabId())) {
                        // Reselection is reported only for a user tap on a home tab that is
                        // already checked and selected, and it happens before any state change
                        // below.
                        if (tag.isChecked() && child.isSelected && fromUser) {
                            listener?.onHomeTabReselected()
                        }
                    }
                    if (type == 0) { // Fragment 类型
                        // Tapping the already selected fragment tab neither rebinds it nor
                        // requests new arguments.
                        if (!child.isSelected) {
                            tag.setSelected(true)
                            child.bindModel(tag)
                            child.isSelected = true
                            if (fromUser) {
                                listener?.onTabArgsChanged(listener.getTabArguments(tag.jumpPageUrl()))
                            }
                        }
                    } else if (type == 1) {
                        listener?.onTabNavigate(tag.jumpPageUrl())
                    }
                }
            }
        }
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is MainTabItem) {
                val tag = child.tag
                if (tag is MainTabModel &&
                    0 == tag.tabType() && child != item
                ) {
                    if (type == 0 && child.isSelected) {
                        child.isSelected = false
                        tag.setSelected(false)
                        child.bindModel(tag)
                    }
                }
            }
        }
    }

    private fun selectTabByTag(fragmentTag: String, fromUser: Boolean = false): Boolean {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is MainTabItem) {
                val tag = child.tag
                if (tag is MainTabModel) {
                    val tabId = tag.tabId()
                    if (!tabId.isNullOrBlank() && fragmentTag == tabId) {
                        selectTab(child, fromUser)
                        return true
                    }
                }
            }
        }
        return false
    }

    fun setTabChecked(fragmentTag: String, isChecked: Boolean) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is MainTabItem) {
                val tag = child.tag
                if (tag is MainTabModel) {
                    val tabId = tag.tabId()
                    if (!tabId.isNullOrBlank() && fragmentTag == tabId) {
                        // Only a change of the checked flag rebinds the view; the model is also
                        // marked selected whether the flag is set or cleared.
                        if (tag.isChecked() != isChecked) {
                            tag.setChecked(isChecked)
                            tag.setSelected(true)
                            child.bindModel(tag)
                        }
                        break
                    }
                }
            }
        }
    }

    /**
     * 选中指定 fragment tab。若 tag 不匹配则回退到首页。
     */
    fun selectFragmentTab(fragmentTag: String, forceDefault: Boolean = false) {
        // forceDefault is passed on as fromUser. An unknown tag falls back to the home tab, and if
        // that is missing as well, nothing is selected.
        if (!selectTabByTag(fragmentTag, forceDefault)) {
            selectTabByTag("homeFragment", forceDefault)
        }
    }

    /**
     * 使用动态 TAB 配置刷新底部栏。
     */
    fun refreshTabs(
        list: ArrayList<MainTabModel>?, fragmentTag: String?, isCheckHome: Boolean
    ) {
        var datas = list
        // A null or empty list uses the defaults; a non-empty list is the caller's own and is
        // changed in place by the steps below.
        if (datas == null || datas.isEmpty()) {
            datas = TabDefaults.defaultTabs()
        }
        // 序列化对比，避免相同配置重复刷新
        val dataJson = Gson().toJson(datas)
        if (!lastDataJson.isNullOrBlank() &&
            TextUtils.equals(lastDataJson, dataJson)
        ) {
            return
        }
        removeAllViews()
        ensureDefaultTabs(datas)
        // One params object is shared by every item: zero width with weight 1 splits the bar
        // evenly among the added views.
        val layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
        layoutParams.weight = 1f
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        dataList.clear()
        dataList.addAll(datas)

        for (i in 0 until datas.size) {
            val model = datas[i]
            model.setSelected(false)
            when (model.viewStyle()) {
                0 -> {
                    val itemView = MainTabItemStyle2View(context)
                    itemView.bindModel(model)
                    itemView.tag = model
                    itemView.setOnClickListener(this)
                    this.addView(itemView, layoutParams)
                }
                1 -> {
                    val itemView = MainTabItemStyle1View(context)
                    if ("homeFragment" == model.tabId()) {
                        // The checked flag from isCheckHome is applied only to a style-1 home tab.
                        model.setChecked(isCheckHome)
                    }
                    itemView.bindModel(model)
                    itemView.tag = model
                    itemView.setOnClickListener(this)
                    this.addView(itemView, layoutParams)
                }
            }
        }

        if (!fragmentTag.isNullOrBlank()) {
            // Passing true makes this selection act like a user tap, so the listener may get
            // onTabArgsChanged for the chosen fragment tab during a refresh.
            selectFragmentTab(fragmentTag, true)
        }
        lastDataJson = dataJson
    }

    override fun onClick(v: View?) {
        val tag = v?.tag
        if (tag is MainTabModel) {
            // The navigation event is sent before selectTab runs, so it is also sent for a tab
            // whose switch is later rejected.
            val params = mapOf(
                "nav_name" to (tag.title() ?: ""),
                "jump_page_url" to (tag.jumpPageUrl() ?: "")
            )
            onItemClickListener?.onTabEvent(
                "navigation_view",
                params
            )
        }
        selectTab(v, true)
    }
}
