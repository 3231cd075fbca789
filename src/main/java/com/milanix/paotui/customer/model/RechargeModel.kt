/*
 * Holds the fixed amounts and maps a typed amount to an item, exact match first.
 */
package com.milanix.paotui.customer.model

/**
 * 充值页的金额配置：可选的充值金额，以及“其他金额”允许的最低金额（0 表示不提供其他金额）
 */
open class RechargeModel {

    private var rechargeList: ArrayList<RechargeItem>? = ArrayList()

    private var minOtherAmount: Int = 0

    /**
     * A null list reads as empty.
     */
    fun getRechargeList(): List<RechargeItem> = rechargeList ?: emptyList()

    fun getMinOtherAmount(): Int = minOtherAmount

    /**
     * 输入的金额对应的充值项：与某一固定金额相同时为该项，否则（不低于最低金额时）为一个以该金额充值的新项；
     * 低于最低金额时为 null
     */
    fun findItemByAmount(amount: Double): RechargeItem? {
        getRechargeList().firstOrNull { it.amount == amount }?.let { return it }
        // With a minimum of 10, typing 5 gives null and 20 gives a new item, while a zero minimum
        // turns other amounts off.
        if (minOtherAmount == 0 || amount < minOtherAmount) return null
        return RechargeItem().apply {
            this.amount = amount
            rechargeName = "其他金额"
        }
    }
}
