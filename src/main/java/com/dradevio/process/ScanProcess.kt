package com.dradevio.process

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.util.EnumMap
import java.util.concurrent.Executors

/**
 * Reads a code from the scan page's preview frames (encoded pictures), one frame at a time on a
 * background thread: [type] 1 reads bar codes, any other type QR codes. A frame without a code is
 * passed over; the first code read goes to the listener's onSuccess and ends the scan; a frame
 * that is no picture goes to onFail.
 */
class ScanProcess(private val activity: Activity, private val type: Int) {

    interface ResultListener {
        fun onSuccess(pCode: String)

        fun onFail(errorCode: Int, message: String?)
    }

    private var listener: ResultListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "scan").apply { isDaemon = true } }

    @Volatile
    private var busy = false

    @Volatile
    private var done = false

    private val reader = MultiFormatReader().apply {
        val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
        hints[DecodeHintType.POSSIBLE_FORMATS] = if (type == 1) {
            listOf(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A)
        } else {
            listOf(BarcodeFormat.QR_CODE)
        }
        hints[DecodeHintType.TRY_HARDER] = true
        setHints(hints)
    }

    fun setResultListener(listener: ResultListener?) {
        this.listener = listener
    }

    /** Reads [data] unless a frame is being read or a code was read already. */
    fun processFrame(data: ByteArray?) {
        if (data == null || busy || done) return
        busy = true
        executor.execute {
            val result = decode(data)
            handler.post {
                busy = false
                if (done || activity.isFinishing) return@post
                when (result) {
                    is String -> {
                        done = true
                        listener?.onSuccess(result)
                    }
                    FAILED -> listener?.onFail(ERROR_FRAME, "识别失败，请重试")
                }
            }
        }
    }

    /** The code's text, null when the picture holds none, [FAILED] when it is no picture. */
    private fun decode(data: ByteArray): Any? {
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size) ?: return FAILED
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        } catch (e: NotFoundException) {
            null
        } catch (e: Exception) {
            null
        } finally {
            reader.reset()
        }
    }

    fun destroy() {
        done = true
        listener = null
        executor.shutdownNow()
    }

    private companion object {
        val FAILED = Any()
        const val ERROR_FRAME = -1
    }
}
