package com.alvirel.bean

import com.dradevio.system.app.AppInstance
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The arrival times the add-order page promises for a priced route.
 */
class FeeCalculator {

    companion object {
        /** When each route was first priced with a coupon: the promise then stays put. */
        private val fixedStarts = HashMap<String, Long>()

        /**
         * The clock time ("HH:mm") [timeMinutes] after now. With a coupon the promise is fixed
         * at the time the route ([routeId]) was first priced, so it doesn't move while the page
         * stays open; without one it follows the clock.
         */
        @JvmStatic
        fun calculate(app: AppInstance, routeId: String?, timeMinutes: Int, hasCoupon: Boolean): String {
            val now = app.appConfig.currentTime()
            val start = if (hasCoupon && !routeId.isNullOrEmpty()) {
                synchronized(fixedStarts) { fixedStarts.getOrPut(routeId) { now } }
            } else {
                now
            }
            val arrive = start + timeMinutes.coerceAtLeast(0) * 60_000L
            return SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(arrive))
        }
    }
}
