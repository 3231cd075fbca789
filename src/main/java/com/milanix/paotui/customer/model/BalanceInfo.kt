/*
 * Extends RechargeModel, so one object carries the balance and the amount lookup.
 */
package com.milanix.paotui.customer.model

/**
 * 充值页的数据：当前可用余额 [amount]、最低充值金额 [minAmount]、通用的充值说明，以及可选的充值金额
 */
class BalanceInfo : RechargeModel() {

    var amount: String? = "0"

    var minAmount: Int = 0

    private var tips: String? = ""

    fun getTips(): String? = tips
}
