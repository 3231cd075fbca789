// Stands in for the app's camera library (com.dradevio.lib.camera2), which drives the device camera and
// cannot run here. Only the members the app calls.
package com.dradevio.lib.camera2.module.output

import com.dradevio.lib.camera2.bean.CameraErrorInfo
import com.dradevio.lib.camera2.bean.CameraEventBean
import com.dradevio.lib.camera2.bean.CameraFrame
import com.dradevio.lib.camera2.bean.CameraInfoBean

/**
 * What a camera view reports: errors, state changes, the preview's frames, the saved picture;
 * each page overrides the calls it needs. The step ([CameraRequest]) comes as the first number.
 */
interface CameraCallback {
    /** true when the listener handles the error itself. */
    fun interceptError(errorType: Int, errorObject: CameraErrorInfo?): Boolean = false

    fun onError(func: Int, errorObj: Throwable?, state: Int) {}

    fun onStateChanged(state: Int, b: Boolean, predictJson: String?) {}

    fun onFrame(frame: CameraFrame?) {}

    /** The picture was saved at [path] (or could not be: [isSuccess] false). */
    fun onSaveResult(requestId: Int, isSuccess: Boolean, path: String?) {}

    /** An event of the camera (the shutter); true when the page handled it. */
    fun onEvent(requestId: Int, info: CameraEventBean?): Boolean = false

    /** The camera opened: what it offers. */
    fun onCameraInfo(info: CameraInfoBean?) {}
}
