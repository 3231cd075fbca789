package com.milanix.paotui.customer.global

import android.content.Context
import com.dradevio.system.app.AppInstance

/**
 * Customer-wide settings kept with the app's other settings.
 */
object CustomerGlobal {

    private const val KEY_MAP_TYPE = "customer_map_type"

    /**
     * The map style the user picked: 0 normal (the default), other values the other styles.
     */
    @JvmStatic
    fun getMapType(context: Context): Int {
        return context.getSharedPreferences(AppInstance.PREFS_NAME, Context.MODE_PRIVATE)
            .getInt(KEY_MAP_TYPE, 0)
    }

    /** The id of the city the user was last located in; 0 when none is known. */
    @JvmStatic
    fun cityId(context: Context): Int {
        return AppInstance.getInstance().locationInfo.cityId?.toIntOrNull() ?: 0
    }
}
