package com.dradevio.intentmodel

import java.io.Serializable

/**
 * What the order track screen is opened with.
 */
data class OrderTrackParams(
    val cityCode: String?,
    val orderId: String?,
    val orderStatus: Int,
) : Serializable
