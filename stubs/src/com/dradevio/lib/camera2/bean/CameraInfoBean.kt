// Stands in for the app's camera library (com.dradevio.lib.camera2), which drives the device camera and
// cannot run here. Only the members the app calls.
package com.dradevio.lib.camera2.bean

/** What the opened camera offers: its id, its preview size, whether it has a flash. */
class CameraInfoBean(
    var cameraId: Int = 0,
    var previewWidth: Int = 0,
    var previewHeight: Int = 0,
    var hasFlash: Boolean = false
)
