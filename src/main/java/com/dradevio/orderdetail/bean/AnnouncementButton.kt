/*
 * Builds the BottomButtonItems for the announcement carousel. Each item has an id equal to its
 * page index, a title and a button text. getButtonName() maps an index to its tracking name
 * through NAMES, so the order of NAMES must match the constants.
 */
package com.dradevio.orderdetail.bean

import com.dradevio.bean.BottomButtonItem

/**
 * 订单详情顶部轮播公告的条目。条目 id 即点击时回调的页码：
 * 0 安全提示，1 号码保护，2 已投保，3 备注
 */
object AnnouncementButton {
    const val CONTENT = 0
    const val PHONE = 1
    const val TAG = 2
    const val REMARK = 3

    private val NAMES = arrayOf("安全提示", "号码保护", "已投保", "备注")

    /**
     * 埋点用的按钮名，未知页码为空
     */
    @JvmStatic
    fun getButtonName(index: Int): String = NAMES.getOrElse(index) { "" }

    private fun item(id: Int, title: String?, buttonText: String): BottomButtonItem {
        // A null title becomes "", and the two other constructor numbers are fixed at 0.
        val item = BottomButtonItem(id, title ?: "", 0, 0)
        item.buttonText = buttonText
        return item
    }

    @JvmStatic
    fun createContentItem(content: String?): BottomButtonItem = item(CONTENT, content, "")

    @JvmStatic
    fun createPhoneItem(phone: String?): BottomButtonItem =
        item(PHONE, "已开启号码保护，跑男联系您时显示 $phone", "分享")

    @JvmStatic
    fun createTagItem(): BottomButtonItem = item(TAG, "您的订单已投保，放心寄送", "查看")

    @JvmStatic
    fun createRemarkItem(remark: String?): BottomButtonItem = item(REMARK, remark, "积分商城")
}
