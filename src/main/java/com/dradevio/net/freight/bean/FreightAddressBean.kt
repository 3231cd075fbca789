package com.dradevio.net.freight.bean

import com.dradevio.freight.bean.FreightTransport

/**
 * The freight service at a place, as the freight home's address card shows it: the city served
 * there, whether freight is open in it ([state] 1) and the car types it offers.
 */
class FreightAddressBean(
    val cityName: String?,
    val cityId: String?,
    private val opened: Int,
    val transports: List<FreightTransport>?
) {
    /** 1 where freight is open, 0 where not. */
    fun state(): Int = opened

    /** What the card's car type menu shows: the car types. */
    fun getOrderEnterBean(): List<FreightTransport>? = transports
}
