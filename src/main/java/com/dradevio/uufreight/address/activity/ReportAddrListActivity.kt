/*
 * Shows address search results passed in the intent and lets the user report one as wrong. Tapping
 * a row fills placeholder keys for the address-error web page with that row's fields, then opens
 * it for a result with request code 65. When that page returns RESULT_OK, this screen finishes
 * too. The list is filled only when both the CompleteAddressDataBean and the AddressList extras
 * are present.
 */
package com.dradevio.uufreight.address.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dradevio.uufreight.address.R
import com.dradevio.uufreight.address.view.ReportAddressListView
import com.dradevio.uufreight.aidl.model.SearchResultItem
import com.dradevio.uufreight.bean.common.CompleteAddressDataBean
import com.dradevio.uufreight.system.activity.BaseActivity
import com.dradevio.uufreight.system.util.WebUrlUtil
import com.dradevio.uufreight.ui.view.header.AppBar
import com.dradevio.uufreight.util.common.ActivityLauncher
import routing.RouteAnnotation
import selection.AddressSelection
import java.util.HashMap

@RouteAnnotation(path = "/address/address_report_list_activity")
class ReportAddrListActivity : BaseActivity() {
    private var appBar: AppBar? = null
    private var addressListView: ReportAddressListView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.freight_activity_report_address)
        initView()
        initData()
    }

    /**
     * Only an OK result from the request code 65 launch closes this screen; canceled results or
     * other codes leave it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 65) {
                finish()
            }
        }
    }

    private fun initView() {
        appBar = findViewById(R.id.app_bar)
        // Every head-view click finishes the screen, whatever its type.
        appBar!!.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, head: View?) {
                finish()
            }
        })
        addressListView = findViewById(R.id.address_list)
        addressListView!!.setOnItemClickListener { _, _, position, _ ->
            val listView = addressListView
            if (listView != null) {
                // Header rows of the inner refreshable list are subtracted to turn the click
                // position into an item index. A null item is ignored.
                val selectItem = listView.getItem(position - listView.refreshableView.headerViewsCount)
                if (selectItem != null) {
                    // Keys are literal placeholder tokens such as "{$type}"; the \$ escape stops
                    // Kotlin from treating them as string templates.
                    val map = HashMap<String, String>()
                    map["{\$type}"] = "edit"
                    map["{\$addresscity}"] = selectItem.cityName.toString()
                    map["{\$addresscounty}"] = selectItem.district.toString()
                    map["{\$addresstitle}"] = selectItem.name.toString()
                    map["{\$addressnote}"] = selectItem.address.toString()
                    map["{\$addresslng}"] = "${selectItem.parseLongitude()}"
                    map["{\$addresslat}"] = "${selectItem.parseLatitude()}"
                    val url = WebUrlUtil.buildWebIntent(this, "现有地点错误", appInstance.urlConfig.getAddressErrorUrl(), map)
                    // The request code 65 matches the check in onActivityResult.
                    ActivityLauncher.startForResult(this, url, 65)
                }
            }
        }
    }

    private fun initData() {
        val extras: Intent = intent
        val item = extras.getParcelableExtra<CompleteAddressDataBean>("CompleteAddressDataBean")
        val list = extras.getParcelableArrayListExtra<SearchResultItem>("AddressList")
        // If either extra is missing, the list is never initialized and stays empty.
        if (list != null && item != null) {
            // The selection helper receives the address bean before it is handed to the list, and
            // only then are the items appended.
            val addressSelection = AddressSelection(this)
            addressSelection.setAddressBean(item)
            addressListView!!.initWithHelper(addressSelection)
            addressListView!!.appendItems(list)
        }
    }
}
