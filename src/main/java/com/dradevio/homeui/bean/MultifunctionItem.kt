package com.dradevio.homeui.bean

import com.alvirel.bean.CommonAdBean
import com.dradevio.bean.ListItem

/**
 * One function of the "more functions" grid: its position in the menu and its ad bean.
 */
class MultifunctionItem(override val id: Int, private val adBean: CommonAdBean) : ListItem {
    fun bean(): CommonAdBean = adBean
}
