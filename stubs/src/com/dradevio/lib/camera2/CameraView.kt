// Stands in for the app's camera library (com.dradevio.lib.camera2), which drives the device camera and
// cannot run here. Only the members the app calls.
// This view drives the system camera (android.hardware.Camera): under Robolectric, its camera shadow,
// whose picture it saves as the page's photo; a camera that hands over no picture (the shadow's) gets
// a plain grey picture of the stand-in's own.
package com.dradevio.lib.camera2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dradevio.lib.camera2.bean.CameraEventBean
import com.dradevio.lib.camera2.bean.CameraInfoBean
import com.dradevio.lib.camera2.module.output.CameraCallback
import com.dradevio.lib.camera2.module.output.CameraRequest
import com.dradevio.lib.camera2.view.AutoFitTextureView
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The camera's preview and its shots on the system camera: it opens the camera once a callback is
 * set (the page has the camera permission then) and previews into its surface; [stopCamera] takes
 * the picture and saves it as a JPEG at the output path, told to the callback's onSaveResult
 * under [CameraRequest.SAVE]. A hint or message shows over the preview.
 */
@Suppress("DEPRECATION")
open class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), CameraViewInterface, SurfaceHolder.Callback {

    private val surfaceView = AutoFitTextureView(context)
    private val hintView = TextView(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var camera: Camera? = null
    private var callback: CameraCallback? = null
    private var outputPath: String? = null
    private var surfaceReady = false
    private var previewing = false

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        hintView.setTextColor(Color.WHITE)
        hintView.visibility = View.GONE
        addView(hintView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM))
        surfaceView.holder.addCallback(this)
    }

    /** The page's command: the file the next picture is saved to. */
    fun sendCommand(command: String?) {
        outputPath = command
    }

    fun setOutputPath(path: String?) {
        outputPath = path
    }

    override fun setCallback(callback: CameraCallback?) {
        this.callback = callback
        if (callback != null) startPreview()
    }

    override fun startPreview() {
        val opened = camera ?: openCamera() ?: return
        if (surfaceReady && !previewing) {
            try {
                opened.setPreviewDisplay(surfaceView.holder)
                opened.startPreview()
                previewing = true
            } catch (e: Exception) {
                callback?.onError(CameraRequest.PREVIEW, e, CameraRequest.PREVIEW)
            }
        }
    }

    private fun openCamera(): Camera? {
        return try {
            val opened = Camera.open() ?: throw IllegalStateException("没有可用的相机")
            camera = opened
            val size = opened.parameters?.previewSize
            val flash = opened.parameters?.supportedFlashModes?.contains(Camera.Parameters.FLASH_MODE_TORCH) == true
            callback?.onCameraInfo(CameraInfoBean(0, size?.width ?: 0, size?.height ?: 0, flash))
            opened
        } catch (e: Exception) {
            callback?.onError(CameraRequest.OPEN, e, CameraRequest.OPEN)
            null
        }
    }

    fun setFlash(flash: Boolean) {
        val opened = camera ?: return
        try {
            val parameters = opened.parameters
            parameters.flashMode = if (flash) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
            opened.parameters = parameters
        } catch (e: Exception) {
            callback?.onError(CameraRequest.FLASH, e, CameraRequest.FLASH)
        }
    }

    /** Takes the picture and saves it; the preview stops with it. */
    fun stopCamera() {
        val opened = camera
        if (opened == null) {
            callback?.onSaveResult(CameraRequest.SAVE, false, null)
            return
        }
        try {
            opened.takePicture({
                callback?.onEvent(CameraRequest.SAVE, CameraEventBean(1))
            }, null) { data, _ ->
                previewing = false
                savePicture(data?.takeIf { it.isNotEmpty() } ?: plainPicture())
            }
        } catch (e: Exception) {
            callback?.onError(CameraRequest.SAVE, e, CameraRequest.SAVE)
        }
    }

    /** The stand-in's own shot: a plain grey 1200x900 JPEG. */
    private fun plainPicture(): ByteArray {
        val shot = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        return ByteArrayOutputStream().also { shot.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    private fun savePicture(data: ByteArray?) {
        val path = outputPath
        val saved = try {
            if (data == null || data.isEmpty() || path.isNullOrEmpty()) {
                false
            } else {
                File(path).apply { parentFile?.mkdirs() }.writeBytes(data)
                true
            }
        } catch (e: Exception) {
            mainHandler.post { callback?.onError(CameraRequest.SAVE, e, CameraRequest.SAVE) }
            return
        }
        // The picture comes on the camera's thread; the page hears of it on the main thread.
        mainHandler.post { callback?.onSaveResult(CameraRequest.SAVE, saved, if (saved) path else null) }
    }

    override fun setScanHint(hint: String?) = showText(hint)

    override fun showMessage(msg: String?) = showText(msg)

    private fun showText(text: String?) {
        hintView.text = text
        hintView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        val opened = camera ?: return
        camera = null
        previewing = false
        try {
            opened.stopPreview()
        } finally {
            opened.release()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        if (camera != null) startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        if (previewing) {
            camera?.stopPreview()
            previewing = false
        }
    }
}
