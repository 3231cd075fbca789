package com.dradevio.order.utils

import com.dradevio.util.SendTypeNames

/**
 * Checks on an order's kind (send type) for the add-order page's note.
 */
object SendTypeChecker {

    /** The note box's hint of [sendType], when the goods type gives none. */
    @JvmStatic
    fun getNoteHint(sendType: Int): String = SendTypeNames.getHint(sendType)
}
