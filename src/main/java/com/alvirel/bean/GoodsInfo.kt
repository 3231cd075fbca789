package com.alvirel.bean

import com.milanix.paotui.customer.model.SearchResultItem

/**
 * The goods a shop's web page hands to the web order page (extra "GoodsInfo", as JSON): what is
 * bought, its price and picture, whether coupons may be used on it, the tips the buyer may add,
 * whether the order needs a note, and the shops that sell it.
 */
class GoodsInfo {

    var name: String? = ""

    var iconUrl: String? = ""

    /** The goods' price, in yuan as text. */
    var price: String? = "0"

    /** 1 when coupons may be used on the goods; 0 an activity order, which takes none. */
    var couponFlag: Int = 1

    /** The tips offered, in yuan; empty for none (the tip row then hides). */
    var tipOption: ArrayList<Int>? = null

    /** 1 when the order asks the buyer for a note (the note panel shows). */
    var noteState: Int = 0

    /** The shops the goods may be bought at, with their coordinates. */
    var shopList: ArrayList<SearchResultItem>? = null
}
