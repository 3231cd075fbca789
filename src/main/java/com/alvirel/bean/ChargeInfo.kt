package com.alvirel.bean

/**
 * 订单计费信息
 */
class ChargeInfo {
    /**
     * 计费方式说明
     */
    var chargeDesc: String? = ""

    /**
     * 计费金额
     */
    var chargeMoney = 0.0

    /**
     * 计费规则页面地址
     */
    var chargeRuleUrl: String? = ""
}
