package com.dradevio.finalsmaplibs

/** The map's callbacks in the form the freight pages hear them. */
object MapCallbacks {

    /** The map's centre or zoom moves: started, moving, settled ([reason] the map's gesture state). */
    interface MapStatusListener {
        fun onMapStatusChangeStart(reason: Int)

        fun onMapStatusChange()

        fun onMapStatusChangeFinish(reason: Int)
    }
}
