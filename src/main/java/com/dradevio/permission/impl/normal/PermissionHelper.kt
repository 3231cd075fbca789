package com.dradevio.permission.impl.normal

import android.content.Context

/**
 * Checks of runtime permissions, under the name the scan page uses ([PermissionUtil]).
 */
object PermissionHelper {

    @JvmStatic
    fun hasPermission(context: Context?, permission: String): Boolean = PermissionUtil.hasPermission(context, permission)
}
