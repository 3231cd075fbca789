/*
 * Base map variant whose override always reports rotation as enabled; subclasses supply the rest.
 */
package com.dradevio.finalsmaplibs.impl

import android.content.Context
import com.dradevio.finalsmaplibs.MapImpl

/**
 * 完整地图：允许手势缩放、拖动与旋转
 */
abstract class FullMapImpl(context: Context) : MapImpl(context) {
    override fun isRotateEnabled(): Boolean = true
}
