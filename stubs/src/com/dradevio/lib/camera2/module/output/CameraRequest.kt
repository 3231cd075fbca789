// Stands in for the app's camera library (com.dradevio.lib.camera2), which drives the device camera and
// cannot run here. Only the members the app calls.
package com.dradevio.lib.camera2.module.output

/** The camera's steps, as [CameraCallback] names them by request id and error code. */
object CameraRequest {
    const val OPEN = 1
    const val PREVIEW = 2
    const val SAVE = 3
    const val FLASH = 4
}
