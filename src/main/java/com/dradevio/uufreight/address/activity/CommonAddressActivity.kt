/*
 * Shows saved common addresses in a full-screen window with a search box above them and delegates
 * all data work to CommonAddressPresenter, whose list state the list view shares. onCreate first
 * registers the result-count observer and inflates the layout. initView then wires the views
 * before initData reads the intent and starts loading, an order needed because initData
 * dereferences the views with !!. Typing either searches or falls back to the saved list, and list
 * events go to the presenter. Some activity results reload the list or pass a result back to the
 * caller.
 */
package com.dradevio.uufreight.address.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.baidu.mapapi.model.LatLng
import com.dradevio.uufeight.addressui.commonlist.CommonAddressListview
import com.dradevio.uufreight.address.R
import com.dradevio.uufreight.address.process.CommonAddressPresenter
import com.dradevio.uufreight.address.util.AddressUtil
import com.dradevio.uufreight.address.view.SearchAddressInputView
import com.dradevio.uufreight.aidl.model.SearchResultItem
import com.dradevio.uufreight.bean.common.AddressLocationBean
import com.dradevio.uufreight.bean.common.AddressParam
import com.dradevio.uufreight.system.activity.BaseActivity
import com.dradevio.uufreight.ui.view.header.AppBar
import com.dradevio.uufreight.util.lib.ContactUtil
import router.RouteAnnotation

@RouteAnnotation(path = "/address/common_address_activity")
class CommonAddressActivity : BaseActivity() {

    /**
     * Built on first use with this activity; the presenter property simply returns it.
     */
    private val presenterLazy by lazy { CommonAddressPresenter(this) }
    private val presenter: CommonAddressPresenter
        get() = presenterLazy

    /**
     * Assigned in initView and null before that, which the result-count observer tolerates through
     * safe calls.
     */
    private var searchInputView: SearchAddressInputView? = null
    private var addressListView: CommonAddressListview? = null
    private lateinit var btnAddAddress: TextView

    private fun observeSearchState() {
        // Registered before setContentView with this activity as lifecycle owner, so values arrive
        // only while the activity is active.
        presenter.getListviewState().getResultCount().observe(this) {
            // Negative counts are ignored. For any other count, if the input is empty the saved
            // list is shown again, so a search that finishes after the text was cleared does not
            // leave its results in place, and loading is hidden either way.
            if (it >= 0) {
                searchInputView?.let { input ->
                    if (TextUtils.isEmpty(input.searchString)) {
                        presenter.showCommonAddressList()
                    }
                    input.hideLoading()
                }
            }
        }
    }

    /**
     * 设置窗口宽高占满
     */
    private fun setFullWidthWindow() {
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        val addressParam = AddressParam()
        // Without extras no init params reach the presenter, but the list is still bound and
        // loaded below.
        intent.extras?.let {
            var mPoiLocation: AddressLocationBean? = it.getParcelable("AddressLocationBean")
            // Bundle.getInt yields 0 for absent keys, so a missing address type or send type
            // becomes 0.
            val addressType = it.getInt("AddressType")
            val sendType = it.getInt("SendType")
            // When no location is supplied, the last known city and coordinates from AppLocation
            // are used.
            if (mPoiLocation == null) {
                mPoiLocation = AddressLocationBean()
                mPoiLocation.cityId = AppLocation.getInstance().getLastCityId()
                mPoiLocation.cityName = AppLocation.getInstance().getLastCity()
                mPoiLocation.latLng =
                    LatLng(
                        AppLocation.getInstance().getLastLatitude(),
                        AppLocation.getInstance().getLastLongitude()
                    )
            }
            addressParam.setAddressLocationBean(mPoiLocation)
            addressParam.setAddressType(addressType)
            addressParam.setSendType(sendType)
            presenter.setInitParams(addressParam)
        }
        // The list view and the presenter share one state object, so the view reflects whatever
        // the presenter loads or searches.
        addressListView!!.setListviewState(presenter.getListviewState())
        presenter.loadCommonAddress()
        searchInputView!!.hideLoading()
        // Starts with empty search text and the loading indicator hidden.
        searchInputView!!.bindData("", "", null)
    }

    /**
     * 初始化view
     */
    private fun initView() {
        findViewById<AppBar>(R.id.app_bar)
            .setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
                override fun onHeadViewClick(type: Int, view: View?) {
                    // Only the back type is handled, and AddressUtil.beforeFinish runs before the
                    // activity closes.
                    if (type == finals.head.AppBar.TYPE_BACK) {
                        AddressUtil.beforeFinish(this@CommonAddressActivity)
                        finish()
                    }
                }
            })
        btnAddAddress = findViewById<View>(R.id.btn_add_address) as TextView
        // The add button passes null to the presenter.
        btnAddAddress.setOnClickListener { presenter.addAddress(null) }
        searchInputView = findViewById(R.id.searchAddressInputView)
        addressListView = findViewById(R.id.commonAddressListview)
        searchInputView!!.setHint(resources.getString(R.string.uufreight_search_com_tips))
        searchInputView!!.setOnIputDataChangeListener(object :
            SearchAddressInputView.OnInputDataChangeListener {
            override fun onTextChanged2(filterStr: String?) {
                // Every text change records the key first and resets the indicator; an empty key
                // restores the saved list, and any other key shows loading and searches.
                presenter.setSearchKey(filterStr)
                searchInputView!!.hideLoading()
                if (TextUtils.isEmpty(filterStr)) {
                    presenter.showCommonAddressList()
                } else {
                    searchInputView!!.showLoading()
                    presenter.search(filterStr)
                }
            }

            override fun onSearch(searchKey: String?) {
                // An explicit search with empty text only shows a toast; otherwise the keyboard is
                // hidden and loading restarts before the search.
                if (TextUtils.isEmpty(searchKey)) {
                    ContactUtil.showToast(this@CommonAddressActivity, "请输入搜索内容")
                } else {
                    hideSoftKeyInput()
                    searchInputView!!.hideLoading()
                    searchInputView!!.showLoading()
                    presenter.search(searchKey)
                }
            }
        })
        // List events are passed to the presenter unchanged; onEmpty does nothing and onRefresh
        // reloads the saved addresses.
        addressListView!!.setOnSearchAddressCallback(object :
            CommonAddressListview.OnSearchAddressCallback {
            override fun onItemSelected(searchResultItem: SearchResultItem) {
                presenter.onItemSelected(searchResultItem)
            }

            override fun onItemDelete(v: View?, position: Int, searchResultItem: SearchResultItem) {
                presenter.onItemDelete(searchResultItem)
            }

            override fun onItemChildClick(v: View?, position: Int, searchResultItem: SearchResultItem) {
                presenter.onItemChildClick(v, position, searchResultItem)
            }

            override fun onItemClick(v: View?, position: Int, searchResultItem: SearchResultItem) {
                presenter.onItemClick(v, position, searchResultItem)
            }

            override fun onItemLongClick(v: View?, position: Int, searchResultItem: SearchResultItem) {
                presenter.onItemLongClick(position, searchResultItem)
            }

            override fun onEmpty() {}
            override fun onRefresh() {
                presenter.loadCommonAddress()
            }

            override fun onItemAction(
                v: View,
                searchResultItem: SearchResultItem,
                itemAction: Int
            ) {
                presenter.onItemAction(v, searchResultItem, itemAction)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK counts: request 121 reloads the saved list, and request 33 passes the
        // returned Intent to this activity's caller and closes it; other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 121) {
            presenter.loadCommonAddress()
        } else if (resultCode == RESULT_OK && requestCode == 33) {
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Views must exist from initView before initData dereferences them.
        observeSearchState()
        setContentView(R.layout.freight_activity_common_adrress)
        setFullWidthWindow()
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released after the base teardown, and any loading indicator is hidden.
        presenter.release()
        searchInputView?.hideLoading()
    }

    override fun getPageId(): Int {
        return 9
    }
}
