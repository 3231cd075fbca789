package com.dradevio.addorderui.view.bean

import com.dradevio.bean.ListItem

/**
 * One row of the insurance list: the goods-value title, the price to pay and the struck-through
 * original price (empty when no discount applies).
 */
class InsuranceItem(
    val title: String,
    val price: String,
    val originalPrice: String
) : ListItem {

    /** Position in the goods-value list of the goods type; reported back on a click. */
    var index = 0

    /** Whether this row is the goods value chosen on the order. */
    var selected = false

    /** true for the row of a goods value the user typed in. */
    var custom = false

    override val id: Int
        get() = index
}
