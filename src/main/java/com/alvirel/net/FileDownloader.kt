package com.alvirel.net

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import java.io.File
import java.net.URL
import java.util.concurrent.Executors

/**
 * Downloads one address (a web picture, or a local file's address) into a file, on a background
 * thread; the outcome reaches the callback on the main thread with this downloader as first
 * argument, and [filePath] then names the file.
 */
class FileDownloader(
    private val context: Context,
    private val callback: NetCallbacks.NetCallback?
) {
    /** The same downloader, with the kind of file the caller fetches ([downloadType], 0 a file). */
    constructor(context: Context, callback: NetCallbacks.NetCallback?, downloadType: Int) : this(context, callback)

    /** The file written, once the download succeeded. */
    var filePath: String? = null
        private set

    @Volatile
    private var cancelled = false

    fun download(url: String?, file: File) {
        cancelled = false
        callback?.onStart(this)
        executor.execute {
            val code = fetch(url, file)
            Handler(Looper.getMainLooper()).post {
                if (cancelled) return@post
                if (code.isSuccess) callback?.onSuccess(this, code) else callback?.onFailure(this, code)
                callback?.onFinish(this)
            }
        }
    }

    private fun fetch(url: String?, file: File): NetResult.ResponseCode {
        if (url.isNullOrEmpty()) return NetResult.ResponseCode(NetResult.ResponseCode.CODE_NET_ERROR, "图片地址错误")
        val part = File(file.parentFile, file.name + ".part")
        return try {
            val address = if (url.startsWith("/")) "file://$url" else url
            val conn = URL(address).openConnection()
            conn.connectTimeout = TIMEOUT_MILLIS
            conn.readTimeout = TIMEOUT_MILLIS
            conn.getInputStream().use { input -> part.outputStream().use { input.copyTo(it) } }
            if (cancelled) {
                part.delete()
                NetResult.ResponseCode.cancelled()
            } else if (!part.renameTo(file)) {
                part.delete()
                NetResult.ResponseCode(NetResult.ResponseCode.CODE_NET_ERROR, "保存失败")
            } else {
                filePath = file.absolutePath
                NetResult.ResponseCode.success()
            }
        } catch (e: Exception) {
            part.delete()
            NetResult.ResponseCode(NetResult.ResponseCode.CODE_NET_ERROR, "保存失败")
        }
    }

    /** Stops the download; the callback hears nothing more. */
    fun cancel() {
        cancelled = true
    }

    companion object {
        private const val TIMEOUT_MILLIS = 15000
        private val executor = Executors.newCachedThreadPool { r -> Thread(r, "file-download").apply { isDaemon = true } }
    }
}
