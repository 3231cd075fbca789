/*
 * Keeps the map's camera (centre, zoom and the screen point that shows the centre), its overlays,
 * gesture switches and listeners, and turns coordinates into screen pixels with Web Mercator on
 * 256 dp tiles. Every camera call ends in moveCamera, which clamps zoom, redraws the MapCanvasView
 * and reports the new status. Touches reach dispatchTouch, which either pans the centre or hands a
 * tap to markers, then lines, then the map click listener. Overlays join through attach, which
 * sets their owner so their own setters can redraw. The canvas reports its size through
 * onCanvasSizeChanged, which places the default centre point and fires the loaded callback once.
 */
package com.dradevio.finalsmaplibs

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.baidu.mapapi.model.LatLng
import com.dradevio.finalsmaplibs.impl.MapCanvasView
import com.dradevio.finalsmaplibs.util.RouteUtil
import projection.ProjectionRequest
import projection.ProjectionResult
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.tan

/**
 * 地图实现：视野（中心、缩放）、覆盖物、手势与回调。坐标用 Web 墨卡托投影换算成屏幕位置，
 * 地图画在 MapCanvasView 上。FinalsMapView 把调用全部转给它；子类决定信息窗、标记图标、
 * 是否允许旋转与俯视，以及地图视图放在哪里。
 */
abstract class MapImpl(protected val context: Context) {

    /**
     * Called once, when the canvas first has a non-zero size, or at once if it is set after that.
     */
    fun interface OnMapLoadedCallback {
        fun onMapLoaded()
    }

    /**
     * Camera calls fire both methods back to back; during a drag only onMapStatusChange fires, and
     * the finish call comes on release.
     */
    interface MapStatusChangeListener {
        fun onMapStatusChange(status: MapStatus)
        fun onMapStatusChangeFinish(status: MapStatus)
    }

    /**
     * Returning true ends the tap there; false lets it go on to lines and then the map click
     * listener.
     */
    fun interface OnMarkerClickListener {
        /**
         * @return 是否已处理
         */
        fun onMarkerClick(marker: MapMarker): Boolean
    }

    fun interface OnPolylineClickListener {
        fun onPolylineClick(polyline: Polyline)
    }

    /**
     * Receives the closed Polyline that addPolygon builds.
     */
    fun interface OnPolygonClickListener {
        fun onPolygonClick(polygon: Polyline)
    }

    /**
     * Pixels per dp; it scales the world size, the 24 dp tap radius and the route line width.
     */
    private val density = context.resources.displayMetrics.density
    /**
     * Attached overlays in the order they were added; overlaysForDraw sorts a filtered copy, so
     * this order is kept.
     */
    private val overlays = ArrayList<Overlay>()
    private val canvasView: MapCanvasView = MapCanvasView(context, this)

    private var center = LatLng(DEFAULT_LAT, DEFAULT_LNG)
    private var zoom = DEFAULT_ZOOM
    /**
     * Screen point that shows the map centre; -1 means unset, and screenCenterX/Y then use half
     * the map size.
     */
    private var centerOffsetX = -1
    private var centerOffsetY = -1
    /**
     * True until updateCenterOffset is called; while it is true, each canvas resize moves the
     * centre point to the view's middle.
     */
    private var autoCenterOffset = true
    /**
     * Used only by setPoints, setPointsAnimated and getZoomForBounds; setBoundsPadding takes its
     * own padding.
     */
    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var paddingBottom = 0
    /**
     * Set by canvas resizes or setMapSize; 0 means unknown, and bounds fitting then keeps the
     * current zoom.
     */
    private var mapWidth = 0
    private var mapHeight = 0

    private var zoomGestures = true
    private var scrollGestures = true
    private var doubleClickZoom = true
    private var overlookGestures = false
    private var customStyle = false

    private var loadedCallback: OnMapLoadedCallback? = null
    /**
     * Makes the loaded callback fire only once.
     */
    private var loaded = false
    private var statusListener: MapStatusChangeListener? = null
    private var mapClickListener: MapEvents.OnMapClickListener? = null
    private var markerClickListener: OnMarkerClickListener? = null
    private var polylineClickListener: OnPolylineClickListener? = null
    private var polygonClickListener: OnPolygonClickListener? = null
    private var overlayStateListener: OverlayState? = null

    /**
     * Touch state: the down point for the slop check, the last point for each pan step, and the
     * time of the previous tap for double taps.
     */
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false
    private var lastTapTime = 0L
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * This runs while the subclass is still being built, so an addMapView override must not rely
     * on the subclass's own properties.
     */
    init {
        @Suppress("LeakingThis")
        addMapView(canvasView)
    }

    // ---- hooks for FinalsMapView ----

    abstract fun getInfoWindow(position: Int): MapItemView?

    abstract fun getMarkerIcon(postion: Int): MapItemView?

    open fun isOverlookEnabled(): Boolean = false

    open fun isRotateEnabled(): Boolean = false

    /**
     * 把地图视图放进容器
     */
    abstract fun addMapView(view: View)

    // ---- state used by the canvas ----

    internal fun overlaysForDraw(): List<Overlay> = overlays.filter { it.isVisible }.sortedBy { it.zIndex }

    internal fun isCustomStyle(): Boolean = customStyle

    /**
     * Overlays call this when their visibility or a marker's position changes.
     */
    internal fun invalidateMap() {
        canvasView.invalidate()
    }

    internal fun onCanvasSizeChanged(w: Int, h: Int) {
        mapWidth = w
        mapHeight = h
        // A centre point fixed by updateCenterOffset survives resizes; otherwise it follows the
        // view's middle, so 1080×1920 gives (540, 960).
        if (autoCenterOffset || centerOffsetX < 0 || centerOffsetY < 0) {
            centerOffsetX = w / 2
            centerOffsetY = h / 2
        }
        notifyLoaded()
    }

    private fun notifyLoaded() {
        // Both sizes must be above zero; onResume calls this again for sizes given through
        // setMapSize.
        if (!loaded && mapWidth > 0 && mapHeight > 0) {
            loaded = true
            loadedCallback?.onMapLoaded()
        }
    }

    // ---- projection ----

    private fun worldSize(z: Float): Double = TILE * density * 2.0.pow(z.toDouble())

    /**
     * The world is 256 × density × 2^zoom pixels wide, so density 2 at zoom 15 gives 16,777,216;
     * longitude maps linearly, putting 0° at half that width.
     */
    private fun worldX(lng: Double, z: Float): Double = (lng + 180.0) / 360.0 * worldSize(z)

    private fun worldY(lat: Double, z: Float): Double {
        // Latitude is clamped to ±85.0511°, the limit at which the Mercator y reaches the world's
        // edges; the equator maps to half the world size.
        val clamped = lat.coerceIn(-85.0511, 85.0511)
        val rad = Math.toRadians(clamped)
        return (1 - ln(tan(rad) + 1 / kotlin.math.cos(rad)) / PI) / 2 * worldSize(z)
    }

    private fun lngOf(x: Double, z: Float): Double = x / worldSize(z) * 360.0 - 180.0

    /**
     * Inverse of worldY at the same zoom: it takes atan(sinh(n)) of the pixel row's angle.
     */
    private fun latOf(y: Double, z: Float): Double {
        val n = PI - 2 * PI * y / worldSize(z)
        return Math.toDegrees(atan(0.5 * (exp(n) - exp(-n))))
    }

    /**
     * When no centre point is set, these fall back to the middle of the view.
     */
    private fun screenCenterX(): Int = if (centerOffsetX >= 0) centerOffsetX else mapWidth / 2
    private fun screenCenterY(): Int = if (centerOffsetY >= 0) centerOffsetY else mapHeight / 2

    /**
     * A point's screen position is the centre point plus its pixel offset from the camera centre
     * at the current zoom; 0.001° east at density 2 and zoom 15 is about 47 px to the right.
     */
    fun latLngToPoint(latLng: LatLng): Point {
        val dx = worldX(latLng.longitude, zoom) - worldX(center.longitude, zoom)
        val dy = worldY(latLng.latitude, zoom) - worldY(center.latitude, zoom)
        return Point((screenCenterX() + dx).toInt(), (screenCenterY() + dy).toInt())
    }

    /**
     * Inverse of latLngToPoint: the screen offset from the centre point becomes world pixels
     * around the camera centre.
     */
    fun pointToLatLng(point: Point): LatLng {
        val x = worldX(center.longitude, zoom) + (point.x - screenCenterX())
        val y = worldY(center.latitude, zoom) + (point.y - screenCenterY())
        return LatLng(latOf(y, zoom), lngOf(x, zoom))
    }

    /**
     * A null request or point list gives an empty result; the points keep their order.
     */
    fun getProjection(request: ProjectionRequest?): ProjectionResult {
        return ProjectionResult(request?.points?.map { latLngToPoint(it) } ?: emptyList())
    }

    // ---- camera ----

    private fun moveCamera(newCenter: LatLng?, newZoom: Float) {
        // A null centre keeps the current one, and zoom is clamped to 3..21, so 25 becomes 21.
        if (newCenter != null) center = newCenter
        zoom = newZoom.coerceIn(MIN_ZOOM, MAX_ZOOM)
        canvasView.invalidate()
        val status = MapStatus(center, zoom)
        // Change and finish are reported back to back with the same status.
        statusListener?.onMapStatusChange(status)
        statusListener?.onMapStatusChangeFinish(status)
    }

    fun setCenter(latLng: LatLng?, zoom: Float) = moveCamera(latLng, zoom)

    fun getCenter(): LatLng = center

    fun getZoom(): Float = zoom

    fun setZoomLevel(zoom: Float) = moveCamera(null, zoom)

    /**
     * Each animate variant goes through moveCamera; the ones without a zoom argument pass the
     * current zoom.
     */
    fun animateCenter(latLng: LatLng?, animated: Boolean) = moveCamera(latLng, zoom)

    fun animateCenterWithDuration(latLng: LatLng?, animated: Boolean, duration: Long) = moveCamera(latLng, zoom)

    fun animateCenterWithZoom(latLng: LatLng?, animated: Boolean, zoom: Float) = moveCamera(latLng, zoom)

    fun animateCenterWithZoomAndDuration(latLng: LatLng?, animated: Boolean, zoom: Float, duration: Long) =
        moveCamera(latLng, zoom)

    /**
     * 能在可用区域内放下所有点的最大缩放级别
     */
    private fun zoomToFit(points: List<LatLng>, availW: Int, availH: Int): Float {
        // Fewer than two points, or an area with no width or height, returns the current zoom.
        if (points.size < 2 || availW <= 0 || availH <= 0) return zoom
        // At zoom 0 the spans are in pixels at the smallest scale, and each zoom step doubles
        // them, so the fitting zoom is log2(available / span); at density 2, 0.1° of longitude
        // spans about 0.142 px, and 1000 px then gives about 12.78.
        val z0 = 0f
        val xs = points.map { worldX(it.longitude, z0) }
        val ys = points.map { worldY(it.latitude, z0) }
        // The 1e-9 floor stops a shared longitude or latitude from dividing by zero; the other
        // axis then decides, or both at 21.
        val spanX = (xs.max() - xs.min()).coerceAtLeast(1e-9)
        val spanY = (ys.max() - ys.min()).coerceAtLeast(1e-9)
        val zx = log2(availW / spanX)
        val zy = log2(availH / spanY)
        // The smaller result fits both axes; it is clamped to 3..21 and can be fractional.
        return min(zx, zy).toFloat().coerceIn(MIN_ZOOM, MAX_ZOOM)
    }

    /**
     * Takes the midpoint of the extreme latitudes and longitudes in degrees, not in projected
     * pixels.
     */
    private fun boundsCenter(points: List<LatLng>): LatLng {
        val lat = (points.maxOf { it.latitude } + points.minOf { it.latitude }) / 2
        val lng = (points.maxOf { it.longitude } + points.minOf { it.longitude }) / 2
        return LatLng(lat, lng)
    }

    fun setBoundsPadding(points: Array<LatLng>?, left: Int, top: Int, right: Int, bottom: Int, animated: Boolean) {
        val list = points?.toList() ?: return
        // Null or empty input does nothing, and a single point only recentres at the current zoom.
        if (list.isEmpty()) return
        if (list.size == 1) {
            moveCamera(list[0], zoom)
            return
        }
        // With the map size unknown the area is 0 and the zoom stays; otherwise at least 1 px is
        // left after padding.
        val availW = if (mapWidth > 0) max(1, mapWidth - left - right) else 0
        val availH = if (mapHeight > 0) max(1, mapHeight - top - bottom) else 0
        val z = zoomToFit(list, availW, availH)
        zoom = z
        // Centre the bounds inside the padded area.
        val c = boundsCenter(list)
        // The padded area's middle lies (left-right)/2 and (top-bottom)/2 px from the view's
        // middle, and moving the camera the other way puts the bounds there; left 100 and right 0
        // shift them 50 px right.
        val shiftX = (left - right) / 2.0
        val shiftY = (top - bottom) / 2.0
        val cx = worldX(c.longitude, z) - shiftX
        val cy = worldY(c.latitude, z) - shiftY
        moveCamera(LatLng(latOf(cy, z), lngOf(cx, z)), z)
    }

    fun setBoundsZoom(points: Array<LatLng>?, padding: Int, animated: Boolean) {
        setBoundsPadding(points, padding, padding, padding, padding, animated)
    }

    /**
     * Uses the padding stored by setViewPadding.
     */
    fun setPoints(latLngs: Array<LatLng>?) {
        setBoundsPadding(latLngs, paddingLeft, paddingTop, paddingRight, paddingBottom, false)
    }

    fun setPointsAnimated(latLngs: Array<LatLng>?, animated: Boolean) {
        setBoundsPadding(latLngs, paddingLeft, paddingTop, paddingRight, paddingBottom, animated)
    }

    /**
     * Returns the zoom that fits both the camera centre and the point inside the padded view, cut
     * to an Int; a null point gives the current zoom, also cut to an Int.
     */
    fun getZoomForBounds(latLng: LatLng?): Int {
        latLng ?: return zoom.toInt()
        val w = max(1, mapWidth - paddingLeft - paddingRight)
        val h = max(1, mapHeight - paddingTop - paddingBottom)
        return zoomToFit(listOf(center, latLng), w, h).toInt()
    }

    /**
     * Fixes the screen point that shows the centre and stops canvas resizes from moving it.
     */
    fun updateCenterOffset(x: Int, y: Int) {
        autoCenterOffset = false
        centerOffsetX = x
        centerOffsetY = y
        canvasView.invalidate()
    }

    fun setCenterOffset(x: Int, y: Int) = updateCenterOffset(x, y)

    /**
     * Only stores the padding; later setPoints and getZoomForBounds calls apply it.
     */
    fun setViewPadding(left: Int, top: Int, right: Int, bottom: Int) {
        paddingLeft = left
        paddingTop = top
        paddingRight = right
        paddingBottom = bottom
    }

    /**
     * This does not fire the loaded callback itself; onResume does, once both sizes are positive.
     */
    fun setMapSize(width: Int, height: Int) {
        mapWidth = width
        mapHeight = height
    }

    /**
     * @param accuracy 中心点保留的小数位数
     */
    fun getMapStatus(accuracy: Int): MapStatus {
        // Decimal places are clamped to 0..10, so accuracy 3 turns 30.12345 into 30.123; the zoom
        // is returned unrounded.
        val scale = 10.0.pow(accuracy.coerceIn(0, 10))
        val c = LatLng(Math.round(center.latitude * scale) / scale, Math.round(center.longitude * scale) / scale)
        return MapStatus(c, zoom)
    }

    // ---- overlays ----

    private fun attach(overlay: Overlay) {
        // The owner is set first so the overlay's own setters can redraw the map; the listener
        // then hears added = true.
        overlay.owner = this
        overlays.add(overlay)
        overlayStateListener?.onStateChanged(OverlayState(overlay, true))
        canvasView.invalidate()
    }

    fun addMarker(mo: MarkerOptions): MapMarker {
        val marker = MapMarker(mo)
        // Options without an icon take the subclass's icon for their type.
        if (marker.icon == null) marker.icon = getMarkerIcon(mo.type)
        attach(marker)
        return marker
    }

    fun addMarkers(mos: List<MarkerOptions>?): List<MapMarker> = mos?.map { addMarker(it) } ?: emptyList()

    fun addMarkerView(view: View?, position: LatLng?): MapMarker {
        val options = MarkerOptions().position(position)
        // With a null view the icon stays empty, so addMarker asks getMarkerIcon for type 0.
        if (view != null) options.icon(MapItemView(view))
        return addMarker(options)
    }

    fun addOverlay(overlay: Overlay): OverlayGroup {
        attach(overlay)
        // The group holds only this overlay, so its remove detaches only this one.
        return OverlayGroup(listOf(overlay))
    }

    fun addCircle(co: CircleOptions): Circle = Circle(co).also { attach(it) }

    fun addPolyline(po: PolylineOptions): Polyline = Polyline(po).also { attach(it) }

    /**
     * Polygons come back as a Polyline with closed set to true.
     */
    fun addPolygon(po: PolygonOptions): Polyline = Polyline(po).also { attach(it) }

    fun removeOverlay(overlay: Overlay): OverlayState {
        val removed = overlays.remove(overlay)
        // The owner is cleared even when the overlay was not in the list, so isRemoved becomes
        // true; the listener and the redraw run only when something was really removed.
        overlay.owner = null
        val state = OverlayState(overlay, false)
        if (removed) {
            overlayStateListener?.onStateChanged(state)
            canvasView.invalidate()
        }
        return state
    }

    fun clearOverlays() {
        // Loops over a copy because removeOverlay shrinks the list.
        for (o in ArrayList(overlays)) removeOverlay(o)
    }

    fun clear() {
        clearOverlays()
    }

    /**
     * 画路线：起点、途经点、中间点、终点连成折线，结果交给 listener 与 routeListener
     */
    fun drawRoute(
        start: LatLng?, waypoint: LatLng?, end: LatLng?, listener: RouteUtil.RouteCallback?,
        index: Int, interval: Int, routeListener: RouteListeners.RouteListener?, uuid: String?,
        needShowChoseMarker: Boolean, wayList: List<LatLng>?, type: Int
    ) {
        val points = RouteUtil.routePoints(start, waypoint, end, wayList)
        // With fewer than two points nothing is drawn and no listener is called.
        if (points.size < 2) return
        // The line is 4 dp wide in pixels, which is 8 at density 2.
        addPolyline(PolylineOptions().points(points).width((4 * density).toInt()))
        if (needShowChoseMarker) {
            // Types 0 and 1 pick the icons for the first and last points through getMarkerIcon.
            addMarker(MarkerOptions().position(points.first()).type(0))
            addMarker(MarkerOptions().position(points.last()).type(1))
        }
        val distance = RouteUtil.totalDistance(points)
        // Both listeners get the same distance and points, after the overlays are attached.
        listener?.onRouteResult(index, distance, points)
        routeListener?.onRouteDrawn(uuid, distance, points)
    }

    // ---- settings and listeners ----

    fun setCustomStyle(enable: Boolean) {
        customStyle = enable
        canvasView.invalidate()
    }

    fun setZoomGesturesEnabled(flag: Boolean) { zoomGestures = flag }
    fun setScrollGesturesEnabled(flag: Boolean) { scrollGestures = flag }
    fun setEnlargeCenterWithDoubleClickEnable(flag: Boolean) { doubleClickZoom = flag }
    /**
     * This stays off whenever the subclass's isOverlookEnabled returns false.
     */
    fun setOverlookingGesturesEnabled(flag: Boolean) { overlookGestures = flag && isOverlookEnabled() }

    fun setOnMapLoadedCallback(callback: OnMapLoadedCallback?) {
        loadedCallback = callback
        // If the map has already loaded, the new callback fires at once.
        if (loaded) callback?.onMapLoaded()
    }

    fun setOnMapStatusChangeListener(listener: MapStatusChangeListener?) { statusListener = listener }
    fun setOnMapClickListener(listener: MapEvents.OnMapClickListener?) { mapClickListener = listener }
    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) { markerClickListener = listener }
    fun setOnPolylineClickListener(listener: OnPolylineClickListener?) { polylineClickListener = listener }
    fun setOnPolygonClickListener(listener: OnPolygonClickListener?) { polygonClickListener = listener }
    /**
     * Receives an OverlayState for each attach and for each real removal.
     */
    fun setOverlayStateListener(listener: OverlayState?) { overlayStateListener = listener }

    // ---- touch ----

    /**
     * 单指拖动平移地图；轻点先找标记，再回调地图点击；双击放大
     */
    fun dispatchTouch(ev: MotionEvent) {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // lastX and lastY start at the down point and move only while dragging, so the
                // first pan step covers the whole distance since the down.
                downX = ev.x; downY = ev.y; lastX = ev.x; lastY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // With panning off or a second finger down, the move is ignored, but a drag
                // already started still ends on release.
                if (!scrollGestures || ev.pointerCount > 1) return
                // A drag begins only once the finger has moved beyond the touch slop on either
                // axis; until then a release counts as a tap.
                if (!dragging && (Math.abs(ev.x - downX) > touchSlop || Math.abs(ev.y - downY) > touchSlop)) {
                    dragging = true
                }
                if (dragging) {
                    // The screen point opposite the finger's move becomes the new centre, so the
                    // map follows the finger: moving 10 px right centres the point that was 10 px
                    // left of the centre point.
                    val newCenter = pointToLatLng(
                        Point((screenCenterX() - (ev.x - lastX)).toInt(), (screenCenterY() - (ev.y - lastY)).toInt())
                    )
                    center = newCenter
                    lastX = ev.x; lastY = ev.y
                    canvasView.invalidate()
                    statusListener?.onMapStatusChange(MapStatus(center, zoom))
                }
            }
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    statusListener?.onMapStatusChangeFinish(MapStatus(center, zoom))
                } else {
                    // Only a release that never passed the slop counts as a tap.
                    onTap(ev.x, ev.y)
                }
                dragging = false
            }
        }
    }

    private fun onTap(x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // A second tap within 300 ms, with both double-tap zoom and zoom gestures on, zooms in one
        // level and centres on the tapped coordinate; the first tap was already handled as a
        // single tap.
        if (doubleClickZoom && zoomGestures && now - lastTapTime < DOUBLE_TAP_MS) {
            // Resetting the time makes a third quick tap start a new pair.
            lastTapTime = 0
            moveCamera(pointToLatLng(Point(x.toInt(), y.toInt())), zoom + 1)
            return
        }
        lastTapTime = now
        // The hit area is a square of ±24 dp around each marker's coordinate, not the size of its
        // icon.
        val hitRadius = 24 * density
        // lastOrNull picks the most recently added marker among those hit.
        val marker = overlays.filterIsInstance<MapMarker>().lastOrNull { m ->
            val p = m.position ?: return@lastOrNull false
            val sp = latLngToPoint(p)
            m.isVisible && m.clickable && Math.abs(sp.x - x) < hitRadius && Math.abs(sp.y - y) < hitRadius
        }
        // A marker tap that is not handled falls through to lines and then to the map click.
        if (marker != null && markerClickListener?.onMarkerClick(marker) == true) return
        // A tap near a drawn line (or a polygon's edge) goes to its listener, when one is set.
        val line = overlays.filterIsInstance<Polyline>().lastOrNull { it.isVisible && isNearLine(it, x, y, hitRadius) }
        // If no listener is set for the line's kind, the tap goes on to the map click listener.
        if (line != null && line.closed) polygonClickListener?.let { return it.onPolygonClick(line) }
        if (line != null && !line.closed) polylineClickListener?.let { return it.onPolylineClick(line) }
        mapClickListener?.onMapClick(pointToLatLng(Point(x.toInt(), y.toInt())))
    }

    /** Whether ([x], [y]) lies within [radius] pixels of one of [line]'s segments on the screen. */
    private fun isNearLine(line: Polyline, x: Float, y: Float, radius: Float): Boolean {
        val points = line.points.map { latLngToPoint(it) }
        // Closed lines repeat the first vertex so that the closing edge is tested too.
        val ends = if (line.closed) points + points.take(1) else points
        return ends.zipWithNext().any { (a, b) ->
            val dx = (b.x - a.x).toFloat()
            val dy = (b.y - a.y).toFloat()
            val length = dx * dx + dy * dy
            // t is where the tap projects onto the segment, clamped to its ends, and a zero-length
            // segment measures from its start; for segment (0,0)-(100,0) and a tap at (50,10), t
            // is 0.5 and the distance 10.
            val t = if (length == 0f) 0f else (((x - a.x) * dx + (y - a.y) * dy) / length).coerceIn(0f, 1f)
            Math.hypot((x - a.x - t * dx).toDouble(), (y - a.y - t * dy).toDouble()) < radius
        }
    }

    // ---- lifecycle ----

    fun getMapView(): View = canvasView

    fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // NaN defaults show that a key is missing; a missing zoom keeps the current one.
            val lat = it.getDouble(KEY_LAT, Double.NaN)
            val lng = it.getDouble(KEY_LNG, Double.NaN)
            if (!lat.isNaN() && !lng.isNaN()) center = LatLng(lat, lng)
            zoom = it.getFloat(KEY_ZOOM, zoom)
        }
    }

    fun onStart() {
        canvasView.invalidate()
    }

    /**
     * Fires a loaded callback still pending, such as after setMapSize has given both sizes.
     */
    fun onResume() {
        notifyLoaded()
        canvasView.invalidate()
    }

    /**
     * Uses the same keys that onCreate reads.
     */
    fun onSaveInstanceState(outState: Bundle?) {
        outState?.putDouble(KEY_LAT, center.latitude)
        outState?.putDouble(KEY_LNG, center.longitude)
        outState?.putFloat(KEY_ZOOM, zoom)
    }

    fun onPause() {
        // Ends a drag cut short; a later release then counts as a tap.
        dragging = false
    }

    fun onStop() {
        dragging = false
    }

    companion object {
        /**
         * World width in dp at zoom 0.
         */
        private const val TILE = 256.0
        /**
         * The clamp range for every zoom that moveCamera and zoomToFit set.
         */
        private const val MIN_ZOOM = 3f
        private const val MAX_ZOOM = 21f
        private const val DEFAULT_ZOOM = 15f
        private const val DEFAULT_LAT = 39.915
        private const val DEFAULT_LNG = 116.404
        /**
         * The most time between two taps that still counts as a double tap.
         */
        private const val DOUBLE_TAP_MS = 300L
        private const val KEY_LAT = "finals_map_lat"
        private const val KEY_LNG = "finals_map_lng"
        private const val KEY_ZOOM = "finals_map_zoom"
    }
}
