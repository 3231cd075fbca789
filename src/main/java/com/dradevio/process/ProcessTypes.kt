package com.dradevio.process

import com.dradevio.util.OrderTypeUtil

/**
 * The home page's order steps. Page 6 edits the card's first row, page 7 its second; the sub type
 * tells the address page which end of the order that is.
 */
object ProcessTypes {
    /** 地图侧地址 */
    const val PAGE_MAP_ADDRESS = 6

    /** 非地图侧地址 */
    const val PAGE_NON_MAP_ADDRESS = 7

    /** 起点 */
    const val SUB_START = 0

    /** 终点 */
    const val SUB_END = 1

    /**
     * The end of the order edited on page [type] for an order of [sendType]: the map side is the
     * end for kinds that bring something to the user ([OrderTypeUtil.isReversedType]), else the
     * start; the other page edits the other end. The home card's first row (page 6) shows the map
     * side, or the other side for kinds it swaps ([OrderTypeUtil.isSwapAddress]: 帮我取, whose
     * first row is the pick-up place, the start).
     */
    @JvmStatic
    fun resolveSubType(type: Int, sendType: Int): Int {
        val mapSide = if (OrderTypeUtil.isReversedType(sendType)) SUB_END else SUB_START
        val firstRow = if (OrderTypeUtil.isSwapAddress(sendType)) SUB_END - mapSide else mapSide
        return if (type == PAGE_NON_MAP_ADDRESS) SUB_END - firstRow else firstRow
    }
}
