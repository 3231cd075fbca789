/*
 * Holds one page of entries, built from pageType and childList. Every derived value reads one of
 * those two.
 */
package com.dradevio.bean

import com.alvirel.bean.CommonAdBean

/**
 * 金刚区的一页：第几页、版式（[getMode]：0 大图标，1 小图标）和这一页的入口，每行五个。
 */
data class KingAreaPage(
    val pageIndex: Int,
    val pageType: Int,
    val childList: List<CommonAdBean>
) {
    /** 行数：每行五个入口，例如 7 个是 2 行。 */
    val type: Int
        get() = (childList.size + ROW_SIZE - 1) / ROW_SIZE

    /** 大图标页 */
    val isLarge: Boolean
        get() = pageType == 0

    fun getList(): List<CommonAdBean> = childList

    fun getMode(): Int = pageType

    private companion object {
        /**
         * type rounds up by this size: 0 entries give 0 rows, 5 give 1 and 6 give 2.
         */
        const val ROW_SIZE = 5
    }
}
