package com.dradevio.finalsmaplibs

import android.view.View

/**
 * 地图上的一个视图（标记图标或信息窗）及其锚点：anchorX、anchorY 为视图上对准坐标点的位置（0..1）
 */
open class MapItemView @JvmOverloads constructor(
    val view: View,
    val anchorX: Float = 0.5f,
    val anchorY: Float = 1f
)
