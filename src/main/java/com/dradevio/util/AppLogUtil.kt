package com.dradevio.util

/**
 * The fragments' name for the event log.
 */
typealias AppLogUtil = AppLogger
