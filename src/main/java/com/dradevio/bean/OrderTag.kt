package com.dradevio.bean

/**
 * One tag of an order-list row's title: its [text], its [type] and the link [url] it opens
 * (empty for none).
 */
class OrderTag(val text: String?, val type: TagType, val url: String?) {

    enum class TagType {
        /** The order comes back to its start. */
        ROUND_TYPE,

        /** The order is booked for later. */
        APPOINTMENT_TYPE,

        /** When the order was placed. */
        ORDER_TIME
    }
}
