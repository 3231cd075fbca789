package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.model.ShopAddrList
import org.json.JSONObject

/**
 * The user's shops: the address book's records of one type (3, the shop addresses), a page at a
 * time (tag [TAG]: type, page from 1, page size). The answer's Body holds "List" of records
 * ([ShopAddrList.toJson]'s names).
 */
class ShopListRequest(
    context: Context?,
    showDialog: Boolean,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, showDialog, true, "", callback) {

    /** The shops of the page loaded; empty until an answer arrives. */
    var shopList: List<ShopAddrList> = emptyList()
        private set

    fun execute(addressType: Int, page: Int) {
        send(RequestBodyBuilder(TAG).add(addressType).add(page).add(PAGE_SIZE).toString())
    }

    /** The same as [execute]. */
    fun start(addressType: Int, page: Int) = execute(addressType, page)

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val list = ArrayList<ShopAddrList>()
            bodyOf(mCode).optJSONArray("List")?.let { array ->
                for (i in 0 until array.length()) {
                    array.optJSONObject(i)?.let { list.add(parseShop(it)) }
                }
            }
            shopList = list
        }
        return super.parseResponse(mCode)
    }

    /** One record, the reverse of [ShopAddrList.toJson]. */
    private fun parseShop(json: JSONObject) = ShopAddrList().apply {
        shopId = json.optString("ID")
        addressTitle = json.optString("AddressTitle")
        addressNote = json.optString("AddressNote")
        userNote = json.optString("UserNote")
        addressLoc = json.optString("AddressLoc")
        city = json.optString("City")
        county = json.optString("County")
        addressType = json.optString("AddressType")
        addressSubType = json.optString("AddressSubType")
        isDefault = json.optString("IsDefault", "0")
        linkMan = json.optString("LinkMan")
        linkManSex = json.optString("LinkManSex", "2")
        linkManMobile = json.optString("LinkManMobile")
        addressUsedNumber = json.optString("AddressUsedNumber", "0")
        addTime = json.optString("AddTime")
        addressLabel = json.optString("AddressLabel")
    }

    companion object {
        const val TAG = "6102"
        private const val PAGE_SIZE = 20
    }
}
