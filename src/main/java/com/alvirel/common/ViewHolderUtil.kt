package com.alvirel.common

import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.util.SparseArray
import android.view.View
import com.milanix.paotui.lib.util.ToastUtils
import com.milanix.paotui.customer.R

/**
 * Small view helpers: the child-view cache of list rows, the screen size and the location switch.
 */
object ViewHolderUtil {

    /**
     * The child [id] of a list row, cached in the row's tag so each lookup after the first is a
     * map read. Null when the row or the child is missing.
     */
    @JvmStatic
    fun findView(convertView: View?, id: Int): View? {
        if (convertView == null) return null
        @Suppress("UNCHECKED_CAST")
        var holder = convertView.getTag(R.id.uikit_view_holder) as? SparseArray<View>
        if (holder == null) {
            holder = SparseArray()
            convertView.setTag(R.id.uikit_view_holder, holder)
        }
        var child = holder.get(id)
        if (child == null) {
            child = convertView.findViewById(id)
            if (child != null) holder.put(id, child)
        }
        return child
    }

    /** The same as [findView], for a row whose child is known to be there. */
    @JvmStatic
    fun get(convertView: View?, id: Int): View =
        findView(convertView, id) ?: throw IllegalArgumentException("no child view $id in the row")

    /** The same as [get]. */
    @JvmStatic
    fun find(convertView: View?, id: Int): View = get(convertView, id)

    /** The same as [get], as the type the caller names. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(convertView: View?, id: Int): T = get(convertView, id) as T

    /** [width, height] of the screen in pixels. */
    @JvmStatic
    fun getScreenSize(context: Context): IntArray {
        val metrics = context.resources.displayMetrics
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }

    /** The height of the status bar in pixels; 0 when unknown. */
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = ToastUtils.statusBarHeight(context)

    /** Whether the device's location service (GPS or network) is switched on. */
    @JvmStatic
    fun isLocationServiceEnabled(context: Context?): Boolean {
        if (context == null) return false
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return false
        return try {
            if (Build.VERSION.SDK_INT >= 28) {
                manager.isLocationEnabled
            } else {
                manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                        manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            }
        } catch (e: Exception) {
            false
        }
    }

    /** The installed app's version name; "" when the system doesn't know it. */
    @JvmStatic
    fun getVersionName(context: Context): String = com.dradevio.system.app.SystemInfo(context).getVersionName()

    /** This device's code (see [com.milanix.paotui.lib.util.DeviceInfo]). */
    @JvmStatic
    fun getDeviceId(): String =
        com.milanix.paotui.lib.util.DeviceInfo.readDeviceCode(com.dradevio.system.app.AppInstance.getInstance())
}
