package com.dradevio.utils

/** The paths of the app's assets, under the name the freight pages use. */
typealias AssetPathUtil = AssetPathUtils
