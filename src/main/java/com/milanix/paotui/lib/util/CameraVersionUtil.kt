package com.milanix.paotui.lib.util

import android.os.Build

/**
 * Which camera API the camera views use: 2 (camera2) from Android 5.0 on, else 1.
 */
object CameraVersionUtil {

    @JvmStatic
    fun getCameraVersion(): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 2 else 1
}
