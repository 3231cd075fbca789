package com.dradevio.myorder.bean

/**
 * One operation button of an order row in the order list: its text and whether it shows
 * selected, disabled or normal ([OperateStatus]).
 */
class OrderDetailBean(
    private val text: String?,
    private val status: Int = OperateStatus.Operate_Normal,
) {
    fun buttonText(): String? = text

    fun operateStatus(): Int = status
}
