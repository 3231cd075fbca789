package com.dradevio.util

/**
 * Turns the add-order page's values into the texts it shows.
 */
object ValueConverter {

    /** The pay type's text: 0 pay online, 1 the receiver pays; none chosen asks to choose. */
    @JvmStatic
    fun getPayTypeText(payType: Int?): String {
        return when (payType) {
            0 -> "在线支付"
            1 -> "收件人付款"
            else -> "选择支付方式"
        }
    }
}
