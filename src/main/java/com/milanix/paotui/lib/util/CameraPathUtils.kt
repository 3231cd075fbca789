package com.milanix.paotui.lib.util

import android.content.Context
import android.os.Environment
import java.io.File

/** Where the camera pages save their pictures. */
object CameraPathUtils {

    /** A new file for a picture, in the app's own pictures folder (its files folder without one). */
    @JvmStatic
    fun getSavePath(context: Context?): String {
        val app = context?.applicationContext ?: return ""
        val dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(app.filesDir, "pictures")
        dir.mkdirs()
        return File(dir, "camera_" + System.currentTimeMillis() + ".jpg").absolutePath
    }
}
