package com.dradevio.util

import android.content.Context
import com.alvirel.activity.FragmentBase
import com.dradevio.bean.TrackParams

/**
 * Page tracking of fragments: reads a fragment's page values and records track events.
 */
object PageTrackUtil {

    /**
     * How long the fragment was visible the last time, in ms.
     */
    @JvmStatic
    fun getPageDuration(fragment: FragmentBase): Long = fragment.getVisibleDuration()

    /**
     * The fragment's page name (its class name).
     */
    @JvmStatic
    fun getPageIdOf(fragment: FragmentBase): String = fragment.javaClass.simpleName

    /**
     * The screen that shows the fragment.
     */
    @JvmStatic
    fun getPageSource(fragment: FragmentBase): String? = fragment.hostActivity?.javaClass?.simpleName

    /**
     * Records [params] as a "page_track" event.
     */
    @JvmStatic
    fun report(context: Context?, params: TrackParams) {
        val event = AppLogger.createEvent(context, EVENT_PAGE_TRACK)
        params.toMap().forEach { (key, value) -> event.addParam(key, value) }
        AppLogger.onEventV3(event)
    }

    const val EVENT_PAGE_TRACK = "page_track"
}
