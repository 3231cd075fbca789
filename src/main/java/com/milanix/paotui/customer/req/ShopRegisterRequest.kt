package com.milanix.paotui.customer.req

import com.milanix.paotui.customer.model.SearchResultItem

/**
 * 商户注册表单：店铺名称、在地图上选好的店铺地址、经营类别（类别的 ID）。
 */
class ShopRegisterRequest(
    val shopName: String,
    val address: SearchResultItem,
    val businessCategory: String
)
