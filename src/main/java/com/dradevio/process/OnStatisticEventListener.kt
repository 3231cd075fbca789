package com.dradevio.process

/**
 * Hears a statistics event a view wants logged, with the event's parameters.
 */
fun interface OnStatisticEventListener {
    fun onEvent(eventKey: String, argsMap: Map<String, Any>)
}
