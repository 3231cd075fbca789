package com.dradevio.bean

import com.milanix.paotui.customer.model.SearchResultItem

/**
 * 完善地址页的一端地址配置：下单类型、由哪一端打开、是否自动填入已有地址，以及上次使用的起点与终点。
 */
class AddressBean {
    /** 下单类型（[com.dradevio.util.OrderTypeUtil] 的类型），特殊类型须填姓名和备注 */
    var addressType: Int = 0

    /** 打开页面的一端：1 起点，2 终点，0 地址簿 */
    var sourceType: Int = 0

    /** 打开时把已有地址填进输入框 */
    var isAutoFill: Boolean = true

    /** 地址已固定（无需联系电话） */
    var isFixedAddress: Boolean = false

    /** 页面标题 */
    var title: String? = ""

    /** 上次使用的起点地址 */
    var sendItem: SearchResultItem? = null

    /** 上次使用的终点地址 */
    var receiveItem: SearchResultItem? = null
}
