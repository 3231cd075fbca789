package com.dradevio.addorderui.compose

/**
 * What the address panel shows: the start and end addresses with their contact names and times,
 * whether the order carries labels, and the coupon line of the home config (null hides it).
 */
data class AddressPanelInfo(
    val startName: String? = null,
    val startAddress: String? = null,
    val startTime: String? = null,
    val endName: String? = null,
    val endAddress: String? = null,
    val endTime: String? = null,
    val hasLabels: Boolean = false,
    val couponInfo: String? = null
) {
    /** true when neither address is filled in yet. */
    fun isEmpty(): Boolean = startAddress.isNullOrEmpty() && endAddress.isNullOrEmpty()
}
