// Stands in for the app's camera library (com.dradevio.lib.camera2), which drives the device camera and
// cannot run here. Only the members the app calls.
package com.dradevio.lib.camera2

import com.dradevio.lib.camera2.module.output.CameraCallback

/** A camera preview view of the scan screen. */
interface CameraViewInterface {
    fun setScanHint(hint: String?)

    fun showMessage(msg: String?)

    fun startPreview()

    fun setCallback(callback: CameraCallback?)

    fun onDestroy()
}
