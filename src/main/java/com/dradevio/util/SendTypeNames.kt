package com.dradevio.util

import android.content.Context

/**
 * The texts of the add-order page that depend on the order's kind (send type, see OrderTypeUtil):
 * the page's title, the pay button, the note's hint and the time row.
 */
object SendTypeNames {

    /** The page title of [sendType]; null for a kind the page doesn't serve. */
    @JvmStatic
    fun getSendTypeName(sendType: Int): String? {
        return when (sendType) {
            0, 18 -> "帮我送"
            1 -> "帮我买"
            3 -> "帮我取"
            4 -> "帮我排队"
            5, 7 -> "帮帮"
            11 -> "企业帮我送"
            12 -> "企业帮我取"
            else -> null
        }
    }

    /** The same as [getSendTypeName]. */
    @JvmStatic
    fun getName(sendType: Int): String? = getSendTypeName(sendType)

    /** The pay button's text for [sendType]. */
    @JvmStatic
    fun getName(context: Context?, sendType: Int): String {
        return when (sendType) {
            1 -> "立即购买"
            4 -> "立即排队"
            5, 7 -> "立即呼叫"
            else -> "立即下单"
        }
    }

    /** The note box's hint for [sendType]. */
    @JvmStatic
    fun getHint(sendType: Int): String {
        return when (sendType) {
            1 -> "请输入要买的商品，如：一瓶矿泉水"
            4 -> "请输入排队的地点和事项"
            5, 7 -> "请描述需要帮忙的事情"
            else -> "请输入物品信息、特殊要求等"
        }
    }

    /** The time row's title (index 0) and hint (index 1) for [sendType]. */
    @JvmStatic
    fun getTexts(sendType: Int): Array<String> {
        return when (sendType) {
            1 -> arrayOf("购买时间", "请选择购买时间")
            4 -> arrayOf("排队时间", "请选择排队时间")
            5, 7 -> arrayOf("服务时间", "请选择服务时间")
            else -> arrayOf("取件时间", "请选择取件时间")
        }
    }

    /**
     * The chosen time for [sendType]: [instantTime] minutes from now, 0 or less meaning right
     * away, e.g. 0 gives 立即取件 and 30 gives 30分钟后取件.
     */
    @JvmStatic
    fun getTimeText(sendType: Int, instantTime: Int): String {
        val action = when (sendType) {
            1 -> "购买"
            4 -> "排队"
            5, 7 -> "服务"
            else -> "取件"
        }
        return if (instantTime <= 0) "立即$action" else "${instantTime}分钟后$action"
    }
}
