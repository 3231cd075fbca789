package com.dradevio.bean

/**
 * One row of a fee standard: what is charged ([key]) and how much ([value]).
 */
class MoneyStandardBean {
    var key: String? = ""
    var value: String? = ""
}
