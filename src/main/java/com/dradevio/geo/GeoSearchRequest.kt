package com.dradevio.geo

import com.baidu.mapapi.model.LatLng

/**
 * A search around [latLng], with what is known of the place there already (its city, province,
 * name and address). [isValid] once an address is known.
 */
class GeoSearchRequest(
    val latLng: LatLng,
    val cityName: String? = null,
    val provinceName: String? = null,
    val poiName: String? = null,
    val addressText: String? = null
) {
    val isValid: Boolean
        get() = !addressText.isNullOrEmpty()
}
