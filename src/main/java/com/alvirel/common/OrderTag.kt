package com.alvirel.common

/**
 * 首页多笔订单汇总的标记：[type] 1 有待支付订单，2 订单都还未取件，0 其他进行中。
 */
class OrderTag(id: Int, type: Int) : CommonItem(id, type)
