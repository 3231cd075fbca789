package com.alvirel.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.model.ShopAddrList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Saves, collects or deletes addresses of the user's address book (tag [TAG]; one field: the
 * records as a JSON array of [ShopAddrList.toJson], each with its "Action": "0" save, "1" delete,
 * "2" cancel collect, "3" collect). The answer's Body holds "List": the records saved.
 */
open class AddressRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, true, "", callback) {

    /** The records the server saved, with their ids; empty until a save succeeds. */
    var savedList: MutableList<SearchResultItem> = ArrayList()
        private set

    fun submit(dataList: List<ShopAddrList>) {
        val records = JSONArray()
        dataList.forEach { records.put(ShopAddrList.toJson(it)) }
        send(RequestBodyBuilder(TAG).add(records).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            savedList = parseList(bodyOf(mCode))
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "6103"

        /** The records of a Body's "List" as the list rows read them. */
        @JvmStatic
        fun parseList(body: JSONObject): MutableList<SearchResultItem> {
            val list = ArrayList<SearchResultItem>()
            body.optJSONArray("List")?.let { array ->
                for (i in 0 until array.length()) {
                    array.optJSONObject(i)?.let { list.add(parseRecord(it)) }
                }
            }
            return list
        }

        /**
         * One record ([ShopAddrList.toJson]'s names) as a row: the reverse of
         * [ShopAddrList.buildFromSearchResult], the record's id kept as its timestamp.
         */
        @JvmStatic
        fun parseRecord(json: JSONObject): SearchResultItem = SearchResultItem().apply {
            name = json.optString("AddressTitle")
            address = json.optString("AddressNote")
            district = json.optString("UserNote")
            coordinate = json.optString("AddressLoc")
            provinceName = json.optString("City")
            cityName = json.optString("County")
            uid = json.optString("LinkManMobile")
            tagText = json.optString("LinkMan")
            rank = json.optString("LinkManSex").toIntOrNull() ?: 2
            sortOrder = json.optString("AddressSubType").toIntOrNull() ?: 0
            pageIndex = json.optString("AddressUsedNumber").toIntOrNull() ?: 0
            distance = json.optString("IsDefault").toIntOrNull() ?: 0
            poiId = json.optString("AddTime")
            sourceType = json.optString("AddressType").toIntOrNull() ?: 1
            timestamp = json.optString("ID").toLongOrNull() ?: 0L
        }
    }
}
