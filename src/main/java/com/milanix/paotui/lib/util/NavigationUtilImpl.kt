package com.milanix.paotui.lib.util

import android.content.Context
import com.dradevio.system.app.AppInstance

/**
 * The map display settings of the user.
 */
object NavigationUtilImpl {

    private const val KEY_OVERLOOK = "map_overlook_enabled"

    /** Whether the map may be tilted into the overlook (3D) view; off until the user turns it on. */
    @JvmStatic
    fun isOverlookEnabled(context: Context?): Boolean {
        if (context == null) return false
        return context.getSharedPreferences(AppInstance.PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_OVERLOOK, false)
    }

    @JvmStatic
    fun setOverlookEnabled(context: Context?, enabled: Boolean) {
        context ?: return
        context.getSharedPreferences(AppInstance.PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_OVERLOOK, enabled).apply()
    }
}
