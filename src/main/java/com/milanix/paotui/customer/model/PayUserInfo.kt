package com.milanix.paotui.customer.model

/**
 * A tip the add-tip list offers: its amount in yuan, as text (e.g. "5.00").
 */
class PayUserInfo {
    private var amount: String? = "0"

    fun getAmount(): String? = amount

    fun setAmount(amount: String?) {
        this.amount = amount
    }
}
