package com.alvirel.util

import android.content.Context
import com.dradevio.util.ActivityLauncher

/**
 * Opens the rider's picture page: the rider's head picture with the rider's level, shown in the
 * in-app web page for one rider ([driverId]) and the order ([orderId], "0" when opened outside an
 * order). The page lives on the app's server at [PAGE_PATH].
 */
object PictureLauncher {

    /** Path of the rider's picture page, under the server address of the app's settings. */
    private const val PAGE_PATH = "/driver/picture"

    /** Opens the rider's picture page. */
    @JvmStatic
    fun launch(context: Context?, level: Int, driverId: String?, orderId: String?) {
        start(context, "跑男头像", level, driverId, orderId, false)
    }

    /** The same as [launch]. */
    @JvmStatic
    fun open(context: Context?, level: Int, driverId: String?, orderId: String?) {
        launch(context, level, driverId, orderId)
    }

    /** The same as [launch]. */
    @JvmStatic
    fun openPictures(context: Context?, level: Int, driverId: String?, orderId: String?) {
        launch(context, level, driverId, orderId)
    }

    /** The same as [launch]. */
    @JvmStatic
    fun launchPictureViewer(context: Context?, level: Int, driverId: String?, orderId: String?) {
        launch(context, level, driverId, orderId)
    }

    /** Opens the rider's picture page ready to be shared ("share" 1). */
    @JvmStatic
    fun share(context: Context?, level: Int, driverId: String?, orderId: String?) {
        start(context, "分享跑男", level, driverId, orderId, true)
    }

    private fun start(
        context: Context?,
        title: String,
        level: Int,
        driverId: String?,
        orderId: String?,
        share: Boolean
    ) {
        if (context == null) return
        val query = linkedMapOf<String, Any?>(
            "level" to level,
            "driverId" to (driverId ?: ""),
            "orderId" to (orderId ?: "0"),
        )
        if (share) query["share"] = 1
        val intent = WebIntentHelper.createWebIntent(context, title, PAGE_PATH, null, query)
        ActivityLauncher.launch(context, intent)
    }
}
