/*
 * Hosts a scanning camera view chosen by CameraVersionUtil: version 2 inflates scan2view, and any
 * other value inflates scan1view. The inflated root is kept as a CameraViewInterface. The public
 * methods only forward hint, preview, message, callback and destroy calls to it.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.milanix.paotui.lib.util.CameraVersionUtil
import com.dradevio.lib.camera2.CameraViewInterface
import com.dradevio.lib.camera2.module.output.CameraCallback
import com.dradevio.util.ErrorReporter
import com.dradevio.uufreight.R

class ScanCameraView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var cameraView: CameraViewInterface? = null

    /**
     * 初始化摄像头
     */
    private fun initCamera(context: Context) {
        // Any exception during inflation or the cast is printed and reported. If cameraView was
        // never assigned it stays null, and every forwarding method does nothing through the safe
        // call.
        try {
            if (CameraVersionUtil.getCameraVersion() == 2) {
                val inflate =
                    LayoutInflater.from(context).inflate(R.layout.scan2view, null)
                addView(inflate)
                cameraView = inflate as CameraViewInterface
            } else {
                val inflate =
                    LayoutInflater.from(context).inflate(R.layout.scan1view, null)
                addView(inflate)
                cameraView = inflate as CameraViewInterface
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorReporter.report(context, e)
        }
    }

    /**
     * Declared after cameraView, so that property's null initializer runs first and cannot
     * overwrite the view set by initCamera.
     */
    init {
        initCamera(context)
    }

    fun setScanHint(hint: String?) {
        cameraView?.setScanHint(hint)
    }

    fun destroyCamera() {
        cameraView?.onDestroy()
    }


    fun startPreview() {
        cameraView?.startPreview()
    }

    fun showMessage(msg: String?) {
        cameraView?.showMessage(msg)
    }

    fun setCallback(callback: CameraCallback?) {
        cameraView?.setCallback(callback)
    }
}
