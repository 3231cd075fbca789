package com.dradevio.uufreight.system.util

import android.content.Context
import android.content.Intent
import com.dradevio.bean.AddressLocationBean
import com.dradevio.bean.CompleteAddressDataBean
import com.dradevio.intentmodel.IntentModel
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.uufreight.address.activity.CommonAddressActivity
import com.dradevio.uufreight.address.activity.FContactsActivity
import com.dradevio.uufreight.address.activity.MapChooseAddressActivity
import com.dradevio.uufreight.address.activity.ReportAddrListActivity
import com.milanix.paotui.customer.model.SearchResultItem

/** Intents of the freight address pages. */
object IntentHelper {

    /**
     * Picking an address on the map for the end [model] names (0 the start, 1 the end), as
     * "AddressEditIntentData"; [fromSearch] when the address search opens it (the search forwards
     * the pick to its own caller).
     */
    @JvmStatic
    fun getMapIntent(context: Context, model: IntentModel, fromSearch: Boolean): Intent {
        val data = AddressEditIntentData().apply { sendSubType = model.getAddressType() }
        return Intent(context, MapChooseAddressActivity::class.java)
            .putExtra("AddressEditIntentData", data)
    }

    /**
     * The common addresses for the end [addressType] of an order of [businessType], near [select]
     * (null: where the user is); the pick answers as "SearchResultItem".
     */
    @JvmStatic
    fun getCommonAddressIntent(context: Context, businessType: Int, addressType: Int, select: AddressLocationBean?): Intent {
        return Intent(context, CommonAddressActivity::class.java)
            .putExtra("SendType", businessType)
            .putExtra("AddressType", addressType)
            .putExtra("AddressLocationBean", select)
    }

    /** Reading the address in the picture [imagePath] under [title]; it answers the "SearchResultItem" found. */
    @JvmStatic
    fun recognizeImageIntent(context: Context, title: String?, imagePath: String?): Intent {
        return com.dradevio.util.IntentFactory.createPhotoScanIntent(context, imagePath).putExtra("PageTitle", title)
    }

    /** The freight contact picker under [title]; the contact comes back as "name" and "phoneNum". */
    @JvmStatic
    fun contactIntent(context: Context, title: String?): Intent {
        return Intent(context, FContactsActivity::class.java).putExtra("PageTitle", title)
    }

    /** Reporting a wrong place among the search results [addressList] for the address [address]. */
    @JvmStatic
    fun getAddressMapIntent(context: Context, addressList: List<SearchResultItem>?, address: CompleteAddressDataBean?): Intent {
        return Intent(context, ReportAddrListActivity::class.java)
            .putParcelableArrayListExtra("AddressList", ArrayList(addressList ?: emptyList()))
            .putExtra("CompleteAddressDataBean", address)
    }
}
