package com.dradevio.homeui.bean

/**
 * Address slot codes of the home order card: the first row is the loading (sending) address,
 * the second the unloading (receiving) one. The address item shows its hints and background by
 * this code and reports it back on clicks.
 */
object AddrTypeResolver {
    const val ORDER_TYPE_FIRST = 6
    const val ORDER_TYPE_SECOND = 7

    @JvmStatic
    fun getOrderType(isFirst: Boolean, sendType: Int): Int {
        return if (isFirst) ORDER_TYPE_FIRST else ORDER_TYPE_SECOND
    }
}
