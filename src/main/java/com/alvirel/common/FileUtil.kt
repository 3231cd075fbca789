package com.alvirel.common

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

/**
 * Where the app saves the pictures it makes, and writing them.
 */
object FileUtil {

    /**
     * The folder for saved pictures: the app's own pictures folder on external storage, or its
     * files folder when there is none. The folder is created when missing.
     */
    @JvmStatic
    fun getSaveDir(context: Context?): File? {
        if (context == null) return null
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: File(context.filesDir, "pictures")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Writes [bitmap] to [path] at [quality] (0-100): PNG unless the name ends in .jpg/.jpeg.
     * Returns whether the file was written.
     */
    @JvmStatic
    fun saveBitmap(context: Context?, bitmap: Bitmap?, path: String?, quality: Int): Boolean {
        if (bitmap == null || bitmap.isRecycled || path.isNullOrEmpty()) return false
        val file = File(path)
        file.parentFile?.let { if (!it.exists()) it.mkdirs() }
        val lower = path.lowercase()
        val format = if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            Bitmap.CompressFormat.JPEG
        } else {
            Bitmap.CompressFormat.PNG
        }
        return try {
            FileOutputStream(file).use { out ->
                val written = bitmap.compress(format, quality.coerceIn(0, 100), out)
                out.flush()
                written
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
