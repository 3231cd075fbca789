package com.milanix.paotui.customer.bean

/**
 * What the push settings tell the server: the push channel's type, the device's push token
 * ("0" when operating messages are off on a vendor channel) and the kinds of notices wanted, one
 * bit each (bit 0 important notices, bit 1 operating messages).
 */
class PushParams(
    val pushType: Int,
    val token: String?,
    val flag: Byte
)
