/*
 * Base of every overlay: attach sets the owner, so visibility changes redraw the map and remove
 * detaches it; a null owner means removed.
 */
package com.dradevio.finalsmaplibs

/**
 * 地图上的覆盖物（标记、圆、线、面）。覆盖物加到地图上后由地图持有，remove 从地图移除。
 */
abstract class Overlay {
    internal var owner: MapImpl? = null

    var isVisible = true
        set(value) {
            field = value
            owner?.invalidateMap()
        }

    var zIndex = 0

    /**
     * 调用方附带的数据
     */
    var extraInfo: Any? = null

    fun isRemoved(): Boolean = owner == null

    fun remove() {
        owner?.removeOverlay(this)
    }
}
