/*
 * Removes each overlay in turn; ones already removed do nothing.
 */
package com.dradevio.finalsmaplibs

/**
 * 一组一起加到地图上的覆盖物
 */
class OverlayGroup(val overlays: List<Overlay>) {
    fun remove() {
        overlays.forEach { it.remove() }
    }
}
