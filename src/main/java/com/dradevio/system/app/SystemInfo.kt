package com.dradevio.system.app

import android.content.Context

/**
 * The installed app as the package manager knows it: its name and version.
 */
class SystemInfo(private val context: Context) {

    fun getAppName(): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    /** The version name of the manifest; "" when it has none. */
    fun getVersionName(): String = packageInfo()?.versionName ?: ""

    /** The version code of the manifest; 0 when it can't be read. */
    fun getVersionCode(): Int {
        @Suppress("DEPRECATION")
        return packageInfo()?.versionCode ?: 0
    }

    private fun packageInfo() = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: Exception) {
        null
    }
}
