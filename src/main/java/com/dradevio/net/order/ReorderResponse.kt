package com.dradevio.net.order

/**
 * The answer of the reorder check: the warning ("Tips") the confirm dialog shows before the order
 * is cancelled.
 */
class ReorderResponse(private val tips: String?) {
    fun getTips(): String? = tips
}
