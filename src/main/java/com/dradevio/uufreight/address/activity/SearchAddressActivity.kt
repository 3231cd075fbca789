/*
 * Address search screen: the user types a keyword for a city, and the screen shows search results
 * in a pull-to-refresh list, or a history list when the keyword is empty, then returns the chosen
 * SearchResultItem to the caller. initData loads the intent into dataProcess and wires the input
 * view, list and tracking. The keyword typed in the input view is written into dataProcess's map
 * state, which the list reads when it refreshes. When a search finishes, refreshSearchState
 * decides whether results or history are visible. Every selection, whether from results, history
 * or the common-address picker, leaves through finishWithResult, which reshapes the result for car
 * orders.
 */
package com.dradevio.uufreight.address.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvirel.common.DensityUtil
import com.alvirel.common.ScreenUtil
import com.alvirel.common.span.LinkSpan
import com.dradevio.uufeight.addressui.search.SearchHistoryListView
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.uufreight.address.R
import com.dradevio.uufreight.address.dialog.AddressMenuDialog
import com.dradevio.uufreight.address.dialog.EscalationDialog
import com.dradevio.uufreight.address.process.AddressDataProcess
import com.dradevio.uufreight.address.process.AddressSearchViewModel
import com.dradevio.uufreight.address.process.AddressTrackProcess
import com.dradevio.uufreight.address.view.SearchAddressInputView
import com.dradevio.uufreight.address.view.SearchAddressListView
import com.dradevio.uufreight.aidl.model.SearchResultItem
import com.dradevio.uufreight.bean.common.AddressLocationBean
import com.dradevio.uufreight.bean.common.CompleteAddressDataBean
import com.dradevio.uufreight.bean.freight.AddressBean
import com.dradevio.uufreight.bean.intentmodel.IntentModel
import com.dradevio.uufreight.system.activity.BaseActivity
import com.dradevio.uufreight.system.dialog.MessageDialog
import com.dradevio.uufreight.system.sql.AddressDbHelper
import com.dradevio.uufreight.system.util.CityPickerHelper
import com.dradevio.uufreight.system.util.IntentHelper
import com.dradevio.uufreight.system.util.WebUrlBuilder
import com.dradevio.uufreight.ui.view.header.AppBar
import com.dradevio.uufreight.util.common.ActivityLauncher
import com.dradevio.uufreight.util.common.TextSpanHelper
import com.dradevio.uufreight.util.lib.ContactUtil
import router.RouteAnnotation
import kotlinx.coroutines.launch

/**
 * 搜索地址页面
 */
@RouteAnnotation(path = "/address/search_address_activity")
class SearchAddressActivity : BaseActivity() {

    /**
     * view model
     */
    private val viewModel : AddressSearchViewModel by lazy {
        AddressSearchViewModel(this)
    }

    /**
     * 页面数据
     */
    private val dataProcess : AddressDataProcess by lazy {
        // Owns the intent data and the shared map state (search key, map type, start address) that
        // the input view, list and tracking all read; released in onDestroy.
        AddressDataProcess(this)
    }

    /**
     * 页面跟踪
     */
    private val trackProcess: AddressTrackProcess by lazy {
        AddressTrackProcess(this)
    }

    /**
     * 搜索输入框视图
     */
    private var inputView: SearchAddressInputView? = null

    /**
     * 接口提示
     */
    private var apiTipsView: TextView? = null

    /**
     * 列表
     */
    private var listView : SearchAddressListView? = null

    /**
     * 搜索历史
     */
    private var historyView: SearchHistoryListView? = null

    /**
     * 地图地址
     */
    private lateinit var tvMapAddress: ViewGroup

    /**
     * 常用地址
     */
    private lateinit var tvBookAddress: ViewGroup

    /**
     * 分割线
     */
    private lateinit var dividerView: View

    /**
     * appbar
     */
    private var appBar: AppBar? = null

    /**
     * 弹出菜单
     */
    private var addressMenu: AddressMenuDialog?  = null


    override fun statusBarMode(): Int {
        return 8
    }

    /**
     * 创建页面
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.freight_activity_search_address)
        // initView must run before initData, because initData's coroutine dereferences inputView,
        // listView and appBar with !! and reads the lateinit tvBookAddress.
        initView()
        initData()
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        // Hides the keyboard while the input view still exists, then lets the list and data
        // process release what they hold before the base class tears down.
        inputView!!.hideKeyboard()
        listView?.release()
        dataProcess.release()
        super.onDestroy()
    }

    /**
     * 页面结果返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no Intent is ignored even when it is RESULT_OK, so none of the branches
        // below run without data.
        data ?: return
        if (requestCode == 116 && resultCode == RESULT_OK) {
            // 更换了城市
            lifecycleScope.launch {
                dataProcess.handleResult(data)
                inputView?.clearText()
                inputView?.setCityName(dataProcess.getCityName())
                viewModel.changeCity(dataProcess.getCityName()?:"")
            }
            // Returning here keeps a 116 result away from the checks below.
            return
        }
        // Results under 115 or 136 (136 comes from the common-address picker) already carry a
        // chosen address and are forwarded through finishWithResult, which may add car-order
        // extras.
        if (requestCode == 115 && resultCode == RESULT_OK) {
            // 关闭当前页面
            finishWithResult(data)
        }

        if (requestCode == 136 && resultCode == RESULT_OK) {
            // 关闭当前页面
            finishWithResult(data)
        }
    }

    /**
     * 初始化View
     */
    private fun initView() {
        appBar = findViewById(R.id.appBar)
        appBar!!.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, view: View?) {
                // Only type 0 of the header closes the page.
                if (type == finals.head.AppBar.TYPE_BACK) {
                    finish()
                }
            }
        })
        // 输入框
        inputView = findViewById(R.id.searchAddressInputView)
        // 接口提示
        apiTipsView = findViewById(R.id.apiTipsView)
        // 列表
        listView = findViewById(R.id.searchAddressListView)
        // The result list stays hidden until a non-empty keyword exists; refreshSearchState
        // toggles it against the history view.
        listView!!.visibility = View.GONE
        // BOTH allows pulling from either end of the list; overscroll and the indicator are
        // switched off.
        listView!!.setMode(PullToRefreshBase.Mode.BOTH)
        listView!!.setPullToRefreshOverScrollEnabled(false)
        listView!!.setShowIndicator(false)
        addListScrollListener()
        // 搜索历史
        historyView = findViewById(R.id.searchHistoryListView)
        // A history tap needs no search: it builds a SearchResultItem with sourceType 1 and a
        // coordinate string in "longitude,latitude" order, e.g. "120.1,30.2", and returns at once.
        historyView!!.onItemAddressClickListener = { _, addressBean ->
            val reslut = SearchResultItem()
            reslut.sourceType = 1
            reslut.name = addressBean.name()
            reslut.address = addressBean.address()
            reslut.cityName = addressBean.cityName()
            reslut.latitude = addressBean.latitude()
            reslut.coordinate = "${addressBean.longitude()},${addressBean.latitude()}"
            val intent = Intent()
            intent.putExtra("SearchResultItem", reslut)
            finishWithResult(intent)
        }
        // A long press opens the delete menu anchored to the pressed row, keeping the row index
        // and bean for the confirm step.
        historyView!!.onItemAddressLongClickListener = { v, index, addressBean ->
            showAddressMenu(view = v, index = index, bean = addressBean)
        }
        // 地图地址
        tvMapAddress = findViewById(R.id.tvMapAddress)
        tvMapAddress.setOnClickListener {
            onMapAddressClick()
        }
        // 常用地址
        tvBookAddress = findViewById(R.id.tvBookAddress)
        tvBookAddress.setOnClickListener {
            onCommonAddressClick()
        }
        dividerView = findViewById(R.id.divider)
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Every step after loadIntentData reads from dataProcess (tracking params, book-address
        // visibility, tips, input, list, title), so they sit after it in the same coroutine.
        lifecycleScope.launch {
            dataProcess.loadIntentData(intent)
            trackProcess.setTrackParams(dataProcess.getPageTitle(), dataProcess.getFromType())
            tvBookAddress.visibility = if (dataProcess.showBookAddress()) View.VISIBLE else View.GONE
            // 刷新接口提示
            refreshApiTips()
            // 初始化页面的搜索框
            inputView!!.bindData(
                dataProcess.getMapState().getSearchKey(),
                dataProcess.getCityName(),
                dataProcess.getInputHint()
            )
            // 初始化列表
            listView!!.initWithHelperAndBean(dataProcess.getMapState(), dataProcess.getSearchRange())
            // 设置appbar的标题
            appBar!!.setTitle(dataProcess.getPageTitle())
            // The list reports search completion here; the complete flag is passed on so
            // refreshSearchState can hide the keyboard.
            listView!!.setOnSearchAddressCallback(object : SearchAddressListView.SearchAddressCallback {
                override fun onSearchFinish(count: Int, complete: Boolean) {
                    refreshSearchState(dataProcess.getMapState().getSearchKey().isEmpty(), complete)
                }

                override fun onEscalationClick() {
                    showEscalation()
                }

                override fun onHideKeyboard() {
                    inputView?.let {
                        it.hideKeyboard()
                        it.clearInputFocus()
                    }
                }
            })
            listView!!.setOnSearchAddressAdapterListener {
                trackProcess.trackEvent("search_address_page_add_address_click")
                showAddAddress()
            }
            inputView!!.setOnIputDataChangeListener(object : SearchAddressInputView.OnInputDataChangeListener {
                override fun onSearch(inputStr: String?) {
                    // The key is stored in the shared map state before any refresh, because the
                    // list reads the key from that state and not from the view; a null string
                    // throws at !!.
                    dataProcess.getMapState().setSearchKey(inputStr!!)
                    // An explicit search on empty text only shows a toast; a non-empty one hides
                    // the keyboard and refreshes with true, while typing refreshes with false.
                    if (TextUtils.isEmpty(inputStr)) {
                        ContactUtil.showToast(
                            this@SearchAddressActivity,
                            "请输入搜索内容"
                        )
                    } else {
                        hideSoftInput()
                        listView!!.refresh(true)
                    }
                }

                override fun onInputChanged(inputStr: String?) {
                    dataProcess.getMapState().setSearchKey(inputStr!!)
                    // Clearing the text skips the query: refreshSearchState(true, true) shows
                    // history, clears old results and hides the keyboard.
                    if (TextUtils.isEmpty(inputStr)) {
                        refreshSearchState(true, true)
                    } else {
                        listView!!.refresh(false)
                    }
                }

                override fun onInputClick() {
                    trackProcess.trackEvent("search_address_page_search_box_click")
                }

                override fun onCityClick() {
                    openCityPicker()

                }

                override fun onClearClick() {
                    trackProcess.trackEvent("search_address_page_search_clear_click")
                }
            })
            // First search uses the keyword bound from the intent, so a page opened with a key
            // shows results immediately.
            listView!!.refresh(false)
            // 初始化搜索历史数据
            viewModel.init(
                dataProcess.getCityName(),dataProcess.getFromType(),dataProcess.getOrderType()
            )
            // The observer is tied to this activity's lifecycle, so history updates stop after
            // destruction; loadHistory then fills the LiveData.
            viewModel.historyData().observe(this@SearchAddressActivity) {
                historyView?.setAddresses(it)
            }
            viewModel.loadHistory()
        }
    }

    /**
     * 列表滚动及点击监听
     */
    private fun addListScrollListener() {
        val scrollListener = object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(absListView: AbsListView?, scrollState: Int) {
                // Any scroll state change, including the start of a drag, closes the keyboard.
                hideSoftInput()
            }
            override fun onScroll(absListView: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }
        }
        listView!!.setOnScrollListener(scrollListener)
        listView!!.setOnItemClickListener { _, _, position, _ ->
            try {
                val result: SearchResultItem? =
                    listView!!.getSearchResultItem(position - listView!!.getRefreshableView().headerViewsCount)
                if (result != null) {
                    lifecycleScope.launch {
                        // The click is tracked with address_sort fixed at 1 before the page closes
                        // in the same coroutine.
                        trackProcess.trackEventWithParams(
                            "search_address_page_address_card_click",
                            mapOf("address_sort" to 1)
                        )
                        val intent = Intent()
                        intent.putExtra("SearchResultItem", result)
                        finishWithResult(intent)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * 根据列表数据刷新界面
     */
    private fun refreshSearchState(isAll: Boolean,isUpload: Boolean) {
        // Stops the pull-to-refresh spinner, then decides visibility only from the current key:
        // non-empty shows results and API tips, empty shows history, hides the tips and clears
        // stale results.
        listView!!.onRefreshComplete()
        // 获取输入内容
        val inputStr = dataProcess.getMapState().getSearchKey()
        if (!TextUtils.isEmpty(inputStr)) {
            historyView!!.visibility = View.GONE
            setApiTipsVisible(true)
            listView!!.visibility = View.VISIBLE
        } else {
            historyView!!.visibility = View.VISIBLE
            setApiTipsVisible(false)
            listView!!.visibility = View.GONE
            listView!!.clearResult()
        }
        // A completed search closes the keyboard.
        if (isUpload) {
            inputView?.hideKeyboard()
        }
    }

    override fun finish() {
        super.finish()
    }

    /**
     * 地图选址
     */
    private fun onMapAddressClick() {
        // The address type comes from the start address status, defaulting to 1 when there is no
        // start address or no status. FORWARD_RESULT hands the map screen's result to this page's
        // caller, since this page finishes right after.
        if (dataProcess.needOpenMap()) {
            val intentModel = IntentModel()
            // 地址类型,默认为1
            val addressData: CompleteAddressDataBean? = dataProcess.getMapState().getStartAddress()
            intentModel.setAddressType(addressData?.status?:1)
            val mapIntent: Intent = IntentHelper.getMapIntent(this, intentModel, true)
            mapIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            ActivityLauncher.start(this, mapIntent)
        }
        // The page closes whether or not the map was opened.
        finish()
    }

    /**
     * 常用地址
     */
    private fun onCommonAddressClick() {
        trackProcess.trackEvent("search_address_page_common_address_click")
        val data = dataProcess.getMapState()
        var select: AddressLocationBean? = null
        // City code and name are passed to the picker only when an address record exists;
        // otherwise the picker gets a null selection.
        if (data.addressRecord() != null) {
            select = AddressLocationBean()
            val record: AddressDbHelper.AddressRecord = data.addressRecord()!!
            select.cityCode = record.cityCode()
            select.cityName = data.cityName
        }
        val intent =
            IntentHelper.getCommonAddressIntent(this, dataProcess.getOrderType(), dataProcess.getFromType(), select)
        // The picked address comes back under 136 and is forwarded by onActivityResult.
        ActivityLauncher.startForResult(this, intent, 136)
    }

    /**
     * 关闭地址菜单
     */
    private fun dismissAddressMenu() {
        addressMenu?.dismiss()
        // Dropping the reference lets the next showAddressMenu build a fresh dialog.
        addressMenu = null
    }

    /**
     * 打开城市选择
     */
    private fun openCityPicker() {
        trackProcess.trackEvent("search_address_page_switch_city_click")
        val cityIntent =
            CityPickerHelper.buildSwitchCityIntent(this, this.app, dataProcess.getCityName())
        // The chosen city returns under 116 and is applied in onActivityResult.
        ActivityLauncher.startForResult(this, cityIntent, 116)
    }

    /**
     * 关闭弹框
     */
    private fun dismissMessageDialog() {
        messageDialog?.dismiss()
        messageDialog = null
    }

    /**
     * 是否显示接口提示
     */
    private fun setApiTipsVisible(visible: Boolean) {
        apiTipsView?.let {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * 弹出删除询问框
     */
    private var messageDialog: MessageDialog? = null
    private fun confirmDelete(index: Int,bean: AddressBean?) {
        // Any earlier dialog is dismissed first, so messageDialog only ever holds the one on
        // screen.
        dismissMessageDialog()
        val dialog = MessageDialog(this, 0)
        this.messageDialog = dialog
        dialog.setMessage("你确定要删除吗？")
        dialog.show()
    }

    /**
     * 更新接口提示
     */
    private fun refreshApiTips() {
        apiTipsView?.let {
            // The tips text is styled with an orange, bold, underlined clickable span whose tap
            // toggles the map mode; LinkMovementMethod is needed for taps on the span to be
            // delivered.
            val tips = dataProcess.getApiTips()
            val apiBuilder = LinkSpan.SpanBuilder()
                .color(R.color.text_Color_FF8B03)
                .clickable(true)
                .underline(true)
                .bold(true)
                .onClickSpan {
                    toggleMapMode()
                }
            it.text = TextSpanHelper.style(this, tips, apiBuilder)
            it.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * 返回结果并关闭页面
     */
    private fun finishWithResult(data: Intent) {
        // The keyboard is closed before the result is set and the page finishes.
        hideSoftInput()
        // 货运首页下单（isCarOrder）按两端读结果：选中的卸货地址放在 "EndSearchResultItem"，
        // "SearchResultItem" 仍为装货地址；选装货地址时带回原卸货地址
        val editData = intent.getParcelableExtra<AddressEditIntentData>("AddressEditIntentData")
        if (editData?.isCarOrder == true) {
            if (dataProcess.getFromType() == 1) {
                data.putExtra("EndSearchResultItem", data.getParcelableExtra<SearchResultItem>("SearchResultItem"))
                data.putExtra("SearchResultItem", editData.startResultItem)
            } else {
                data.putExtra("EndSearchResultItem", editData.endResultItem)
            }
        }
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * 切换地图模式
     */
    private fun toggleMapMode() {
        trackProcess.trackEvent("search_address_page_switch_map_click")
        // Flips the map type: 0 becomes 1 and any other value becomes 0. The tips are then redrawn
        // and the list is reset and searched again under the new mode.
        val addressMode = dataProcess.getMapState().getMapType()
        dataProcess.getMapState().setMapType(if (addressMode == 0) 1 else 0)
        refreshApiTips()
        listView!!.resetAndSearch()
    }

    /**
     * 新增地址
     */
    private fun showAddAddress() {
        val urlMap: MutableMap<String,String> = HashMap()
        // The keys are concatenated so the literal "{$type}" and "{$searchkey}" placeholders
        // survive, since "$type" inside one Kotlin string literal would be read as a template.
        urlMap["{$" + "type}"] = "add"
        urlMap["{$" + "searchkey}"] = dataProcess.getMapState().getSearchKey()
        ActivityLauncher.start(
            this, WebUrlBuilder.buildWebIntent(this, "新增地址",
            app.urlConfig.getAddAddressUrl(), urlMap))
    }

    fun showEscalation() {
        // Closes the keyboard and registers a button listener on dataProcess; button 1 opens the
        // add-address web page, 2 opens the map of the current results, and any other position is
        // only tracked.
        trackProcess.trackEvent("search_address_page_escalation_click")
        hideSoftInput()
        // 设置监听器
        dataProcess.setEscalationListener(object : EscalationDialog.ButtonListener() {
            override fun onButtonClick(position: Int, buttonName: String?) {
                trackProcess.trackEventWithParams(
                    "search_address_page_escalation_click_window_button_click",
                    mapOf("button_name" to buttonName)
                )
                when (position) {
                    1 -> showAddAddress()
                    2 -> openAddressMap()
                }
            }
        })
    }

    /**
     * 打开地图位置
     */
    private fun openAddressMap() {
        // The map gets the list's current address data together with dataProcess's address data.
        val addressList = listView!!.addressListData
        val mapIntent = IntentHelper.getAddressMapIntent(this, addressList, dataProcess.getAddressData())
        ActivityLauncher.start(this, mapIntent)
    }

    fun showAddressMenu(view: View, index: Int, bean: AddressBean) {
        // Only one menu exists at a time; a previous one is dismissed before the new one is built.
        dismissAddressMenu()
        val addressTypeDialog = AddressMenuDialog(this)
        this.addressMenu = addressTypeDialog
        addressTypeDialog.initMenu()
        addressTypeDialog.setMenuClickListener(object : AddressMenuDialog.MenuClickListener() {
            override fun onDeleteClick() {
                confirmDelete(index,bean)
            }

            override fun onCancelClick() {}
        })
        // The horizontal offset puts the menu's left edge 178dp left of the row's right edge.
        // overBottom checks whether row top + row height + 106dp would reach into the bottom 60dp
        // of the screen.
        val xoff = view.width - DensityUtil.dip2px(this@SearchAddressActivity, 178.0f)
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val screenSize: IntArray = ScreenUtil.getScreenSize(this@SearchAddressActivity)
        val menuHeight = DensityUtil.dip2px(this@SearchAddressActivity, 106.0f)
        val overBottom = location[1] + menuHeight + view.height > screenSize[1] - DensityUtil.dip2px(
            this@SearchAddressActivity,
            60.0f
        )
        // Example at density 3: a row at y 1600, 150px tall, on a 2000px screen gives 1600+318+150
        // = 2068 > 1820, so yoff = -(255+150) = -405 and the menu opens upward; otherwise yoff is
        // -66px.
        val yoff =
            -(if (overBottom) DensityUtil.dip2px(this@SearchAddressActivity, 85.0f) + view.height else DensityUtil.dip2px(
                this@SearchAddressActivity,
                22.0f
            ))
        // Both branches place the menu's top at the row bottom plus yoff: API 24+ uses the
        // absolute screen y, and older versions use the drop-down offset from the anchor.
        if (Build.VERSION.SDK_INT >= 24) {
            addressTypeDialog.showAtLocation(view, 0, xoff, location[1] + view.height + yoff)
        } else {
            addressTypeDialog.showAsDropDown(view, xoff, yoff)
        }
    }
}
