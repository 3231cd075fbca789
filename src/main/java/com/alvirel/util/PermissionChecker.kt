package com.alvirel.util

import android.content.pm.PackageManager

/**
 * Reads the answer to a runtime permission request: [onResult] hears the request code and
 * whether every permission asked was granted.
 */
class PermissionChecker(private val onResult: (requestCode: Int, granted: Boolean) -> Unit) {

    fun handlePermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val granted = permissions.isNotEmpty() && grantResults.size == permissions.size &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        onResult(requestCode, granted)
    }
}
