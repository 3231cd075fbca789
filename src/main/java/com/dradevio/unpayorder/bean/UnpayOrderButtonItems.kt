package com.dradevio.unpayorder.bean

import com.dradevio.bean.BottomButtonItem

/**
 * The four buttons under the unpaid order's state card. Each button's id is also its view tag and
 * the action number that UnpayOrderFragmentPresenter.onOrderActionClick handles.
 */
object UnpayOrderButtonItems {
    /** 查看订单详情 */
    const val ACTION_DETAIL = 1

    /** 取消订单 (shown only while cancelling returns money) */
    const val ACTION_CANCEL = 2

    /** 立即支付; its title is a countdown while client pay is offered */
    const val ACTION_PAY = 3

    /** 订单跟踪 */
    const val ACTION_TRACK = 4

    private val titles = mapOf(
        ACTION_DETAIL to "订单详情",
        ACTION_CANCEL to "取消订单",
        ACTION_PAY to "立即支付",
        ACTION_TRACK to "订单跟踪"
    )

    /** Title of the button with this action, "" for an unknown action. */
    fun titleOf(action: Int): String = titles[action] ?: ""

    fun firstButton(): BottomButtonItem = BottomButtonItem(ACTION_DETAIL, titleOf(ACTION_DETAIL), 0, 0)

    fun secondButton(): BottomButtonItem = BottomButtonItem(ACTION_CANCEL, titleOf(ACTION_CANCEL), 0, 0)

    /** View type 1: the layout whose title view counts down. */
    fun thirdButton(): BottomButtonItem = BottomButtonItem(ACTION_PAY, titleOf(ACTION_PAY), 0, 1)

    fun fourthButton(): BottomButtonItem = BottomButtonItem(ACTION_TRACK, titleOf(ACTION_TRACK), 0, 0)
}
