/*
 * Groups a shop's name and address with its list of goods, which starts empty.
 */
package com.dradevio.bean

/**
 * 帮买订单的店铺信息及所购商品
 */
class ShopBean {
    var shopName: String? = ""
    var shopAddress: String? = ""

    /**
     * 所购商品
     */
    var goodsList: MutableList<GoodsBean> = ArrayList()
}
