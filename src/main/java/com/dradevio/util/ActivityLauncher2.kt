package com.dradevio.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dradevio.bean.TrackParams
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.BaseOrderModel

/**
 * Starts that are also tracked: page records and permission requests.
 */
object ActivityLauncher2 {

    /**
     * Records a page track event for [context].
     */
    @JvmStatic
    fun track(context: Context?, params: TrackParams) {
        PageTrackUtil.report(context, params)
    }

    /** Same as [track]. */
    @JvmStatic
    fun report(context: Context?, params: TrackParams) = track(context, params)

    /** Same as [track]. */
    @JvmStatic
    fun sendTrack(context: Context?, params: TrackParams) = track(context, params)
    /** The same as [track], for a click. */
    @JvmStatic
    fun reportClick(context: Context?, params: TrackParams) = track(context, params)

    /**
     * Records a click (by its code) on an order's page, with the order and the time the page was
     * resumed at.
     */
    @JvmStatic
    fun track(context: Context?, code: Int, order: BaseOrderModel?, resumeElapsed: Long) {
        val event = AppLogger.createEvent(context, EVENT_ORDER_CLICK)
            .addParam("click_code", code)
            .addParam("resume_elapsed", resumeElapsed)
        if (order != null) {
            event.addParam("order_no", order.orderNo ?: "")
            event.addParam("order_status", order.orderStatus)
        }
        AppLogger.onEventV3(event)
    }

    @JvmStatic
    fun trackClick(context: Context?, code: Int, order: BaseOrderModel?, resumeElapsed: Long) {
        track(context, code, order, resumeElapsed)
    }

    /** Records a click on [element] of the page [page] (no order). */
    @JvmStatic
    fun trackClick(context: Context?, page: Int, element: Int, resumeElapsed: Long) {
        track(context, page * 1000 + element, null, resumeElapsed)
    }

    /** Same as [trackClick]: a click on element [element] of page [page]. */
    @JvmStatic
    fun onEvent(context: Context?, page: Int, element: Int, resumeElapsed: Long) =
        trackClick(context, page, element, resumeElapsed)

    /** Same as [trackClick]. */
    @JvmStatic
    fun reportStatistic(context: Context?, page: Int, element: Int, resumeElapsed: Long) =
        trackClick(context, page, element, resumeElapsed)

    /**
     * Records the choice of a share channel (by its click code) on an order's page; [resumeElapsed]
     * is the page's resume time ([getLaunchExtra]).
     */
    @JvmStatic
    fun launch(context: Context?, code: Int, order: BaseOrderModel?, resumeElapsed: Long) {
        track(context, code, order, resumeElapsed)
    }

    @JvmStatic
    fun getLaunchExtra(context: Context?): Long = elapsedOf(context)

    /**
     * Records a click (by its code) on an order's page that opens one of its panels; the same
     * record as [track].
     */
    @JvmStatic
    fun showOrderDialog(context: Context?, code: Int, order: BaseOrderModel?, resumeElapsed: Long) {
        track(context, code, order, resumeElapsed)
    }

    @JvmStatic
    fun getDialogParams(context: Context?): Long = elapsedOf(context)

    /**
     * Records a click (by its code) on a page of the given type, with the time the page was
     * resumed at ([elapsedOf]).
     */
    @JvmStatic
    fun trackPage(context: Context?, pageType: Int, code: Int, resumeElapsed: Long) {
        val event = AppLogger.createEvent(context, EVENT_PAGE_CLICK)
            .addParam("page_type", pageType)
            .addParam("click_code", code)
            .addParam("resume_elapsed", resumeElapsed)
        AppLogger.onEventV3(event)
    }

    /** The same as [trackPage], under the name the buy middle page uses. */
    @JvmStatic
    fun logEvent(context: Context?, pageType: Int, code: Int, resumeElapsed: Long) = trackPage(context, pageType, code, resumeElapsed)

    /**
     * Records a click (by its code) on the page [pageId], e.g. the home's title bar; the same
     * record as [trackPage].
     */
    @JvmStatic
    fun logClick(context: Context?, pageId: Int, code: Int, resumeElapsed: Long) {
        trackPage(context, pageId, code, resumeElapsed)
    }

    /**
     * The record of a page's choice being opened (e.g. the pay method); the same as [trackPage].
     */
    @JvmStatic
    fun startSelectPage(context: Context?, pageType: Int, code: Int, resumeElapsed: Long) {
        trackPage(context, pageType, code, resumeElapsed)
    }

    @JvmStatic
    fun getSelectPageTag(context: Context?): Long = elapsedOf(context)

    /**
     * The record of a page's state (by its code); the same as [trackPage].
     */
    @JvmStatic
    fun sendMessage(context: Context?, pageType: Int, code: Int, resumeElapsed: Long) {
        trackPage(context, pageType, code, resumeElapsed)
    }

    @JvmStatic
    fun getHandler(context: Context?): Long = elapsedOf(context)

    /**
     * The client a record comes from: the app's package and version name.
     */
    @JvmStatic
    fun getClientInfo(context: Context?): String {
        val app = context?.applicationContext ?: return ""
        val version = runCatching { app.packageManager.getPackageInfo(app.packageName, 0).versionName }.getOrNull()
        return app.packageName + "/" + (version ?: "")
    }

    /**
     * When the page of [context] was last resumed (elapsedRealtime), 0 for other screens.
     */
    @JvmStatic
    fun elapsedOf(context: Context?): Long {
        return (context as? BaseActivity)?.getResumeElapsedRealtime() ?: 0L
    }

    /**
     * Records the camera page's choice [code] (351 the shutter, 352 the album) on the page
     * [pageType], resumed at [resumeElapsed]; the page itself then takes or picks the picture.
     */
    @JvmStatic
    fun openCameraOrAlbum(context: Context?, pageType: Int, code: Int, resumeElapsed: Long) {
        trackClick(context, pageType, code, resumeElapsed)
    }

    /**
     * Opens the permission request screen for one kind of permission and tracks the request with
     * the page type and the page's resume time. Kinds: 0 location, 1 camera, 2 storage, 3 phone
     * calls. Returns false for an unknown kind.
     */
    @JvmStatic
    fun requestPermission(activity: Activity, pageType: Int, requestType: Int, resumeElapsed: Long): Boolean {
        val permissions = PERMISSIONS_BY_TYPE[requestType] ?: return false
        val event = AppLogger.createEvent(activity, "permission_request")
            .addParam("page_type", pageType)
            .addParam("request_type", requestType)
            .addParam("resume_elapsed", resumeElapsed)
        AppLogger.onEventV3(event)
        val intent = Intent().setClassName(activity, PERMISSION_ACTIVITY)
        intent.putExtra("permiss", permissions)
        return ActivityLauncher.startForResult(activity, intent, REQUEST_PERMISSION)
    }

    const val REQUEST_PERMISSION = 0x51

    const val EVENT_ORDER_CLICK = "order_click"

    const val EVENT_PAGE_CLICK = "page_click"

    private val PERMISSIONS_BY_TYPE = mapOf(
        0 to arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
        1 to arrayOf(Manifest.permission.CAMERA),
        2 to arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        3 to arrayOf(Manifest.permission.CALL_PHONE),
    )

    /** The permission screen (PermissionRequestActivity), named by class name. */
    private const val PERMISSION_ACTIVITY = "com.milanix.paotui.customer.activity.PermissionRequestActivity"
}
