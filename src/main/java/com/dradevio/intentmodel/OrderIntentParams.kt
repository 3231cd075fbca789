package com.dradevio.intentmodel

import com.dradevio.bean.MultiOrderPriceBean
import com.milanix.paotui.customer.model.ShopAddrList

/**
 * What the seller's add-order page hands to the page of one order
 * ([com.dradevio.util.IntentFactory.buildAddOrderIntent] to add one,
 * [com.dradevio.util.IntentFactory.getSellerMapAddIntent] to change one).
 */
class OrderIntentParams {
    /** Adding: the shop, its price rule, 0 (add), the seller type, the last order and its price token. */
    var shopAddr: ShopAddrList? = null
    var priceBean: MultiOrderPriceBean? = null
    var mode: Int = 0
    var sellerType: Int = 0
    var item: HashMap<String, String>? = null
    var priceToken: String? = null

    /** Changing: the order's map, the shop, the order's place in the list, 1 (change). */
    var sellerOrderInfo: HashMap<String, String>? = null
    var sellerShopAddr: ShopAddrList? = null
    var sellerOrderPos: Int = -1
    var type: Int = 1
}
