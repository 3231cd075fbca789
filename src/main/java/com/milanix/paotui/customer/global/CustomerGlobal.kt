package com.milanix.paotui.customer.global

import android.content.Context
import com.dradevio.system.app.AppInstance
import com.dradevio.system.app.LocationInfo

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

    /** Where the customer was last located. */
    @JvmStatic
    fun getCustomerInfo(context: Context): LocationInfo = AppInstance.getInstance().locationInfo

    /** The id of the city the user was last located in; 0 when none is known. */
    @JvmStatic
    fun cityId(context: Context): Int {
        return AppInstance.getInstance().locationInfo.cityId?.toIntOrNull() ?: 0
    }
}
