package com.dradevio.bean

/**
 * One page-tracking record: which page, what happened (-1 enter, -2 leave), the page it came
 * from and the times measured. Made with [Builder].
 */
class TrackParams private constructor(builder: Builder) {
    val pageId: Int = builder.pageId
    val eventCode: Int = builder.eventCode
    val fromPageId: Int = builder.fromPageId
    val duration: Long = builder.duration
    val startTime: Long = builder.startTime
    val pauseTime: Long = builder.pauseTime
    val pageInfo: String? = builder.pageInfo
    val sourceInfo: String? = builder.sourceInfo
    val orderId: String? = builder.orderId
    val scene: Int = builder.scene
    val eventId: String? = builder.eventId
    val moneyCode: Int = builder.moneyCode
    val amount: Int = builder.amount
    val client: String? = builder.client
    val orderType: Int = builder.orderType
    val orderState: Int = builder.orderState

    /**
     * The record as event parameters; unset texts are left out.
     */
    fun toMap(): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        map["page_id"] = pageId
        map["event_code"] = eventCode
        map["from_page_id"] = fromPageId
        map["duration"] = duration
        map["start_time"] = startTime
        map["pause_time"] = pauseTime
        pageInfo?.let { map["page_info"] = it }
        sourceInfo?.let { map["source_info"] = it }
        orderId?.let { map["order_id"] = it }
        if (scene >= 0) map["scene"] = scene
        eventId?.let { map["event_id"] = it }
        if (moneyCode >= 0) map["money_code"] = moneyCode
        if (amount != 0) map["amount"] = amount
        client?.let { map["client"] = it }
        if (orderType >= 0) map["order_type"] = orderType
        if (orderState != Int.MIN_VALUE) map["order_state"] = orderState
        return map
    }

    class Builder {
        internal var pageId: Int = -1
        internal var eventCode: Int = 0
        internal var fromPageId: Int = -1
        internal var duration: Long = 0
        internal var startTime: Long = 0
        internal var pauseTime: Long = 0
        internal var pageInfo: String? = null
        internal var sourceInfo: String? = null
        internal var orderId: String? = null
        internal var scene: Int = -1
        internal var eventId: String? = null
        internal var moneyCode: Int = -1
        internal var amount: Int = 0
        internal var orderType: Int = -1
        internal var orderState: Int = Int.MIN_VALUE
        internal var client: String? = null

        fun setPageId(pageId: Int) = apply { this.pageId = pageId }

        fun setEventCode(eventCode: Int) = apply { this.eventCode = eventCode }

        /**
         * Same as [setEventCode].
         */
        fun setEventType(eventType: Int) = setEventCode(eventType)

        fun setFromPageId(fromPageId: Int) = apply { this.fromPageId = fromPageId }

        /**
         * Same as [setFromPageId].
         */
        fun setRefPageId(refPageId: Int) = setFromPageId(refPageId)

        fun setDuration(duration: Long) = apply { this.duration = duration }

        fun setDuration(duration: Int) = setDuration(duration.toLong())

        fun setStartTime(startTime: Long) = apply { this.startTime = startTime }

        fun setPauseTime(pauseTime: Long) = apply { this.pauseTime = pauseTime }

        fun setPageInfo(pageInfo: String?) = apply { this.pageInfo = pageInfo }

        fun setSourceInfo(sourceInfo: String?) = apply { this.sourceInfo = sourceInfo }

        /** The order the record is about. */
        fun setOrderId(orderId: String?) = apply { this.orderId = orderId }

        /** Where on the page it happened (e.g. 12 the price-detail pop). */
        fun setScene(scene: Int) = apply { this.scene = scene }

        /**
         * Same as [setEventCode]: -1 shown, -2 hidden, other codes the clicks.
         */
        fun setAction(action: Int) = setEventCode(action)

        /** The id of the tracked event, e.g. "01213". */
        fun setEventId(eventId: String?) = apply { this.eventId = eventId }

        /** The pay page's order kind (send type) a payment is for. */
        fun setMoneyCode(moneyCode: Int) = apply { this.moneyCode = moneyCode }

        /** The amount of the payment, in yuan. */
        fun setAmount(amount: Int) = apply { this.amount = amount }

        /** Same as [setEventCode]: the numbered event of the page. */
        fun setEventId(eventId: Int) = setEventCode(eventId)

        /** Same as [setEventId]: the id of the tracked element, e.g. "02201". */
        fun setDescription(description: String) = setEventId(description)

        /** Same as [setStartTime]: when the page was resumed. */
        fun setResumeTime(resumeTime: Long) = setStartTime(resumeTime)

        /** The kind of the order the record is about. */
        fun setOrderType(orderType: Int) = apply { this.orderType = orderType }

        /** The state of the order the record is about. */
        fun setOrderState(orderState: Int) = apply { this.orderState = orderState }

        /** The client the record comes from (see ActivityLauncher2.getClientInfo). */
        fun setClient(client: String?) = apply { this.client = client }

        /** Same as [setPageId]: the page's type. */
        fun setType(type: Int) = setPageId(type)

        /** Same as [setEventCode]: the code of the place tapped. */
        fun setPosition(position: Int) = setEventCode(position)

        /** Same as [setPageInfo]: what was tapped (e.g. the fee kind's title). */
        fun setContent(content: String?) = setPageInfo(content)

        /** Same as [setStartTime]: when the page was resumed. */
        fun setTimestamp(timestamp: Long) = setStartTime(timestamp)

        fun build(): TrackParams = TrackParams(this)
    }
}
