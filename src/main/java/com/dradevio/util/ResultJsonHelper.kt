package com.dradevio.util

import com.milanix.paotui.customer.model.SearchResultItem
import org.json.JSONObject

/**
 * The JSON texts native modules answer a React Native page's script with. An address has the keys
 * the pages send addresses with (lng, lat, addressNote, addressTitle, city, county, linkMan,
 * linkManMobile, userNote); "State" 1 marks an answer that holds what was asked for.
 */
object ResultJsonHelper {

    /** A contact picked: its name as linkMan and its phone as linkManMobile. */
    @JvmStatic
    fun contactJson(name: String?, phone: String?): JSONObject = JSONObject()
        .put("State", 1)
        .put("linkMan", name ?: "")
        .put("linkManMobile", phone ?: "")

    /** An address picked; "State" 0 when the page gave none. */
    @JvmStatic
    fun addressJson(item: SearchResultItem?): JSONObject {
        item ?: return JSONObject().put("State", 0).put("Msg", "未获取到地址")
        return AddressJsonUtil.toJson(item).put("State", 1)
    }

    /** The city and county of a position; both "" when not known. */
    @JvmStatic
    fun cityCountyJson(city: String?, county: String?): JSONObject = JSONObject()
        .put("city", city ?: "")
        .put("county", county ?: "")
}
