// Stands in for the app's camera library (com.dradevio.lib.camera2), which drives the device camera and
// cannot run here. Only the members the app calls.
package com.dradevio.lib.camera2.bean

/** An event of the camera: [type] (1 the shutter). */
class CameraEventBean(var type: Int = 0)
