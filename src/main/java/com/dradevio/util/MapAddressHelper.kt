package com.dradevio.util

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.process.AddressSearchProcess
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.SearchResultItem
import kotlinx.coroutines.launch

/**
 * What the address pages do with an address picked on them: keep it in the address search's
 * history, and leave without the keyboard open.
 */
class MapAddressHelper {
    companion object {

        /** Closes the keyboard before the page goes. */
        @JvmStatic
        fun beforeFinish(activity: Activity) {
            (activity as? BaseActivity)?.hideKeyboard2()
        }

        /**
         * Keeps [item] in the search history of its city, for the order end and kind the page was
         * opened for ("AddressEditIntentData").
         */
        @JvmStatic
        fun saveAddress(activity: Activity, item: SearchResultItem?) {
            if (item == null || activity !is LifecycleOwner) return
            val data = activity.intent?.getParcelableExtra<AddressEditIntentData>("AddressEditIntentData")
            val process = AddressSearchProcess(activity)
            process.setupList(item.cityName, if (data?.sendSubType == 1) 1 else 0, data?.sendType?.coerceAtLeast(0) ?: 0)
            activity.lifecycleScope.launch { process.saveSearchResult(item) }
        }
    }
}
