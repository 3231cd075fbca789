/*
 * Downloads or obtains a theme zip for a url, unpacks it into the cache directory and broadcasts
 * when done. enqueueTheme queues the work with the url as an extra, and onHandleWork derives a
 * name from the url, runs a ThemeUnzipTask when no cached zip exists, then extracts into a
 * temporary folder renamed to that name. isThemeUnpacked checks for that same directory. The
 * extractTask and progressMonitor fields track running work so onDestroy can cancel it.
 */
package com.milanix.paotui.customer.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.alvirel.common.FileNameUtils
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.util.ErrorReporter
import com.dradevio.util.StorageUtils
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.progress.ProgressMonitor
import java.io.File

class ThemeService : JobIntentService() {

    companion object {

        /**
         * Queues the work under job id 12; a failure to enqueue is printed and reported, never
         * thrown to the caller.
         */
        fun enqueueTheme(context: Context, url: String?) {
            val intent = Intent()
            intent.putExtra("url", url)
            try {
                enqueueWork(
                    context,
                    ThemeService::class.java,
                    12,
                    intent
                )
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorReporter.report(context, e)
            }
        }

        /**
         * Builds the same output path that onHandleWork unpacks into; any exception gives false.
         */
        fun isThemeUnpacked(context: Context?, url: String?): Boolean {
            try {
                return File(
                    StorageUtils.getCacheDir(context),
                    FileNameUtils.getName(url)
                ).isDirectory
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }

    /**
     * Holds the zip's monitor only while extractAll runs, so cancelTasks can stop an extraction in
     * progress.
     */
    private var progressMonitor: ProgressMonitor? = null

    private var extractTask: ThemeUnzipTask? = null

    /**
     * Any previous task is cancelled first; the result is true only when execute returns exactly
     * true, so a null or false result gives false.
     */
    private fun extractZip(url: String, zip: File): Boolean {
        extractTask?.cancel()
        extractTask = ThemeUnzipTask(this)
        val rs: Boolean = extractTask?.execute(url, zip) == true
        // The task is cancelled and cleared after use, so cancelTasks never acts on a finished
        // task.
        extractTask?.cancel()
        extractTask = null
        return rs
    }

    /**
     * Called from onDestroy; cancelling the monitor may throw, which is reported rather than
     * allowed to stop the destroy.
     */
    private fun cancelTasks() {
        extractTask?.cancel()
        progressMonitor?.let {
            try {
                it.isCancelAllTasks = true
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorReporter.report(this, e)
            }
        }
    }

    /**
     * Returns true at once when output exists, so an existing theme directory is never
     * re-extracted.
     */
    private fun unzipTheme(zipFile: ZipFile, output: File): Boolean {
        if (!output.exists()) {
            // 没有解压过，开始解压
            val tmpFile = File(StorageUtils.getCacheDir(this), "tmpTheme")
            if (tmpFile.exists()) {
                // 存在，检查是什么东西
                if (tmpFile.isDirectory) {
                    // 是个文件夹，删除文件
                    tmpFile.listFiles()?.forEach {
                        try {
                            // 删除文件
                            it.deleteRecursively()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    // 不是个文件夹，删除本身
                    tmpFile.delete()
                    // 重新创建文件夹
                    tmpFile.mkdir()
                }
            } else {
                // 不存在的，创建文件夹
                tmpFile.mkdir()
            }
            try {
                progressMonitor = zipFile.progressMonitor
                // Extraction goes to tmpTheme first, so a partial extract never appears under the
                // final name.
                zipFile.extractAll(tmpFile.absolutePath)
                // Reached only when extraction succeeds; after an exception the field keeps the
                // old monitor.
                progressMonitor = null

                // 把临时内容重命名成目标文件
                return tmpFile.renameTo(output)
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorReporter.report(this, e)
                return false
            }
        }
        return true
    }

    override fun onDestroy() {
        cancelTasks()
        super.onDestroy()
    }

    override fun onHandleWork(intent: Intent) {
        // 获取要下载的url地址
        val url = intent.getStringExtra("url")
        // A null or blank url ends the work without a broadcast.
        if (url.isNullOrBlank()) {
            // 没有地址就结束
            return
        }

        try {
            // 获取zip文件的名称
            val zipName = FileNameUtils.getName(url)
            // 本地缓存zip文件
            val zipFile = File(StorageUtils.getCacheDir(this), "$zipName.zip")

            // 本地没有zip文件时先获取
            val orgResource = zipFile.exists() || extractZip(url, zipFile)
            // 解压主题
            val rs = orgResource && unzipTheme(
                ZipFile(zipFile), File(
                    StorageUtils.getCacheDir(this),
                    zipName
                )
            )

            // The broadcast carries the original url so receivers can match it to the theme.
            if (orgResource && rs) {
                // 解压完成，通知界面，更新
                val intent = Intent("com.alvirel.theme.update")
                intent.putExtra("url", url)
                ToastUtils.sendBroadcast(this, intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorReporter.report(this, e)
        } finally {
            // Runs even after an exception, so no task reference outlives this piece of work.
            extractTask?.cancel()
            extractTask = null
        }
    }

}
