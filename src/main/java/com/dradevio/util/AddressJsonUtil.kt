package com.dradevio.util

import com.milanix.paotui.customer.model.SearchResultItem
import org.json.JSONObject

/** An address as JSON for the React Native pages, under the keys their props use. */
object AddressJsonUtil {

    /** The keys of the send-order pages' address props; an empty object for null. */
    @JvmStatic
    fun toJson(item: SearchResultItem?): JSONObject {
        val json = JSONObject()
        item ?: return json
        json.put("addressLoc", item.coordinate)
        json.put("lat", item.parseLatitude().toString())
        json.put("lng", item.parseLongitude().toString())
        json.put("addressNote", item.address)
        json.put("addressTitle", item.name)
        json.put("city", item.provinceName)
        json.put("county", item.cityName)
        json.put("linkMan", item.tagText)
        json.put("linkManMobile", item.uid)
        json.put("userNote", item.district)
        return json
    }
}
