package com.dradevio.tool

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Checks a permission a page needs before it goes on; when it is missing the system is asked for
 * it and the page hears "not granted" (the user taps again once granted).
 */
class PermissionHelper(private var activity: Activity?) {

    /** [callback] hears whether the camera may be used now. */
    fun checkCameraPermission(callback: (Boolean) -> Unit) {
        val page = activity ?: return
        if (ContextCompat.checkSelfPermission(page, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            callback(true)
        } else {
            ActivityCompat.requestPermissions(page, arrayOf(Manifest.permission.CAMERA), REQUEST_CODE)
            callback(false)
        }
    }

    /** [callback] hears whether the location may be used now. */
    fun requestLocationPermission(callback: (Boolean) -> Unit) {
        val page = activity ?: return
        if (ContextCompat.checkSelfPermission(page, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            callback(true)
        } else {
            ActivityCompat.requestPermissions(page, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE)
            callback(false)
        }
    }

    fun release() {
        activity = null
    }

    /** The same as [release]. */
    fun destroy() = release()

    private companion object {
        const val REQUEST_CODE = 0x3c
    }
}
