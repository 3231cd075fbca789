package com.alvirel.common

import android.content.Context
import java.io.File

/**
 * Folders for files the user keeps.
 */
object FileUtils {

    /**
     * The app's folder of the shared storage type [type] (e.g. Environment.DIRECTORY_DCIM), made
     * when missing; null when there is no such storage.
     */
    @JvmStatic
    fun getStorageDir(context: Context?, type: String?): File? {
        val dir = context?.getExternalFilesDir(type) ?: return null
        if (!dir.exists() && !dir.mkdirs()) return null
        return dir
    }
}
