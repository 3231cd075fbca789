package com.dradevio.react.util

import android.os.Bundle
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * Converts addresses between the React Native pages and the app. The page's keys are those the
 * send-order pages receive as props (addressLoc "lng,lat", addressTitle, addressNote, city,
 * county, linkMan, linkManMobile, userNote), plus lat and lng.
 */
object RNAddressConverter {

    fun getStringOrDefault(map: ReadableMap?, key: String, default: String?): String? {
        if (map == null || !map.hasKey(key)) return default
        return map.getString(key) ?: default
    }

    fun mapToSearchResultItem(map: ReadableMap?): SearchResultItem? {
        map ?: return null
        return SearchResultItem().apply {
            coordinate = getStringOrDefault(map, "addressLoc", "")
            if (coordinate.isNullOrEmpty()) {
                val lat = getStringOrDefault(map, "lat", "")
                val lng = getStringOrDefault(map, "lng", "")
                if (!lat.isNullOrEmpty() && !lng.isNullOrEmpty()) coordinate = "$lng,$lat"
            }
            name = getStringOrDefault(map, "addressTitle", "")
            address = getStringOrDefault(map, "addressNote", "")
            provinceName = getStringOrDefault(map, "city", "")
            cityName = getStringOrDefault(map, "county", "")
            tagText = getStringOrDefault(map, "linkMan", "")
            uid = getStringOrDefault(map, "linkManMobile", "")
            district = getStringOrDefault(map, "userNote", "")
        }
    }

    /** The common address a page picked for the home: as mapToSearchResultItem, ranked a home address. */
    fun mapToHomeSearchResultItem(map: ReadableMap?): SearchResultItem? =
        mapToSearchResultItem(map)?.apply { rank = 0 }

    /** The position of [map] (lat, lng, city, county) as the location extras the app's pages read. */
    fun mapToLocationBundle(map: ReadableMap?): Bundle {
        val bundle = Bundle()
        map ?: return bundle
        val item = mapToSearchResultItem(map)
        bundle.putDouble("lat", item?.parseLatitude() ?: 0.0)
        bundle.putDouble("lng", item?.parseLongitude() ?: 0.0)
        bundle.putString("city", getStringOrDefault(map, "city", ""))
        bundle.putString("county", getStringOrDefault(map, "county", ""))
        return bundle
    }

    fun searchResultItemToMap(item: SearchResultItem?): WritableMap {
        val map = WritableNativeMap()
        item ?: return map
        map.putString("addressLoc", item.coordinate)
        map.putString("lat", item.parseLatitude().toString())
        map.putString("lng", item.parseLongitude().toString())
        map.putString("addressTitle", item.name)
        map.putString("addressNote", item.address)
        map.putString("city", item.provinceName)
        map.putString("county", item.cityName)
        map.putString("linkMan", item.tagText)
        map.putString("linkManMobile", item.uid)
        map.putString("userNote", item.district)
        return map
    }

    /** Adds the location extras of [bundle] to [map]. */
    fun appendLocationBundle(bundle: Bundle?, map: WritableMap) {
        bundle ?: return
        map.putDouble("locationLat", bundle.getDouble("lat"))
        map.putDouble("locationLng", bundle.getDouble("lng"))
        map.putString("locationCity", bundle.getString("city"))
        map.putString("locationCounty", bundle.getString("county"))
    }
}
