/*
 * Shows a page of saved addresses with a search box above it and hands every list and search
 * action to CommonAddressViewModel. The view model's list state is bound to the list view. Its
 * result count drives the search box: when a count arrives, loading is hidden, and an empty query
 * switches back to the saved-address list. Start parameters come from the intent extras, and the
 * current location fills in when no address is passed. Results from two child screens either
 * reload the list or go straight back to this activity's caller.
 */
package com.dradevio.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.baidu.mapapi.model.LatLng
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.address.R
import com.dradevio.addressui.commonlist.CommonAddressListview
import com.dradevio.bean.AddressInitParams
import com.dradevio.bean.AddressLocationBean
import com.dradevio.process.CommonAddressViewModel
import com.dradevio.util.MapAddressHelper
import com.dradevio.view.SearchAddressInputView
import finals.head.AppBar
import v2.Route

@Route(path = "/address/common_address_activity")
class CommonAddressActivity : BaseActivity() {
    private var searchInputView: SearchAddressInputView? = null
    private var addressListView: CommonAddressListview? = null
    /**
     * Created on first use with this activity as its argument and released in onDestroy.
     */
    private val viewModel: CommonAddressViewModel by lazy { CommonAddressViewModel(this) }

    private fun observeResultCount() {
        // Registered in onCreate before the layout exists. The handler copes with that because it
        // reaches searchInputView only through a null-safe call.
        viewModel.getListviewState().getResultCount().observe(this) { count ->
            onResultCountChanged(count)
        }
    }

    /**
     * @param count 列表长度
     */
    private fun onResultCountChanged(count: Int) {
        // Negative counts are ignored. Zero or more means a load or search finished; for example,
        // a count of 0 with an empty query still re-shows the saved list.
        if (count >= 0) {
            searchInputView?.let {
                if (TextUtils.isEmpty(it.getSearchString())) {
                    viewModel.showCommonAddressList()
                }
                it.hideLoading()
            }
        }
    }

    /**
     * 设置全屏布局
     */
    private fun setFullScreenLayout() {
        // The window fills the screen in both directions.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Depends on initView having assigned both views, since the !! calls below would otherwise
     * throw. Without extras the view model gets no init params, but saved addresses still load.
     */
    private fun initData() {
        val initParams = AddressInitParams()
        val bundle = intent.extras
        if (bundle != null) {
            val addressLocationBean: AddressLocationBean? =
                bundle.getParcelable("AddressLocationBean")
            // A missing key reads as 0 for both ints.
            val addressType = bundle.getInt("AddressType")
            val sendType = bundle.getInt("SendType")
            // When no AddressLocationBean was passed, a fallback is built from the current
            // location's address, name, latitude and longitude.
            val locationBean: AddressLocationBean = addressLocationBean ?: {
                AddressLocationBean().apply {
                    address = LocationCenter.getCurrentLocation().getAddress()
                    name = LocationCenter.getCurrentLocation().getName()
                    latLng = LatLng(
                        LocationCenter.getCurrentLocation().getLatitude(),
                        LocationCenter.getCurrentLocation().getLongitude()
                    )
                }
            }()
            initParams.setAddressLocationBean(locationBean)
            initParams.setAddressType(addressType)
            initParams.setSendType(sendType)
            viewModel.setInitParams(initParams)
        }
        addressListView!!.setListviewState(viewModel.getListviewState())
        viewModel.loadCommonAddress()
        searchInputView!!.hideLoading()
        // Starts with an empty query, so nothing is searched until the user types.
        searchInputView!!.setupInput("", "", null)
    }

    private fun initView() {
        findViewById<AppBar>(R.id.app_bar).setOnHeadViewClickListener { type, _ ->
            if (type == AppBar.TYPE_BACK) {
                // Type 0 is the back button. beforeFinish runs before the page closes.
                MapAddressHelper.Companion.beforeFinish(this@CommonAddressActivity)
                finish()
            }
        }
        searchInputView = findViewById(R.id.searchAddressInputView)
        addressListView = findViewById(R.id.commonAddressListview)
        searchInputView!!.setSearchHint(resources.getString(R.string.search_com_tips))
        searchInputView!!.setOnIputDataChangeListener(object : SearchAddressInputView.OnInputDataChangeListener {
            // Every change stores the key first. Clearing the text shows the saved list, and any
            // other text shows loading and searches immediately.
            override fun onTextChanged2(searchKey: String?) {
                viewModel.setSearchKey(searchKey)
                searchInputView!!.hideLoading()
                if (TextUtils.isEmpty(searchKey)) {
                    viewModel.showCommonAddressList()
                } else {
                    searchInputView!!.showLoading()
                    viewModel.search(searchKey)
                }
            }

            // Submitting an empty query only shows a toast. Otherwise the keyboard closes and the
            // search runs with loading shown.
            override fun onSearch(searchKey: String?) {
                if (TextUtils.isEmpty(searchKey)) {
                    ToastUtils.Companion.showToast(this@CommonAddressActivity, "请输入搜索内容")
                } else {
                    hideKeyboard2()
                    searchInputView!!.hideLoading()
                    searchInputView!!.showLoading()
                    viewModel.search(searchKey)
                }
            }
        })
        addressListView!!.setOnSearchAddressCallback(object : CommonAddressListview.OnSearchAddressCallback {
            override fun onAddressClick(searchResultItem: SearchResultItem) {
                viewModel.onAddressClick(searchResultItem)
            }

            override fun onEmptySearchClick() {}
            // Retrying from the empty state reloads the saved addresses.
            override fun onEmptyRetry() {
                viewModel.loadCommonAddress()
            }

            override fun onCancelCollectClick(
                v: View?,
                addressType: Int, searchResultItem: SearchResultItem
            ) {
                viewModel.cancelCollect(v, addressType, searchResultItem)
            }

            override fun onCollectClick(
                v: View?,
                addressType: Int, searchResultItem: SearchResultItem
            ) {
                viewModel.collect(v, addressType, searchResultItem)
            }

            override fun onItemLongClick(
                v: View,
                searchResultItem: SearchResultItem,
                addressType: Int
            ) {
                viewModel.onItemLongClick(v, searchResultItem, addressType)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Request 121 refreshes the saved list. Request 33 forwards its result intent to this
            // page's caller and closes the page. Other codes and cancelled results are ignored.
            resultCode == Activity.RESULT_OK && requestCode == 121 -> {
                viewModel.loadCommonAddress()
            }
            resultCode == Activity.RESULT_OK && requestCode == 33 -> {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeResultCount()
        setContentView(R.layout.activity_common_adrress)
        setFullScreenLayout()
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is released on destroy, and loading is hidden if the input view exists.
        viewModel.release()
        searchInputView?.hideLoading()
    }

    /**
     * 当前页面类型
     */
    override fun getPageType(): Int {
        return 9
    }
}
