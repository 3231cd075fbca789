package com.dradevio.finalsmaplibs

/** The map's status callbacks, under the name the freight complete-address page uses. */
object MapStatusCallbacks {
    typealias MapStatusListener = MapCallbacks.MapStatusListener
}
