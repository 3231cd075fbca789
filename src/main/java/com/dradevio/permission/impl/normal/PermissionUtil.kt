/*
 * Checks whether runtime permissions are granted, using ContextCompat.
 */
package com.dradevio.permission.impl.normal

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Checks runtime permissions.
 */
object PermissionUtil {

    @JvmStatic
    fun hasPermission(context: Context?, permission: String): Boolean {
        // A null context counts as not granted, and no exception is thrown.
        if (context == null) return false
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * true only when every one of [permissions] is granted.
     */
    @JvmStatic
    fun hasPermissions(context: Context?, permissions: Array<String>): Boolean {
        // An empty array gives true, because all finds nothing that fails.
        return permissions.all { hasPermission(context, it) }
    }
}
