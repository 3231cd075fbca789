package com.dradevio.support.lib

/** The same resource reader under the name the freight pages use. */
typealias ResUtils = ResourceUtils
