package com.dradevio.process

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * 开屏广告图片预加载：把配置给出的广告图下载到缓存文件，下次启动时闪屏直接读取本地文件。
 *
 * The ad (id, name, picture url, jump url) is the one last given by the server's config through
 * [saveAdInfo]; nothing here holds a server address. Blocking: call preload() off the main thread.
 */
class AdPictureLoader(context: Context) {

    private val appContext: Context = context.applicationContext

    private val preferences: SharedPreferences =
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Downloads the configured ad picture unless its file is already cached. With no ad configured
     * the old cached pictures are removed.
     *
     * @return the cached picture, or null when there is none
     */
    fun preload(): File? {
        val imageUrl = preferences.getString(KEY_IMAGE_URL, null)
        val cacheDir = getCacheDir(appContext)
        if (TextUtils.isEmpty(imageUrl)) {
            clearCache(cacheDir, null)
            preferences.edit().remove(KEY_IMAGE_FILE).apply()
            return null
        }
        val target = File(cacheDir, fileNameOf(imageUrl!!))
        if (target.exists() && target.length() > 0) {
            preferences.edit().putString(KEY_IMAGE_FILE, target.absolutePath).apply()
            return target
        }
        val downloaded = download(imageUrl, target) ?: return null
        // Only the current ad's picture is kept.
        clearCache(cacheDir, downloaded)
        preferences.edit().putString(KEY_IMAGE_FILE, downloaded.absolutePath).apply()
        return downloaded
    }

    /**
     * The cached picture of the configured ad, or null when it has not been loaded yet.
     */
    fun getCachedPicture(): File? {
        val path = preferences.getString(KEY_IMAGE_FILE, null) ?: return null
        val file = File(path)
        val imageUrl = preferences.getString(KEY_IMAGE_URL, null)
        // A file left from an older ad does not count.
        if (imageUrl.isNullOrEmpty() || file.name != fileNameOf(imageUrl)) {
            return null
        }
        return if (file.exists() && file.length() > 0) file else null
    }

    fun getAdId(): String? = preferences.getString(KEY_ID, null)

    fun getAdName(): String? = preferences.getString(KEY_NAME, null)

    fun getJumpUrl(): String? = preferences.getString(KEY_JUMP_URL, null)

    private fun download(imageUrl: String, target: File): File? {
        val temp = File(target.parentFile, target.name + ".tmp")
        var connection: HttpURLConnection? = null
        try {
            connection = URL(imageUrl).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.instanceFollowRedirects = true
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return null
            }
            connection.inputStream.use { input ->
                FileOutputStream(temp).use { output ->
                    input.copyTo(output)
                }
            }
            if (temp.length() <= 0 || !temp.renameTo(target)) {
                temp.delete()
                return null
            }
            return target
        } catch (e: Exception) {
            e.printStackTrace()
            temp.delete()
            return null
        } finally {
            connection?.disconnect()
        }
    }

    private fun clearCache(cacheDir: File, keep: File?) {
        cacheDir.listFiles()?.forEach {
            if (keep == null || it.absolutePath != keep.absolutePath) {
                it.delete()
            }
        }
    }

    companion object {
        private const val PREFS_NAME = "splash_ad"
        private const val KEY_ID = "ad_id"
        private const val KEY_NAME = "ad_name"
        private const val KEY_IMAGE_URL = "ad_image_url"
        private const val KEY_JUMP_URL = "ad_jump_url"
        private const val KEY_IMAGE_FILE = "ad_image_file"
        private const val TIMEOUT_MS = 15000

        /**
         * Stores the splash ad the server's config gives; a null or empty picture url means no ad.
         * The picture itself is fetched by the next preload().
         */
        @JvmStatic
        fun saveAdInfo(context: Context, id: String?, name: String?, imageUrl: String?, jumpUrl: String?) {
            context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_ID, id)
                .putString(KEY_NAME, name)
                .putString(KEY_IMAGE_URL, imageUrl)
                .putString(KEY_JUMP_URL, jumpUrl)
                .apply()
        }

        private fun getCacheDir(context: Context): File {
            val dir = File(context.cacheDir, "splash_ad")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir
        }

        /**
         * One file per picture url, so a changed url is fetched again.
         */
        private fun fileNameOf(imageUrl: String): String {
            val digest = MessageDigest.getInstance("MD5").digest(imageUrl.toByteArray())
            return digest.joinToString("") { "%02x".format(it) }
        }
    }
}
