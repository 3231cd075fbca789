package com.alvirel.common

import android.content.Context
import java.io.File

/**
 * Folders of the app's own files.
 */
object Dir {

    /** Where downloaded packages are kept: "download" in the app's files (made when missing). */
    @JvmStatic
    fun getDownloadDir(context: Context): File {
        val dir = File(context.filesDir, "download")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
