/*
 * Holds the city and address of a geocoding search; each setter stores its value and returns this
 * builder, so calls chain.
 */
package com.dradevio.geo

/**
 * 地理编码请求：在城市 [city] 内查找地址 [address] 的坐标。
 */
class GeoRequestBuilder {
    var city: String? = null
        private set
    var address: String? = null
        private set

    fun city(city: String?): GeoRequestBuilder {
        this.city = city
        return this
    }

    fun address(address: String?): GeoRequestBuilder {
        this.address = address
        return this
    }
}
