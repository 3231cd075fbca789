package com.dradevio.progress

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alvirel.dialog.LoginImageValidateDialog
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.asyn.net.LoginRequest
import com.milanix.paotui.customer.asyn.net.RequestParams
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * The work behind the picture check of the sign-in code: loads the picture, and sends the code
 * request again with the typed characters. The dialog hears the outcome; [cancel] drops what is
 * pending.
 */
class ProgressHelper(private val context: Context, private val dialog: LoginImageValidateDialog) {

    private val handler = Handler(Looper.getMainLooper())
    private var codeRequest: LoginRequest? = null
    @Volatile
    private var generation = 0

    /** Loads the picture at url off the main thread; the dialog gets its bytes (null on failure). */
    fun loadImage(url: String?) {
        val mine = ++generation
        if (url.isNullOrEmpty()) {
            dialog.onImageLoaded(null)
            return
        }
        EXECUTOR.execute {
            val data = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                try {
                    if (connection.responseCode == 200) connection.inputStream.use { it.readBytes() } else null
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                null
            }
            handler.post { if (mine == generation) dialog.onImageLoaded(data) }
        }
    }

    /**
     * Asks for the code again with the answer in request. Passed: the dialog closes and reports
     * the channel the code went out on and the answer; refused: the dialog's callback hears why.
     */
    fun submit(request: RequestParams?) {
        request ?: return
        codeRequest?.cancel()
        codeRequest = LoginRequest(context, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode) {
                codeRequest = null
                val channel = (connection as? LoginRequest)?.codeChannel() ?: request.channel
                dialog.finishWithResult(channel, request.captcha)
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode) {
                codeRequest = null
                dialog.getCallback()?.onRequestError(code)
            }
        })
        codeRequest?.request(request, false)
    }

    fun cancel() {
        generation++
        codeRequest?.cancel()
        codeRequest = null
    }

    private companion object {
        const val TIMEOUT_MS = 10_000
        val EXECUTOR = Executors.newSingleThreadExecutor { r -> Thread(r, "image-check").apply { isDaemon = true } }
    }
}
