package com.dradevio.bean

import com.milanix.paotui.customer.model.SearchResultItem

/**
 * 完善地址页的数据：页面配置 [bean]，以及两端（起点 [sendEntry]、终点 [receiveEntry]）已有的地址。
 */
class CompleteAddressPageData(val bean: AddressBean) {

    /** 一端已有的地址，没有时 item 为 null */
    class Entry(var item: SearchResultItem?)

    var sendEntry: Entry? = null
    var receiveEntry: Entry? = null
}
