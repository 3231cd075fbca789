package com.dradevio.homeui

/**
 * Zoom levels of the home and order maps.
 */
object HomeMapConfig {
    /** Zoom the home map opens at and returns to after locating. */
    const val DEFAULT_ZOOM = 17f

    /** Zoom a map status change reports when the map was not zoomed by the user. */
    const val DEFAULT_LEVEL = 17f

    /** Zoom of the map on the order screens. */
    const val MAP_ZOOM_LEVEL = 16f
}
