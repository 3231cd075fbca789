// Stands in for the app's camera library (com.dradevio.lib.camera2), which drives the device camera and
// cannot run here. Only the members the app calls.
// The preview shows no picture: the scan hint and message as text. A picture given to
// [showPicture] (e.g. of a code, by a test) reaches the callback as a preview frame.
package com.dradevio.lib.camera2

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.dradevio.lib.camera2.bean.CameraFrame
import com.dradevio.lib.camera2.module.output.CameraCallback

class ScanPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), CameraViewInterface {

    private val hintView = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }
    private var callback: CameraCallback? = null
    private var previewing = true

    init {
        setBackgroundColor(Color.BLACK)
        addView(hintView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    override fun setScanHint(hint: String?) {
        hintView.text = hint
    }

    override fun showMessage(msg: String?) {
        hintView.text = msg
    }

    override fun startPreview() {
        previewing = true
    }

    override fun setCallback(callback: CameraCallback?) {
        this.callback = callback
    }

    override fun onDestroy() {
        previewing = false
        callback = null
    }

    /** Puts [picture] (encoded image bytes) before the camera: it arrives as the next frame. */
    fun showPicture(picture: ByteArray) {
        if (previewing) callback?.onFrame(CameraFrame(picture))
    }
}
