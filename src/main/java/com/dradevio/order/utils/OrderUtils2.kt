package com.dradevio.order.utils

import android.app.Activity
import android.view.View
import com.alvirel.view.BaseAutoScrollViewPager
import android.view.ViewGroup
import com.baidu.mapapi.model.LatLng
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.dradevio.util.AppUtil

/**
 * The kinds (send types) the add-order page serves, and its statistics events.
 */
object OrderUtils2 {

    /** Kinds with a layout of their own on the add-order page (see AddOrderFragment). */
    private val SUPPORTED_TYPES = intArrayOf(0, 1, 3, 4, 5, 7, 11, 12, 18)

    /** Kinds whose page shows the map with the route between the two addresses. */
    private val MAP_TYPES = intArrayOf(0, 3, 11, 12, 18)

    /** Whether the add-order page can be opened for [sendType]. */
    @JvmStatic
    fun isSupportSendType(sendType: Int): Boolean = SUPPORTED_TYPES.contains(sendType)

    /** Whether the page's fragment can build an order of [sendType]. */
    @JvmStatic
    fun isValidSendType(sendType: Int): Boolean = isSupportSendType(sendType)

    /**
     * Whether the page shows the map: only for kinds with a start and an end address; the sub kind
     * of the entry does not change it.
     */
    @JvmStatic
    fun isShowMap(sendType: Int, subSendType: Int): Boolean = MAP_TYPES.contains(sendType)

    /**
     * The two ends of the priced route of an order of [sendType]: start, then end, as (lat, lng);
     * empty without a price.
     */
    @JvmStatic
    fun getRoutePoints(sendType: Int, result: PreCalcCostResult?): List<LatLng> {
        if (result == null) return emptyList()
        return listOf(LatLng(result.startPointY, result.startPointX), LatLng(result.endPointY, result.endPointX))
    }

    /** The same as [getRoutePoints], as an array; null without a price. */
    @JvmStatic
    fun getRouteLatLngs(sendType: Int, result: PreCalcCostResult?): Array<LatLng>? =
        if (result == null) null else getRoutePoints(sendType, result).toTypedArray()

    /** Starts a middle page's banner pager turning its pages by itself. */
    @JvmStatic
    fun registerPager(pager: BaseAutoScrollViewPager) {
        pager.startAutoScroll()
    }

    /** Gives the view at the top of a full-screen page the height of the status bar above it. */
    @JvmStatic
    fun initTopView(topView: View?) {
        topView ?: return
        val resources = topView.resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) resources.getDimensionPixelSize(id) else 0
        val params = topView.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        params.height = height
        topView.layoutParams = params
    }

    /** Reports a click on the order page of [orderType] (null when the page has no order). */
    @JvmStatic
    fun reportClickEvent(activity: Activity?, eventTag: String, orderType: Int?) {
        val params = HashMap<String, Any?>()
        params["send_type"] = orderType ?: -1
        AppUtil.getApp(activity).onEvent(eventTag, params)
    }

    /** Reports an event of the order page of [pageType], with its [params]. */
    @JvmStatic
    @JvmOverloads
    fun reportEvent(activity: Activity?, eventTag: String, pageType: Int, params: Map<String, Any?>? = null) {
        val values = HashMap<String, Any?>()
        values["send_type"] = pageType
        params?.let { values.putAll(it) }
        AppUtil.getApp(activity).onEvent(eventTag, values)
    }
}
