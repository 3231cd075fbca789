package com.milanix.paotui.customer.model

/**
 * 物品类型：帮买/帮送下单时可选的一类物品，首页快捷入口也由它生成。
 */
class GoodType {
    var code: String? = "0"
    var title: String? = ""
    var subtitle: String? = ""
    var iconUrl: String? = ""
    var remark: String? = ""
}
