/*
 * Shows a list of address search results passed in through the intent and lets the user report one
 * of them as a wrong location. onCreate inflates the layout, then initView binds the app bar and
 * the list, then initData loads the list with a MapAddressState built from the passed
 * CompleteAddressDataBean and the passed SearchResultItem list. Tapping a result opens a web page
 * for result with request code 65, filled with that item's city, district, name, address and
 * coordinates. An OK result for that code closes this screen as well.
 */
package com.dradevio.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.alvirel.util.FinalsDialogHelper
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.address.R
import com.dradevio.bean.CompleteAddressDataBean
import com.dradevio.bean.MapAddressState
import com.dradevio.util.ActivityLauncher
import com.dradevio.view.ReportAddressListView
import finals.head.AppBar
import v2.Route

/**
 * 上报地址选择页面
 */
@Route(path = "/address/address_report_list_activity")
class ReportAddrListActivity : BaseActivity() {

    private lateinit var appBar: AppBar

    private lateinit var addressListView: ReportAddressListView

    private fun initData() {
        // Both extras must be present: if either the address bean or the result list is missing,
        // nothing is loaded and the list stays empty.
        intent.getParcelableExtra<CompleteAddressDataBean>("CompleteAddressDataBean")?.also { oldAddressBean ->
            intent.getParcelableArrayListExtra<SearchResultItem>("AddressList")?.also {
                MapAddressState(this).also { mapState ->
                    mapState.setAddressBean(oldAddressBean)
                    addressListView.setSearchParam(mapState)
                    addressListView.addSearchResults(it)
                }
            }
        }
    }

    private fun initView() {
        appBar = findViewById(R.id.app_bar)
        // Every head view click closes the page, whatever its type value.
        appBar.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, v: View?) {
                finish()
            }
        })
        addressListView = findViewById(R.id.address_list)
        addressListView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                addressListView?.apply {
                    // The clicked position counts list header rows, so the header count is
                    // subtracted to get the result index; with one header, position 3 reads result
                    // 2. A null result starts nothing.
                    getSearchResult(position - this.refreshableView.headerViewsCount)?.also { spiItem ->
                        hashMapOf<String, String>(
                            "{\$type}" to "edit",
                            "{\$addresscity}" to "${spiItem.cityName}",
                            "{\$addresscounty}" to "${spiItem.district}",
                            "{\$addresstitle}" to "${spiItem.name}",
                            "{\$addressnote}" to "${spiItem.address}",
                            "{\$addresslng}" to "${spiItem.parseLongitude()}",
                            "{\$addresslat}" to "${spiItem.parseLatitude()}"
                        ).also {
                            // The map keys are placeholder tokens handed to buildWebIntent
                            // together with the error page address. Values go through string
                            // templates, so a null field becomes the text "null". Request code 65
                            // is the one onActivityResult checks.
                            ActivityLauncher.startActivityForResult(
                                this@ReportAddrListActivity,
                                FinalsDialogHelper.buildWebIntent(
                                    this@ReportAddrListActivity, "现有地点错误",
                                    appHelper.urlConfig.getAddressErrorUrl(),
                                    it
                                ), 65
                            )
                        }
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the report page closes this list; a cancelled or failed report
        // keeps it open for another choice.
        if (Activity.RESULT_OK == resultCode){
            if (65 == requestCode){
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_address)
        // initView must run first because initData uses the lateinit addressListView it assigns.
        initView()
        initData()
    }
}
