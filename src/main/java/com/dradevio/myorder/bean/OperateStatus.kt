package com.dradevio.myorder.bean

/**
 * How an order-list operation button shows.
 */
object OperateStatus {
    const val Operate_Normal = 0
    const val Operate_Select = 1
    const val Operate_Unenable = 2
}
