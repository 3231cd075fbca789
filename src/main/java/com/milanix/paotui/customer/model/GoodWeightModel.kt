package com.milanix.paotui.customer.model

import java.math.BigDecimal

/**
 * A weight of the goods the user may choose on the add-order page, as the price answer lists
 * them: the weight in kilograms and the fee it adds to the price.
 */
class GoodWeightModel @JvmOverloads constructor(
    /** Weight in kilograms. */
    var weight: Int = 0,
    /** Fee the weight adds, in yuan; 0 adds none. */
    var extraFee: Double = 0.0
) {
    /** Kilograms beyond the first weight, which the extra fee is for; 0 within it. */
    var extraWeight: Int = 0

    /** What the weight pickers show; the weight with its fee when the server gives none. */
    var title: String? = null
        get() = if (field.isNullOrEmpty()) displayText else field

    /** Icons of the weight in the weight row, unselected and selected; "" for none. */
    var icon: String? = ""
    var selectedIcon: String? = ""

    /** The weight's name, e.g. "5公斤". */
    fun getWeightName(): String = getWeightText()

    /** The weight alone, e.g. "5公斤". */
    fun getWeightText(): String = "${weight}公斤"

    /** The weight with the fee it adds, e.g. "10公斤(+¥4)"; just the weight when it adds none. */
    val displayText: String
        get() = if (extraFee > 0) {
            getWeightText() + "(+¥" + BigDecimal.valueOf(extraFee).stripTrailingZeros().toPlainString() + ")"
        } else {
            getWeightText()
        }

    /** What the U-style weight row shows: [title]. */
    val text: String?
        get() = title
}
