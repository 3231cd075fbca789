/*
 * Base map variant that turns off zoom and scroll gestures at construction, after MapImpl's own
 * initialization has run.
 */
package com.dradevio.finalsmaplibs.impl

import android.content.Context
import com.dradevio.finalsmaplibs.MapImpl

/**
 * 轻量地图：只显示，不响应缩放与拖动手势
 */
abstract class LiteMapImpl(context: Context) : MapImpl(context) {
    init {
        setZoomGesturesEnabled(false)
        setScrollGesturesEnabled(false)
    }
}
