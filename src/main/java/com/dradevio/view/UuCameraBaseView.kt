/*
 * Holds one camera view and passes camera commands to it. On construction it inflates the
 * Camera2-based layout when CameraVersionUtil reports version 2 and the legacy layout otherwise,
 * then keeps it as cameraView. Every control method forwards to cameraView and does nothing while
 * it is null, as after a failed inflation.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.milanix.paotui.lib.util.CameraVersionUtil
import com.dradevio.address.R
import com.dradevio.lib.camera2.CameraView
import com.dradevio.lib.camera2.module.output.CameraCallback

/**
 * desc:相机基类
 */
class UuCameraBaseView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var cameraView: CameraView? = null

    init {
        inflateCameraView(context)
    }

    fun getCameraViewInterface(): CameraView? {
        return cameraView
    }

    /**
     * Replaces the delegate for later calls only; the given view is not added to this layout.
     */
    fun setCameraViewInterface(cameraView: CameraView?) {
        this.cameraView = cameraView
    }

    private fun inflateCameraView(context: Context) {
        try {
            // 2 selects the Camera2 based view, anything else the legacy one
            val view: View = if (CameraVersionUtil.getCameraVersion() == 2) {
                LayoutInflater.from(context).inflate(R.layout.uu_camera2view, null)
            } else {
                LayoutInflater.from(context).inflate(R.layout.uu_camera1view, null)
            }
            addView(view)
            // The cast comes after addView, so if it throws, the inflated view stays attached
            // while cameraView stays null.
            cameraView = view as CameraView
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendCommand(index: String?) {
        cameraView?.sendCommand(index)
    }

    fun destroyCamera() {
        cameraView?.onDestroy()
    }

    fun startPreview() {
        cameraView?.startPreview()
    }

    fun setOutputPath(mPath: String?) {
        cameraView?.setOutputPath(mPath)
    }

    fun setFlash(flash: Boolean) {
        cameraView?.setFlash(flash)
    }

    fun stopCamera() {
        cameraView?.stopCamera()
    }

    fun setCallback(callback: CameraCallback?) {
        cameraView?.setCallback(callback)
    }
}
