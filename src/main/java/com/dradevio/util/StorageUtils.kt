package com.dradevio.util

import android.content.Context
import java.io.File

/**
 * 应用的存储目录
 */
object StorageUtils {

    /** The app's cache folder (the external one when the device has it). */
    @JvmStatic
    fun getCacheDir(context: Context?): File {
        val ctx = context ?: throw IllegalArgumentException("context is null")
        return ctx.externalCacheDir ?: ctx.cacheDir
    }
}
