package com.dradevio.unpayorder.bean

/**
 * Names an unpaid-order action for the area click event, by the title of its button.
 */
object OrderActionMapper {

    /** The button title of the action; unknown actions are reported as "其他". */
    fun getLabel(actionType: Int): String {
        val title = UnpayOrderButtonItems.titleOf(actionType)
        return if (title.isEmpty()) "其他" else title
    }
}
