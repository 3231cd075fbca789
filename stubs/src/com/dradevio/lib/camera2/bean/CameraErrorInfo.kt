// Stands in for the app's camera library (com.dradevio.lib.camera2), which drives the device camera and
// cannot run here. Only the members the app calls.
package com.dradevio.lib.camera2.bean

/** A camera error: its code and text. */
class CameraErrorInfo(val code: Int, val message: String?)
