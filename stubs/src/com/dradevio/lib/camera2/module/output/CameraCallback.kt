// Stands in for the app's camera library (com.dradevio.lib.camera2), which drives the device camera and
// cannot run here. Only the members the app calls.
package com.dradevio.lib.camera2.module.output

import com.dradevio.lib.camera2.bean.CameraErrorInfo
import com.dradevio.lib.camera2.bean.CameraFrame

/** What a camera view reports: errors, state changes and the preview's frames. */
interface CameraCallback {
    /** true when the listener handles the error itself. */
    fun interceptError(errorType: Int, errorObject: CameraErrorInfo?): Boolean

    fun onError(func: Int, errorObj: Throwable?, state: Int)

    fun onStateChanged(state: Int, b: Boolean, predictJson: String?)

    fun onFrame(frame: CameraFrame?)
}
