/*
 * Downloads a file by streaming the response into a sibling .part file. It renames that file to
 * the target only after the copy ends and no cancel has been seen. The call blocks on the caller's
 * thread, while cancel may come from another thread.
 */
package com.milanix.paotui.customer.service

import android.content.Context
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * 下载主题压缩包：把地址的内容保存成本地 zip 文件，在调用的线程上执行
 */
class ThemeUnzipTask(private val context: Context) {

    /**
     * Volatile so that a cancel from another thread is seen; it is checked only after the copy
     * ends, so it does not stop a copy that is running.
     */
    @Volatile
    private var cancelled = false

    /**
     * Downloads [url] into [zip]; true once the whole file is there. A cancelled or failed download
     * leaves no file behind.
     */
    fun execute(url: String, zip: File): Boolean {
        val part = File(zip.parentFile, zip.name + ".part")
        return try {
            val conn = URL(url).openConnection()
            conn.connectTimeout = TIMEOUT_MILLIS
            conn.readTimeout = TIMEOUT_MILLIS
            // Connections that are not HTTP skip the status check; for HTTP, any code other than
            // 200 fails before a .part file exists.
            if (conn is HttpURLConnection && conn.responseCode != HttpURLConnection.HTTP_OK) {
                conn.disconnect()
                return false
            }
            conn.getInputStream().use { input -> part.outputStream().use { input.copyTo(it) } }
            // When renameTo returns false, the .part file is deleted and the result is false.
            if (cancelled || !part.renameTo(zip)) {
                part.delete()
                false
            } else {
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            part.delete()
            false
        }
    }

    fun cancel() {
        cancelled = true
    }

    companion object {
        private const val TIMEOUT_MILLIS = 15000
    }
}
