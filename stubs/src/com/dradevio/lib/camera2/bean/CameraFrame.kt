// Stands in for the app's camera library (com.dradevio.lib.camera2), which drives the device camera and
// cannot run here. Only the members the app calls.
package com.dradevio.lib.camera2.bean

/** One picture of the preview, as encoded image bytes (JPEG or PNG). */
class CameraFrame(private val data: ByteArray?) {
    fun frameData(): ByteArray? = data
}
