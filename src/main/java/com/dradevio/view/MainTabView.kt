/*
 * Builds a horizontal row of tab item views from a list of MainTabModel, keeps their selection and
 * red-dot flags in step, and reports tab changes to an OnTabActionListener. setTabs is the entry
 * point: it skips rebuilding when the list serializes to the same JSON as last time, adds default
 * home and mine tabs, and creates one equally weighted child per tab with the model stored as its
 * tag. It then selects the requested tag. Clicks and selectTab both end in selectTabView, which
 * reads each child's tag model to decide which callback fires and which tabs are selected or
 * cleared. The listener must be set before setTabs, or the initial selection is not reported.
 */
package com.dradevio.view

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.dradevio.bean.MainTabModel
import com.dradevio.util.MainTabHelper
import com.dradevio.util.UriUtils

class MainTabView(context: Context,set: AttributeSet?) : LinearLayout(context, set), View.OnClickListener {
    /**
     * JSON of the last list accepted by setTabs; a non-blank match with the next list makes
     * setTabs return early, without rebuilding or reselecting.
     */
    private var lastTabsJson: String?= null

    /**
     * Holds the same model objects as the child views' tags, after default tabs are added, so flag
     * changes made through the views show up here too.
     */
    var dataList: ArrayList<MainTabModel> = ArrayList()

    var onItemClickListener: OnTabActionListener?= null

    init {
        orientation = HORIZONTAL
        // In the layout editor this builds four sample tabs and asks for homeFragment to be
        // selected, with no listener callbacks.
        if (isInEditMode){
            val tempList = ArrayList<MainTabModel>()
            tempList.add(MainTabModel(0, UriUtils.buildUri("home", ""),0,"首页", null, null,null,null,null,false,false))
            tempList.add(MainTabModel(0, UriUtils.buildUri("mycouponlist", ""),0,"优惠券", null, null,null,null,null,false,false))
            tempList.add(MainTabModel(0, UriUtils.buildUri("orderlist", ""),0,"我的订单", null, null,null,null,null,false,false))
            tempList.add(MainTabModel(0, UriUtils.buildUri("mine", ""),0,"我的", null, null,null,null,null,false,false))
            setTabs(tempList, "homeFragment", false)
        }
    }
    /**
     * Mutates the list in place and only counts tabs whose tabIndex is 0. A homeFragment tab with
     * tabIndex 1 therefore does not stop a default home tab from being inserted at position 0, and
     * a missing fragmentMine tab gets a default appended at the end; for example, a list of two
     * tabIndex 1 tabs grows to four.
     */
    private fun ensureDefaultTabs(tabs: ArrayList<MainTabModel>) {
        var hasHome = false
        var hasMine = false
        for (item in tabs) {
            if (item.tabIndex == 0) {
                if ("homeFragment" == item.subtitle) {
                    hasHome = true
                } else if ("fragmentMine" == item.subtitle) {
                    hasMine = true
                }
            }
        }
        if (!hasHome) {
            tabs.add(0, MainTabHelper.defaultHomeTab())
        }
        if (!hasMine) {
            tabs.add(MainTabHelper.defaultMineTab())
        }
    }

    /**
     * The first pass finds the view and acts on it. For a non-home tab it returns early via
     * onTabReselected when the listener's shouldInterceptTabChange gives false; with no listener
     * that check is false and selection goes on. A tabIndex 1 tab only reports onTabSelected with
     * its title and is never marked selected here. A tabIndex 0 tab that is not yet selected
     * becomes selected with hasRedDot set, and reports onTabDataLoaded when callListener is true.
     * The second pass clears the other tabs.
     */
    private fun selectTabView(viewClick: View?, callListener: Boolean) {
        if (viewClick == null) {
            return
        }
        // Stays 0 if viewClick is not a child with a model tag, and then the second pass clears
        // every selected tabIndex 0 tab.
        var clickItemIndex = 0
        val childCount = childCount
        for (i in 0..childCount) {
            val view = getChildAt(i)
            if (view is ItemView && view.tag is MainTabModel) {
                if (view == viewClick) {
                    clickItemIndex = (view.getTag() as MainTabModel).tabIndex
                    val subtitle = (view.getTag() as MainTabModel).subtitle
                    val info = view.getTag() as MainTabModel
                    if ("homeFragment" != subtitle && onItemClickListener?.shouldInterceptTabChange() == false) {
                        onItemClickListener?.onTabReselected()
                        return
                    }
                    // Fires only on a repeat selection of an already selected, visible home tab,
                    // and only when callListener is true; it runs before the switch below, so the
                    // first selection of home does not trigger it.
                    if (TextUtils.equals("homeFragment", subtitle) && info.visible && view.isSelected && callListener) {
                            onItemClickListener?.onHomeTabShown()
                    }
                    when(clickItemIndex){
                        1 -> {
                            onItemClickListener?.onTabSelected(info.tabTitle)
                        }
                        0 -> {
                            if (!view.isSelected()) {
                                val model = view.getTag() as MainTabModel
                                model.hasRedDot = true
                                view.bindModel(model)
                                view.isSelected = true
                                if (callListener) {
                                    onItemClickListener?.onTabDataLoaded(onItemClickListener?.getTabExtras(info.tabTitle))
                                }
                            }
                        }
                    }
                }
            }
        }
        for (i in 0..childCount) {
            val child = getChildAt(i)
            if (child is ItemView) {
                if (child.tag is MainTabModel) {
                    val model = child.tag as MainTabModel
                    val tabIndex = model.tabIndex
                    // Runs only when the target was a tabIndex 0 tab, so selecting a tabIndex 1
                    // tab leaves the current tabIndex 0 selection as it is.
                    if (child != viewClick && clickItemIndex == 0 && tabIndex == 0 && child.isSelected()) {
                        child.isSelected = false
                        model.hasRedDot = false
                        child.bindModel(model)
                    }
                }
            }
        }
    }

    /**
     * Selects the first child whose model subtitle equals tag and returns true; blank subtitles
     * never match, and false means no child carried that tag.
     */
    private fun selectTabByTag(tag: String, callListener: Boolean = false): Boolean {
        val childCount = childCount
        for (i in 0..childCount) {
            val child = getChildAt(i)
            if (child is ItemView) {
                if (child.tag is MainTabModel) {
                    val subtitle = (child.tag as MainTabModel).subtitle
                    if (!subtitle.isNullOrBlank() && tag == subtitle) {
                        selectTabView(child, callListener)
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Changes the visible flag on the first tab whose subtitle matches and rebinds only when the
     * flag actually changes, also setting hasRedDot to true. A match ends the search even when
     * nothing changed, and an unknown tag does nothing.
     */
    fun setRedDotVisible(fragmentTag: String, visible: Boolean) {
        val childCount = childCount
        for (i in 0..childCount) {
            val child = getChildAt(i)
            if (child is ItemView) {
                if (child.tag is MainTabModel) {
                    val model = child.tag as MainTabModel
                    val subtitle = model.subtitle
                    if (!subtitle.isNullOrBlank() && fragmentTag == subtitle) {
                        if (model.visible != visible) {
                            model.visible = visible
                            model.hasRedDot = true
                            child.bindModel(model)
                        }
                        return
                    }
                }
            }
        }
    }

    /**
     * Falls back to the homeFragment tab when no child carries fragmentTag; if neither exists,
     * nothing is selected.
     */
    fun selectTab(fragmentTag: String, callListener: Boolean = false) {
        if (selectTabByTag(fragmentTag, callListener)) {
            return
        }
        selectTabByTag("homeFragment", callListener)
    }


    /**
     * A null or empty list is replaced by MainTabHelper.defaultTabs(). The JSON is taken before
     * defaults are added and flags reset, so the early return compares lists as the caller passed
     * them.
     */
    fun setTabs(dataTemp: ArrayList<MainTabModel>?, currentTag: String?, h5HomeCompleted: Boolean) {
        val tabItems= if (dataTemp.isNullOrEmpty()) {
            MainTabHelper.defaultTabs()
        } else {
            dataTemp
        }
        val newJson = Gson().toJson(tabItems)
        if (!lastTabsJson.isNullOrBlank() && TextUtils.equals(lastTabsJson, newJson)) {
            return
        }
        // From here the old children are dropped, and selection state held only by the views is
        // lost until selectTab below restores it.
        removeAllViews()
        ensureDefaultTabs(tabItems)
        // Width 0 with weight 1, shared by every tab, makes all tabs split the row width equally.
        val layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
        layoutParams.weight = 1f
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        this.dataList.clear()
        this.dataList.addAll(tabItems)
        for (tab in tabItems) {
            // Every tab starts without a red dot; tabs whose tabType is neither 0 nor 1 stay in
            // dataList but get no view.
            tab.hasRedDot = false
            when(tab.tabType){
                0 -> {
                    val itemViewTab2 = MainTabItemStyle2View(getContext())
                    itemViewTab2.bindModel(tab)
                    itemViewTab2.tag = tab
                    itemViewTab2.setOnClickListener(this)
                    addView(itemViewTab2, layoutParams)
                }
                1 -> {
                    val itemViewTab1 = MainTabItemStyle1View(getContext())
                    // For a style-1 home tab the visible flag follows h5HomeCompleted, and that
                    // flag also gates onHomeTabShown in selectTabView.
                    if (tab.subtitle == "homeFragment") {
                        tab.visible = h5HomeCompleted
                    }
                    itemViewTab1.bindModel(tab)
                    itemViewTab1.tag = tab
                    itemViewTab1.setOnClickListener(this)
                    addView(itemViewTab1, layoutParams)
                }
            }
        }
        if (!currentTag.isNullOrBlank()) {
            selectTab(currentTag, true)
        }
        // Saved only after a full rebuild, so an early return leaves it unchanged.
        lastTabsJson = newJson
    }

    /**
     * Sends the navigation event for any model-tagged view before running selection, so it goes
     * out even when selectTabView then returns early through onTabReselected.
     */
    override fun onClick(v: View?) {
        val tag = v?.tag
        if (tag is MainTabModel) {
            val model = tag
            val iconUrl= model.iconUrl.orEmpty()
            val tabTitle= model.tabTitle.orEmpty()
            onItemClickListener?.onNavigate("navigation_view", mapOf("nav_name" to iconUrl, "jump_page_url" to tabTitle))
        }
        selectTabView(v, true)
    }

    /**
     * onTabSelected receives the tab title of tabIndex 1 tabs, getTabExtras is queried by title to
     * feed onTabDataLoaded, and a false from shouldInterceptTabChange blocks switching to any
     * non-home tab.
     */
    interface OnTabActionListener {
        fun onTabSelected(url: String?)

        fun shouldInterceptTabChange(): Boolean

        fun onTabDataLoaded(extras: Bundle?)

        fun getTabExtras(tab: String?): Bundle?

        fun onTabReselected()

        fun onHomeTabShown()

        fun onNavigate(eventName: String, params: Map<String, String>)
    }

}
