package com.dradevio.uufreight.address.process

import android.app.Activity
import android.content.Intent
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.uufreight.address.activity.SearchAddressActivity
import com.dradevio.util.ActivityLauncher
import com.milanix.paotui.customer.model.SearchResultItem

/** Opens the freight address search from the complete-address page; the pick comes back under 113. */
object AddressSearchLauncher {

    /** Searches [keyword] for the end [addressType] (0 loading, 1 unloading) whose place is [item]. */
    @JvmStatic
    fun launch(activity: Activity, item: SearchResultItem?, keyword: String, addressType: Int, sourceType: Int) {
        val data = AddressEditIntentData().apply {
            sendSubType = addressType
            this.sourceType = sourceType
            if (addressType == 1) endResultItem = item else startResultItem = item
        }
        val intent = Intent(activity, SearchAddressActivity::class.java)
            .putExtra("AddressEditIntentData", data)
            .putExtra("SearchKey", keyword)
        ActivityLauncher.startForResult(activity, intent, REQUEST_SEARCH)
    }

    private const val REQUEST_SEARCH = 113
}
