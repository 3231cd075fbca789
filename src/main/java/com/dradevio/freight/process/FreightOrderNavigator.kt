package com.dradevio.freight.process

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alvirel.activity.FragmentBase
import com.dradevio.freight.activity.FreightMainActivity
import com.dradevio.freight.fragment.FreightHomeFragment
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.system.app.AppInstance
import com.dradevio.uufreight.address.activity.CommonAddressActivity
import com.dradevio.uufreight.address.activity.SearchAddressActivity
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AddressHelper
import com.dradevio.util.AppUtil
import com.dradevio.util.IntentFactory
import com.milanix.paotui.customer.activity.ConversationListActivity
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * Opens the freight home's pages: the freight address search and the common addresses for one
 * end of the order (their answer comes back to the home page), and the order page. Each needs a
 * signed-in user: signed out, the login opens first and the page waits for it.
 */
class FreightOrderNavigator(
    private val activity: FreightMainActivity,
    private val homeFragment: FreightHomeFragment
) {

    private var pendingIntent: Intent? = null
    private var pendingRequestCode = 0
    private var pendingFragment: FragmentBase? = null

    /** Opens the order page of [data] at once (an order that needs no address first). */
    fun openOrder(data: ToAddOrderIntentData) {
        startIntent(IntentFactory.createOrderIntent(activity, data))
    }

    /** Opens the order page of [data] from the user's address [item]. */
    fun openSearchOrder(item: SearchResultItem?, data: ToAddOrderIntentData) {
        data.searchResultItem = AddressHelper.resolve(item)
        startIntent(IntentFactory.createOrderIntent(activity, data))
    }

    /**
     * The freight address search for the end [callType] of the order ([data]: 6 the loading
     * address, 7 the unloading one); the pick comes back to [fragment] under 57 or 58.
     */
    fun openOrderWithEnter(data: AddressEditIntentData, callType: Int, fragment: FragmentBase?) {
        val intent = Intent(activity, SearchAddressActivity::class.java)
            .putExtra("AddressEditIntentData", data)
        startForResult(intent, if (callType == 7) REQUEST_NON_MAP_ADDRESS else REQUEST_MAP_ADDRESS, fragment)
    }

    /**
     * The freight common addresses for the end [callType] of an order of [sendType] ([addressType]
     * the end as the address pages count it), near [item]; the pick comes back under 59 or 60.
     */
    fun openFreightOrder(item: SearchResultItem?, sendType: Int, callType: Int, addressType: Int, fragment: FragmentBase?) {
        val intent = Intent(activity, CommonAddressActivity::class.java)
            .putExtra("SendType", sendType)
            .putExtra("AddressType", addressType)
            .putExtra("SearchResultItem", item)
        startForResult(intent, if (callType == 7) REQUEST_NON_MAP_COMMON else REQUEST_MAP_COMMON, fragment)
    }

    /** The address search opened on [keyword] for the loading address near [item]. */
    fun navigate(keyword: String?, item: SearchResultItem?) {
        val data = AddressEditIntentData()
        data.startResultItem = item
        val intent = Intent(activity, SearchAddressActivity::class.java)
            .putExtra("AddressEditIntentData", data)
            .putExtra("SearchKey", keyword)
        startForResult(intent, REQUEST_MAP_ADDRESS, null)
    }

    /** Opens [intent] when signed in; else the login, and [intent] once it succeeds. */
    fun startIntent(intent: Intent?) {
        if (intent == null) return
        if (isLoggedIn()) {
            pendingIntent = null
            ActivityLauncher.start(activity, intent)
        } else {
            pendingIntent = intent
            pendingRequestCode = 0
            pendingFragment = null
            ActivityLauncher.startForResult(activity, IntentFactory.createLoginIntent(activity), REQUEST_LOGIN)
        }
    }

    /** The login came back: a successful one opens the page that waited. */
    fun handleResult(intent: Intent, resultCode: Int) {
        val waiting = pendingIntent ?: return
        val requestCode = pendingRequestCode
        val fragment = pendingFragment
        pendingIntent = null
        pendingFragment = null
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != 0) startForResult(waiting, requestCode, fragment) else ActivityLauncher.start(activity, waiting)
        }
    }

    fun clear() {
        pendingIntent = null
        pendingFragment = null
    }

    fun destroy() {
        pendingIntent = null
        pendingFragment = null
    }

    private fun startForResult(intent: Intent, requestCode: Int, fragment: FragmentBase?) {
        if (!isLoggedIn()) {
            pendingIntent = intent
            pendingRequestCode = requestCode
            pendingFragment = fragment
            ActivityLauncher.startForResult(activity, IntentFactory.createLoginIntent(activity), REQUEST_LOGIN)
            return
        }
        if (fragment != null && fragment.isAdded) {
            ActivityLauncher.startForResult(fragment, intent, requestCode)
        } else {
            ActivityLauncher.startForResult(activity, intent, requestCode)
        }
    }

    private fun isLoggedIn(): Boolean = AppUtil.isLoggedIn(AppInstance.getInstance())

    companion object {
        const val REQUEST_MAP_ADDRESS = 57
        const val REQUEST_NON_MAP_ADDRESS = 58
        const val REQUEST_MAP_COMMON = 59
        const val REQUEST_NON_MAP_COMMON = 60
        const val REQUEST_LOGIN = 80


        /**
         * The page the home's title bar opens from its message icon: the message center ([type]
         * "0": all messages). Not a number: null.
         */
        @JvmStatic
        fun createIntent(context: Context, type: String?): Intent? {
            type?.toIntOrNull() ?: return null
            return Intent(context, ConversationListActivity::class.java)
        }
    }
}
