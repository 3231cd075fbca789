/*
 * Runs an address search page that returns the chosen place to its caller as a SearchResultItem
 * result. onCreate builds and wires the views in initView, then initData's coroutine loads the
 * launching intent into locationProcess and connects the input box, result list and history list.
 * The search key kept in locationProcess's map state decides, through refreshState, whether the
 * history list or the result list is shown. Picks from search results, history, the map editor
 * (request 115) and the common-address page (request 136) all end in finishWithResult, while
 * request 116 returns from city switching.
 */
package com.dradevio.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alvirel.comdialog.v2.ConfirmDialog
import com.alvirel.comdialog.v2.BaseDialog
import com.alvirel.common.DensityUtil
import com.alvirel.common.ViewHolderUtil
import com.alvirel.common.span.SpanText
import com.alvirel.dialog.CommonDialog
import com.alvirel.util.FinalsDialogHelper
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.address.R
import com.dradevio.addressui.search.SearchHistoryListView
import com.dradevio.bean.AddressLocationBean
import com.dradevio.bean.CompleteAddressDataBean
import com.dradevio.database.bean.AddressSearchBean
import com.dradevio.dialog.AddressMenuDialog
import com.dradevio.dialog.EscalationDialog
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.process.AddressLocationProcess
import com.dradevio.process.AddressSearchProcess
import com.dradevio.process.AddressTrackProcess
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IconUtil
import com.dradevio.util.IntentFactory
import com.dradevio.util.TextStyler
import com.dradevio.view.SearchAddressFunctionView
import com.dradevio.view.SearchAddressInputView
import com.dradevio.view.SearchAddressListView
import finals.head.AppBar
import kotlinx.coroutines.launch
import v2.Route
import java.util.HashMap

// 输入地址模块
@Route(path = "/address/search_address_activity")
class SearchAddressActivity : BaseActivity() {

    /**
     * Assigned in initView and later dereferenced with !!, so every method that touches them must
     * run after initView.
     */
    private var inputView: SearchAddressInputView? = null
    private var functionView: SearchAddressFunctionView? = null
    private var apiTipsView: TextView? = null
    private var listView: SearchAddressListView? = null
    private var historyListView: SearchHistoryListView? = null
    private var appBar: AppBar? = null

    // 处理类
    private val searchProcess by lazy { AddressSearchProcess(this) }
    /**
     * Each helper is created on first use with this activity; locationProcess owns the map state
     * (search key, map type, lat/lng) that most methods below read and write.
     */
    private val locationProcess by lazy { AddressLocationProcess(this) }
    private val trackProcess by lazy { AddressTrackProcess(this) }

    /**
     * Each holds at most one open dialog: the show methods dismiss and null the previous one
     * before creating another.
     */
    private var menuDialog: AddressMenuDialog? = null
    private var confirmDialog: CommonDialog? = null

    /**
     * initView must come before initData, because initData's coroutine uses the views with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_address)
        initView()
        initData()
    }

    override fun getPageType(): Int {
        return 8
    }

    private fun setupListListeners() {
        // Any change of scroll state hides the keyboard, so starting to drag the results closes
        // the input method.
        listView!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                hideKeyboard2()
            }

            override fun onScroll(
                view: AbsListView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {}
        })

        // The click position counts the inner ListView's header rows, so the header count is
        // subtracted to get the data index; with one header, a click at position 3 reads item 2.
        listView!!.setOnItemClickListener { _, _, position, _ ->
            try {
                // 找到列表数据
                val item = listView!!.getAddressItem(
                    position - (listView!!.refreshableView as ListView).headerViewsCount
                )
                if (item != null) {
                    // The save runs inside the lifecycle coroutine, and the result intent is built
                    // and the page finished only after saveSearchResult returns.
                    lifecycleScope.launch {
                        // address_sort 1 tags a click on a search result; a history click sends 4
                        // instead.
                        trackProcess.trackEventWithParams(
                            "search_address_page_address_card_click",
                            mapOf("address_sort" to 1)
                        )
                        searchProcess.saveSearchResult(item)
                        val intent = Intent()
                        intent.putExtra("SearchResultItem", item)
                        finishWithResult(intent)
                    }
                }
            } catch (e: Exception) {
                // On any exception the click is only logged and the page stays open.
                e.printStackTrace()
            }
        }
    }

    /**
     * Every pick route ends here: the keyboard is hidden first, then the answer is merged with the
     * fixed ends from the launching intent; a null intent still sets RESULT_OK, with no data.
     */
    private fun finishWithResult(intent: Intent?) {
        hideKeyboard2()
        setResult(RESULT_OK, intent?.let { withBothEnds(it) })
        finish()
    }

    /**
     * With both ends fixed (the home's order card), the answer carries both ends: the pick in
     * place of the end edited, "SearchResultItem" the start and "EndSearchResultItem" the end.
     */
    private fun withBothEnds(answer: Intent): Intent {
        // Reads the intent that started this activity, not the answer being returned.
        val data = intent.getParcelableExtra<AddressEditIntentData>("AddressEditIntentData")
        // With no edit data, or isFixed false or null, the answer goes back unchanged.
        if (data?.isFixed != true) return answer
        // For any sendSubType other than 1, the pick stays as SearchResultItem and the stored end
        // is added as EndSearchResultItem.
        if (data.sendSubType != 1) return answer.putExtra("EndSearchResultItem", data.endResultItem)
        // sendSubType 1: the pick is read back out, so it can be moved to EndSearchResultItem
        // while the stored start fills SearchResultItem.
        val picked = answer.getParcelableExtra<SearchResultItem>("SearchResultItem")
        return answer.putExtra("SearchResultItem", data.startResultItem).putExtra("EndSearchResultItem", picked)
    }

    /**
     * Nulled after dismissing so a later check or show starts from no dialog.
     */
    private fun dismissMenuDialog() {
        menuDialog?.dismiss()
        menuDialog = null
    }

    private fun dismissConfirmDialog() {
        confirmDialog?.dismiss()
        confirmDialog = null
    }

    /**
     * Passes the current address and map lat/lng as a location bean only when the map state has
     * address info; otherwise null is passed.
     */
    private fun openCommonAddress() {
        trackProcess.trackEvent("search_address_page_common_address_click")
        val mapState = locationProcess.getMapState()
        val intent =
            IntentFactory.buildCommonAddressIntent(this, locationProcess.getOrderType(), locationProcess.getFromType(),
                mapState.getAddressInfo()?.let { info ->
                    AddressLocationBean().apply {
                        address = info.address
                        latLng = mapState.getLatLng()
                    }
                }
            )
        // The reply comes back under request code 136 and is handed to finishWithResult.
        ActivityLauncher.startForResult(this, intent, 136)
    }

    private fun returnAddressList() {
        // Sends the list's current address data and the page's address data to the next page,
        // started without waiting for a result.
        val intent = IntentFactory.buildResultIntent(this, listView!!.addressListData, locationProcess.getAddressData())
        ActivityLauncher.start(this, intent)
    }

    private fun openSwitchCity() {
        trackProcess.trackEvent("search_address_page_switch_city_click")
        // The chosen city returns under request code 116, handled in onActivityResult.
        ActivityLauncher.startForResult(this,
            IconUtil.buildSwitchCityIntent(this, appHelper, locationProcess.getCityName()),
            116)
    }

    private fun openAddAddress() {
        // The keys are the literal text {$type} and {$searchkey}; the backslash stops Kotlin
        // string templating, and the map is passed with the add-address URL to buildWebIntent.
        val url = HashMap<String, String>()
        url["{\$type}"] = "add"
        url["{\$searchkey}"] = locationProcess.getMapState().getSearchKey()
        val intent = FinalsDialogHelper.buildWebIntent(
            this,
            "新增地址",
            appHelper.urlConfig.getAddAddressUrl(),
            url
        )
        ActivityLauncher.start(this,intent)
    }

    private fun initData() {
        // Everything after loadIntentData reads state it loaded (title, city, hint, map state,
        // range), so the steps must stay in this order inside the coroutine.
        lifecycleScope.launch {
            locationProcess.loadIntentData(intent)
            trackProcess.setTrackParams(
                locationProcess.getPageTitle(),
                locationProcess.getFromType()
            )
            // The function view's visibility is set from the category only when address data
            // exists.
            locationProcess.getAddressData()?.let {
                functionView!!.updateVisibility(
                    it.category
                )
            }
            refreshApiTips()
            inputView!!.setupInput(
                locationProcess.getMapState().getSearchKey(),
                locationProcess.getCityName(), locationProcess.getInputHint()
            )
            // The list receives the map state and search range before any refreshData call,
            // including the initial one below.
            listView!!.setSearchParam(
                locationProcess.getMapState(), locationProcess.getSearchRange()
            )
            appBar!!.setTitle(locationProcess.getPageTitle())
            listView!!.setOnSearchAddressCallback(object : SearchAddressListView.SearchAddressCallback {
                // The count is not used; emptiness is judged from the current search key instead.
                override fun onResultCount(count: Int, isSearchEnd: Boolean) {
                    refreshState(
                        locationProcess.getMapState().getSearchKey().isEmpty(), isSearchEnd
                    )
                }

                override fun onReportAddress() {
                    showEscalation()
                }

                override fun onSearchStart() {
                    inputView?.hideLoading()
                    inputView?.clearFocus()
                }
            })
            listView!!.setOnSearchAddressAdapterListener {
                trackProcess.trackEvent("search_address_page_add_address_click")
                openAddAddress()
            }
            inputView!!.setOnIputDataChangeListener(object : SearchAddressInputView.OnInputDataChangeListener {
                // An explicit submit with an empty key only shows a toast; otherwise it hides the
                // keyboard and refreshes with true, while typing refreshes with false.
                override fun onSearch(searchKey: String?) {
                    locationProcess.getMapState().setSearchKey(searchKey!!)
                    if (TextUtils.isEmpty(searchKey)) {
                        ToastUtils.showToast(this@SearchAddressActivity, "请输入搜索内容")
                    } else {
                        hideKeyboard2()
                        listView!!.refreshData(true)
                    }
                }

                override fun onTextChanged2(newSearch: String?) {
                    locationProcess.getMapState().setSearchKey(newSearch!!)
                    // Clearing the text skips searching and calls refreshState(true, true):
                    // history shown, results hidden, pending search cancelled, loading stopped.
                    if (TextUtils.isEmpty(newSearch)) {
                        refreshState(true, true)
                    } else {
                        listView!!.refreshData(false)
                    }
                }

                override fun onBlankTouch() {
                    trackProcess.trackEvent("search_address_page_search_box_click")
                }

                override fun onCityClick() {
                    openSwitchCity()
                }

                override fun onClearInput() {
                    trackProcess.trackEvent("search_address_page_search_clear_click")
                }
            })
            // The first load uses whatever search key came in with the launching intent.
            listView!!.refreshData(false)
            searchProcess.setupList(
                locationProcess.getCityName(), locationProcess.getFromType(), locationProcess.getOrderType()
            )
            // History arrives through LiveData with this activity as owner; the observer is
            // attached before loadHistory so the loaded list reaches historyListView.
            searchProcess.getHistoryData().observe(this@SearchAddressActivity) { list ->
                historyListView?.setAddressList(list)
            }
            searchProcess.loadHistory()
        }

    }

    private fun initView() {
        appBar = findViewById(R.id.appBar)
        // The right-hand text gets the map-pick icon as its start drawable.
        appBar!!.setRightText("地图选址")
        appBar!!.rightTextView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            ResourceUtils.getDrawable(this, R.drawable.icon_map_choose), null, null, null
        )
        appBar!!.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onHeadViewClick(type: Int, head: View?) {
                // Type 0 closes the page, and type 1 is the right-hand map selection text.
                if (type == AppBar.TYPE_BACK) {
                    finish()
                } else if (type == AppBar.TYPE_RIGHT) {
                    trackProcess.trackEvent("search_address_page_map_location_click")
                    // The map editor gets the current address data and map lat/lng; its result
                    // returns under request code 115 and is finished with as the answer.
                    val data = AddressEditIntentData().apply {
                        mode = CompleteAddressDataBean.copyOf(locationProcess.getAddressData())
                        latLng = locationProcess.getMapState().getLatLng()
                    }
                    ActivityLauncher.startForResult(
                        this@SearchAddressActivity,
                        IntentFactory.buildAddressEditIntent(this@SearchAddressActivity, data),
                        115
                    )
                }
            }
        })
        inputView = findViewById(R.id.searchAddressInputView)
        functionView = findViewById(R.id.searchAddressFunctionView)
        apiTipsView = findViewById(R.id.apiTipsView)
        listView = findViewById(R.id.searchAddressListView)
        // Kept hidden until refreshState sees a non-empty search key.
        listView!!.setVisibility(View.GONE)
        // Pulling is allowed from both ends, while overscroll and the indicator are turned off.
        listView!!.mode = PullToRefreshBase.Mode.BOTH
        listView!!.setPullToRefreshOverScrollEnabled(false)
        listView!!.setShowIndicator(false)
        setupListListeners()
        functionView!!.setOnSearchFunctionListener(object : SearchAddressFunctionView.OnSearchFunctionListener {
            override fun onCommonAddressClick() {
                openCommonAddress()
            }
        })
        historyListView = findViewById(R.id.searchHistoryListView)
        // A history pick copies only name, address, coordinate, province and city into a new
        // SearchResultItem and finishes without calling saveSearchResult.
        historyListView!!.onItemAddressClickListener = { _, item ->
            trackProcess.trackEventWithParams(
                "search_address_page_address_card_click",
                mapOf("address_sort" to 4)
            )
            val info = SearchResultItem()
            info.name = item.getName()
            info.address = item.getAddress()
            info.coordinate = item.getCoordinate()
            info.provinceName = item.getProvinceName()
            info.cityName = item.getCityName()
            val intent = Intent()
            intent.putExtra("SearchResultItem", info)
            finishWithResult(intent)
        }
        // A long press opens the floating menu next to the pressed row.
        historyListView!!.onItemAddressLongClickListener = { view, position, item ->
            showAddressMenu(view,position,item)
        }
    }

    /**
     * Places the menu below the row, or above it when the row is near the screen bottom, and
     * offers deletion through showDeleteConfirm.
     */
    fun showAddressMenu(view: View, position: Int, item: AddressSearchBean) {
        dismissMenuDialog()
        menuDialog = AddressMenuDialog(this)
        menuDialog!!.show()
        menuDialog!!.setOnMenuClickListener(object : AddressMenuDialog.OnMenuClickListener {
            override fun onDelete() {
                showDeleteConfirm(position,item)
            }

            override fun onCancel() {

            }
        })
        // Puts the menu's left edge 178dp in from the row's right edge; a 1080px row at density 3
        // gives 1080 - 534 = 546px.
        val xOffset =view.getWidth() - DensityUtil.dip2px(this, 178f)
        val locations = IntArray(2)
        view.getLocationOnScreen(locations)
        val screenSize = ViewHolderUtil.getScreenSize(this)
        // Default lift is 22dp; if row top + 106dp + row height passes screen height - 60dp, the
        // lift becomes 85dp + row height. At density 3, top 1900, height 200, screen 2400: 1900 +
        // 318 + 200 = 2418 > 2220, so the lift is 255 + 200 = 455.
        var yOffset = DensityUtil.dip2px(this, 22f)
        // 靠近屏幕底部时菜单显示在条目上方
        if (locations[1] + DensityUtil.dip2px(
                this,
                106f
            ) + view.height > screenSize[1] - DensityUtil.dip2px(this, 60f)
        ) {
            yOffset = DensityUtil.dip2px(this, 85f) + view.height
        }
        menuDialog?.let {
            // From N on, y is absolute: row top + height - lift, e.g. 1900 + 200 - 455 = 1645;
            // earlier versions drop down from the anchor raised by the lift.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                it.showAtLocation(
                    view,
                    Gravity.NO_GRAVITY,
                    xOffset,
                    locations[1] + view.height - yOffset
                )
            } else {
                it.showAsDropDown(view, xOffset, -yOffset)
            }
        }
    }

    private fun showDeleteConfirm(position: Int, item: AddressSearchBean) {
        dismissConfirmDialog()
        // Only buttonIndex 1 deletes the history entry; any other button just closes the dialog.
        confirmDialog = CommonDialog(this, 0)
        confirmDialog!!.setMessage("你确定要删除吗？")
        confirmDialog!!.setOnButtonClickListener(object : ConfirmDialog.OnButtonClickListener {
            override fun onButtonClick(dialog: BaseDialog?, buttonIndex: Int) {
                if (buttonIndex == 1) {
                    searchProcess.deleteAddress(item)
                }
            }
        })
        confirmDialog!!.show()
    }

    private fun setApiTipsVisible(visible: Boolean) {
        apiTipsView?.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Visibility is driven by the search key: non-empty shows results and API tips; empty shows
     * history and cancels the running search. The function view is always hidden for a fixed
     * category, otherwise shown only when isEmpty.
     */
    private fun refreshState(isEmpty: Boolean, isFinish: Boolean) {
        listView!!.onRefreshComplete()
        val info = locationProcess.getAddressData()
        if (info != null && info.isFixedCategory()) {
            functionView!!.setVisibility(View.GONE)
        } else {
            functionView!!.setVisibility(if (isEmpty) View.VISIBLE else View.GONE)
        }
        if (!TextUtils.isEmpty(locationProcess.getMapState().getSearchKey())) {
            historyListView!!.setVisibility(View.GONE)
            setApiTipsVisible(true)
            listView!!.setVisibility(View.VISIBLE)
        } else {
            historyListView!!.setVisibility(View.VISIBLE)
            setApiTipsVisible(false)
            listView!!.setVisibility(View.GONE)
            listView!!.cancelSearch()
        }
        if (isFinish) {
            // The input's loading state ends only when the search has finished.
            inputView?.hideLoading()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a city switch the typed text is cleared, the city label is updated, and the
        // keyword is updated with the city name, or an empty string when it is null.
        if (data != null && requestCode == 116 && resultCode == RESULT_OK) {
            lifecycleScope.launch {
                locationProcess.handleResult(data)
                inputView?.clearSearchText()
                inputView?.setCityText(locationProcess.getCityName())
                searchProcess.updateKeyword(
                    locationProcess.getCityName() ?: ""
                )
            }

        } else if (data != null && requestCode == 115 && resultCode == RESULT_OK) {
            // Map-editor and common-address replies are returned as this page's answer.
            finishWithResult(data)
        }else if (data != null && requestCode == 136 && resultCode == RESULT_OK) {
            finishWithResult(data)
        }
    }

    private fun toggleMapMode() {
        trackProcess.trackEvent("search_address_page_switch_map_click")
        // Flips between 0 and 1; any value other than 0 becomes 0. The tips are restyled and the
        // list is reset, so results follow the new type.
        val newMode = if (locationProcess.getMapState().getMapType() == 0) 1 else 0
        locationProcess.getMapState().setMapType(newMode)
        refreshApiTips()
        listView!!.resetAndRefresh()
    }

    private fun refreshApiTips() {
        apiTipsView?.let {
            // The tips are styled with a highlight span whose click toggles the map mode.
            val tips = locationProcess.getApiTips()
            val highLightStyle = SpanText.SpanBuilder()
                .color(R.color.text_Color_FF8B03)
                .clickable(true)
                .underline(true)
                .bold(true)
                .onClickSpan { toggleMapMode() }
            it.text = TextStyler.style(this, tips, highLightStyle)
            // LinkMovementMethod is needed for the clickable span to receive taps.
            it.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    fun showEscalation() {
        trackProcess.trackEvent("search_address_page_escalation_click")
        hideKeyboard2()
        // Button 1 opens the add-address web page and button 2 opens the address list page; every
        // button press is tracked with its text.
        locationProcess.setEscalationListener(object : EscalationDialog.OnButtonClickListener {
            override fun onButtonClick(index: Int, buttonText: String?) {
                trackProcess.trackEventWithParams(
                    "search_address_page_escalation_click_window_button_click",
                    mapOf("button_name" to buttonText)
                )
                if (index == 1) {
                    openAddAddress()
                }else if (index == 2) {
                    returnAddressList()
                }
            }
        })
    }


    override fun onDestroy() {
        // The input, list and location helper are released before super.onDestroy.
        inputView!!.hideLoading()
        listView?.release()
        locationProcess.release()
        super.onDestroy()
    }

    override fun finish() {
        super.finish()

    }


}
