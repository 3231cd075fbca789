package com.alvirel.common

import android.content.Context
import android.media.MediaScannerConnection

/**
 * The system's media library.
 */
object MediaUtils {

    /** Has the media scanner take up the file at [path], so gallery apps show it. */
    @JvmStatic
    fun scanFile(context: Context?, path: String?) {
        if (context == null || path.isNullOrEmpty()) return
        MediaScannerConnection.scanFile(context.applicationContext, arrayOf(path), null, null)
    }
}
