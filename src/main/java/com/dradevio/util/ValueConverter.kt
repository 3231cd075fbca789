package com.dradevio.util

import android.content.res.Resources
import com.alvirel.bean.PayTypeInfoItem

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

    /** The ids of the pay type items, in their order. */
    @JvmStatic
    fun convert(items: List<PayTypeInfoItem>?): List<Int> = items?.map { it.payTypeId } ?: emptyList()

    /** [dp] in pixels of the screen. */
    @JvmStatic
    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
