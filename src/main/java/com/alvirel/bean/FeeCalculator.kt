package com.alvirel.bean

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.baidu.mapapi.model.LatLng
import com.dradevio.finalsmaplibs.FinalsMapView
import com.dradevio.finalsmaplibs.MapItemView
import com.dradevio.finalsmaplibs.MarkerOptions
import com.dradevio.finalsmaplibs.Overlay
import com.dradevio.finalsmaplibs.PolylineOptions
import com.dradevio.system.app.AppInstance
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The arrival times the add-order page promises for a priced route; as an instance, the route of a
 * price drawn on the map of a price detail page: its two ends, the line between them (the price
 * follows the straight-line length) and the length.
 */
class FeeCalculator() {

    private var context: Context? = null
    private var mapView: FinalsMapView? = null
    private val overlays = ArrayList<Overlay>()

    constructor(context: Context, mapView: FinalsMapView?) : this() {
        this.context = context
        this.mapView = mapView
    }

    /** Marks the start and the end on [map]. */
    fun showStartEndMarker(map: FinalsMapView?, start: LatLng?, end: LatLng?) {
        addLabel(map, start, "起", START_COLOR)
        addLabel(map, end, "终", END_COLOR)
    }

    /** Marks [point] with [text] (e.g. the end's address). */
    fun showAddressMarker(text: String?, point: LatLng?, selected: Boolean) {
        addLabel(mapView, point, text, if (selected) START_COLOR else END_COLOR)
    }

    /** The same as [showAddressMarker]. */
    fun addAddressMarker(text: String?, point: LatLng?, selected: Boolean) {
        showAddressMarker(text, point, selected)
    }

    /** Draws the route between the two ends ([busiCode], [sourceCode]: the city's route codes). */
    fun drawRoute(start: LatLng?, end: LatLng?, busiCode: Int, sourceCode: Int) {
        drawLine(mapView, start, end)
    }

    /** Fits the map to the route of an order of [sendType]. */
    fun drawRouteBySendType(start: LatLng?, end: LatLng?, sendType: Int) {
        zoomToRoute(start, end, 3, 0)
    }

    /** Draws the straight line between the two ends on [map]. */
    fun drawLine(map: FinalsMapView?, start: LatLng?, end: LatLng?) {
        if (map == null || start == null || end == null) return
        overlays.add(map.addPolyline(PolylineOptions().points(listOf(start, end))))
    }

    /** Fits the map to both ends, keeping [edgeBelow] and [edgeLeft] (map padding units) free. */
    fun zoomToRoute(start: LatLng?, end: LatLng?, edgeBelow: Int, edgeLeft: Int) {
        val map = mapView ?: return
        if (start == null || end == null) return
        val unit = dp(16)
        map.setBoundsPadding(arrayOf(start, end), unit * (1 + edgeLeft), unit * 2, unit, unit * (1 + edgeBelow), false)
    }

    /** Marks the middle of the route with its length. */
    fun showRouteDistance(start: LatLng?, end: LatLng?, sendType: Int) {
        if (start == null || end == null) return
        val middle = LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2)
        val km = meters(start, end) / 1000.0
        addLabel(mapView, middle, String.format(java.util.Locale.CHINA, "%.1f公里", km), DISTANCE_COLOR)
    }

    /** Takes the route off the map. */
    fun destroy() {
        overlays.forEach { it.remove() }
        overlays.clear()
    }

    private fun addLabel(map: FinalsMapView?, point: LatLng?, text: String?, color: Int) {
        val ctx = context ?: return
        if (map == null || point == null || text.isNullOrEmpty()) return
        val label = TextView(ctx).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setBackgroundColor(color)
            setPadding(dp(6), dp(3), dp(6), dp(3))
        }
        overlays.add(map.addMarker(MarkerOptions().position(point).icon(MapItemView(label)).title(text)))
    }

    private fun dp(value: Int): Int = ((context?.resources?.displayMetrics?.density ?: 1f) * value).toInt()

    private fun meters(a: LatLng, b: LatLng): Double {
        val dLat = Math.toRadians(b.latitude - a.latitude)
        val dLng = Math.toRadians(b.longitude - a.longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(a.latitude)) * cos(Math.toRadians(b.latitude)) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * 6371000.0 * asin(sqrt(h))
    }

    companion object {
        private const val START_COLOR = 0xFF00BD9D.toInt()
        private const val END_COLOR = 0xFFFF8B03.toInt()
        private const val DISTANCE_COLOR = 0xFF666666.toInt()

        /** When each route was first priced with a coupon: the promise then stays put. */
        private val fixedStarts = HashMap<String, Long>()

        /**
         * The clock time ("HH:mm") [timeMinutes] after now. With a coupon the promise is fixed
         * at the time the route ([routeId]) was first priced, so it doesn't move while the page
         * stays open; without one it follows the clock.
         */
        /**
         * The arrival the web order page promises: [hour] ("HH:mm", or "明天 HH:mm" past midnight)
         * minutes after now, or the booked time [deliver] ("yyyy-MM-dd HH:mm:ss") for a booking.
         */
        @JvmStatic
        fun formatArriveTime(app: AppInstance, deliver: String?, hour: Int, isBooking: Boolean): String {
            val now = app.appConfig.currentTime()
            val arrive = if (isBooking && !deliver.isNullOrEmpty()) {
                runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(deliver)!!.time }.getOrDefault(now)
            } else {
                now + hour.coerceAtLeast(0) * 60_000L
            }
            val day = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
            val time = SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(arrive))
            val tomorrow = day.format(Date(now + 86_400_000L))
            return when (day.format(Date(arrive))) {
                day.format(Date(now)) -> time
                tomorrow -> "明天 $time"
                else -> SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(arrive))
            }
        }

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
