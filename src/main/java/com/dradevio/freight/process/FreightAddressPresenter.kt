package com.dradevio.freight.process

import android.content.Intent
import com.dradevio.freight.activity.FreightMainActivity
import com.dradevio.freight.fragment.FreightHomeFragment
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AppLogger
import com.dradevio.util.IntentFactory
import com.dradevio.util.IntentUtils
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * The freight home's title: the city picker it opens and the events its taps record.
 */
class FreightAddressPresenter(
    private val activity: FreightMainActivity,
    private val homeFragment: FreightHomeFragment
) {

    /**
     * A tapped item of the home's lists: [eventName] is the page it jumps to (a web address or an
     * app link), which opens; the tap is recorded.
     */
    fun trackEvent(eventName: String?) {
        if (eventName.isNullOrEmpty()) return
        AppLogger.onEventV3(AppLogger.createEvent(activity, EVENT_ITEM_CLICK).addParam("jump_page_url", eventName))
        val intent = IntentUtils.buildUrlIntent(activity, eventName) ?: return
        ActivityLauncher.start(activity, intent)
    }

    /** The city picker, opened on the city of [item]. */
    fun buildAddressIntent(item: SearchResultItem?): Intent {
        val city = if (item?.cityName.isNullOrEmpty()) item?.provinceName else item?.cityName
        return IntentFactory.buildCityListIntent(activity, city)
    }

    companion object {
        private const val EVENT_ITEM_CLICK = "freight_home_item_click"
    }
}
