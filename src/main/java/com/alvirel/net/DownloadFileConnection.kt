package com.alvirel.net

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.alvirel.common.Dir
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.lib.util.ToastUtils
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Downloads a file (the app's new package) by HTTP GET into [Dir.getDownloadDir], on a
 * background thread. While it runs it broadcasts "com.alvirel.app.update" with the "Progress" in
 * percent (100 once the file is whole); the outcome reaches the callback on the main thread, with
 * this connection as first argument.
 */
class DownloadFileConnection(
    private val context: Context,
    private val callback: NetCallbacks.NetCallback?
) {
    private var fileName: String? = null
    private var downloadClose = true

    @Volatile
    private var cancelled = false

    @Volatile
    private var connection: HttpURLConnection? = null

    /** The name the file is saved under, in the download folder. */
    fun getFileName(): String? = fileName

    /** Whether the app closes once the downloaded package is handed over. */
    fun isDownloadClose(): Boolean = downloadClose

    fun download(name: String?, url: String?, isDismiss: Boolean) {
        fileName = name
        downloadClose = isDismiss
        cancelled = false
        callback?.onStart(this)
        executor.execute {
            val code = fetch(url, File(Dir.getDownloadDir(context), name ?: ""))
            Handler(Looper.getMainLooper()).post {
                if (cancelled) return@post
                if (code.isSuccess) callback?.onSuccess(this, code) else callback?.onFailure(this, code)
                callback?.onFinish(this)
            }
        }
    }

    private fun fetch(url: String?, file: File): NetResult.ResponseCode {
        if (url.isNullOrEmpty() || file.name.isEmpty()) {
            return NetResult.ResponseCode(NetResult.ResponseCode.CODE_NET_ERROR, "下载地址错误")
        }
        val part = File(file.parentFile, file.name + ".part")
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            connection = conn
            conn.connectTimeout = TIMEOUT_MILLIS
            conn.readTimeout = TIMEOUT_MILLIS
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                return NetResult.ResponseCode(NetResult.ResponseCode.CODE_NET_ERROR, "下载失败")
            }
            val total = conn.contentLengthLong
            var done = 0L
            var lastProgress = -1
            conn.inputStream.use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        if (cancelled) return NetResult.ResponseCode.cancelled()
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        done += n
                        // 100 is sent only once the file is whole, below.
                        val progress = if (total > 0) (done * 99 / total).toInt() else 0
                        if (progress != lastProgress) {
                            lastProgress = progress
                            sendProgress(progress)
                        }
                    }
                }
            }
            file.delete()
            if (!part.renameTo(file)) {
                return NetResult.ResponseCode(NetResult.ResponseCode.CODE_NET_ERROR, "下载失败")
            }
            sendProgress(100)
            return NetResult.ResponseCode.success()
        } catch (e: Exception) {
            part.delete()
            return if (cancelled) NetResult.ResponseCode.cancelled() else NetResult.ResponseCode.netError()
        } finally {
            connection?.disconnect()
            connection = null
        }
    }

    private fun sendProgress(progress: Int) {
        val intent = Intent(ACTION_PROGRESS).putExtra("Progress", progress)
        ToastUtils.sendLocalBroadcast(context, intent)
        ToastUtils.sendBroadcast(context, Intent(intent))
    }

    /** Stops the download; the callback hears nothing more. */
    fun cancelRequest() {
        cancelled = true
        connection?.disconnect()
    }

    companion object {
        const val ACTION_PROGRESS = "com.alvirel.app.update"
        private const val TIMEOUT_MILLIS = 15000
        private val executor = Executors.newCachedThreadPool { r -> Thread(r, "download").apply { isDaemon = true } }
    }
}
