package com.alvirel.common

/**
 * 首页可点击条目的标记：编号和种类，点击时按种类决定打开哪一页。
 */
open class CommonItem(
    var id: Int = 0,
    var type: Int = 0
)
