package com.alvirel.fragment

import android.content.Intent
import android.os.SystemClock
import com.alvirel.activity.MainActivity
import com.dradevio.fragment.HomeFragment
import com.dradevio.util.IntentFactory
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * The home page's bottom part: the city pick above the order card and the ads listed below it.
 */
class OrderIntentFactory2(
    private val activity: MainActivity,
    private val homeFragment: HomeFragment
) {
    private var lastClickId: String? = null
    private var lastClickTime = 0L

    /** The city list, opened on the city of [item] (the map address). */
    fun buildOrderIntent(item: SearchResultItem?): Intent {
        return IntentFactory.buildCityListIntent(activity, item?.cityName)
    }

    /**
     * Opens the link [fId] of the bottom ad tapped (the list's views hand on the ad's jump URL).
     * A second tap on the same one within [CLICK_INTERVAL] ms is ignored.
     */
    fun onItemClick(fId: String?) {
        if (fId.isNullOrEmpty()) return
        val now = SystemClock.elapsedRealtime()
        if (fId == lastClickId && now - lastClickTime < CLICK_INTERVAL) return
        lastClickId = fId
        lastClickTime = now
        homeFragment.openUrl(fId)
    }

    fun reset() {
        lastClickId = null
        lastClickTime = 0L
    }

    companion object {
        private const val CLICK_INTERVAL = 500L
    }
}
