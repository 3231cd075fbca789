package com.dradevio.utils

import com.dradevio.util.OrderTypeUtil

/**
 * Checks on orders started from the home page.
 */
object OrderCheckUtil {

    /**
     * true for kinds placed straight from the user's address, without picking a second one:
     * queueing and help with anything (both happen where the user is).
     */
    @JvmStatic
    fun isDirectOrder(sendType: Int, subSendType: Int): Boolean {
        return sendType == OrderTypeUtil.TYPE_QUEUE || sendType == OrderTypeUtil.TYPE_HELP
    }
}
