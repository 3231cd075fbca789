package com.dradevio.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alvirel.activity.FragmentBase
import com.alvirel.activity.MainActivity
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AddressHelper
import com.dradevio.util.IntentFactory
import com.milanix.paotui.customer.activity.ConversationListActivity
import com.milanix.paotui.customer.model.SearchResultItem
import org.json.JSONException
import org.json.JSONObject

/**
 * Starts the orders of the home page: the order page itself, or first the address search for a
 * missing end. Nobody signed in: the login page opens, and the order waits until it comes back
 * ([forwardIntent]).
 */
class OrderProcessor(
    private val activity: MainActivity,
    private val homeFragment: HomeFragment
) {
    /** The page waiting for the login. */
    private var pendingIntent: Intent? = null
    /** The request code the waiting page starts for; 0: started without a result. */
    private var pendingRequestCode = 0
    private var cancelled = false

    /** A direct order (排队, 帮帮): its middle page, where the user picks what to order. */
    fun placeOrder(data: ToAddOrderIntentData) {
        startIntent(IntentFactory.buildEntryIntent(activity, data))
    }

    /**
     * An order of [sendType] from the page [type] (6 map side, 7 the other side): the address
     * search for the end [sub], with [item] (the user's address) as the other end.
     */
    fun startOrder(item: SearchResultItem?, sendType: Int, type: Int, sub: Int, fragment: FragmentBase?) {
        val data = AddressEditIntentData()
        data.sendType = sendType
        data.sendSubType = sub
        val address = AddressHelper.resolve(item)
        if (sub == 0) data.endResultItem = address else data.startResultItem = address
        submitOrderByType(data, type, fragment)
    }

    /**
     * An order a dialog (or push) describes as JSON: "SendType", "SubSendType", "Title"; placed
     * from [item]. Text that is no such JSON is ignored.
     */
    fun sendDialogData(dialog: String?, item: SearchResultItem?) {
        if (dialog.isNullOrEmpty()) return
        val json = try {
            JSONObject(dialog)
        } catch (e: JSONException) {
            return
        }
        val data = ToAddOrderIntentData()
        data.sendType = json.optInt("SendType", -1)
        if (data.sendType < 0) return
        data.subSendType = json.optInt("SubSendType", 0)
        data.title = json.optString("Title")
        submitWithItem(item, data)
    }

    /** The order page for [data], from the user's address [item]. */
    fun submitWithItem(item: SearchResultItem?, data: ToAddOrderIntentData) {
        data.searchResultItem = AddressHelper.resolve(item)
        startIntent(IntentFactory.buildOrderIntent(activity, data))
    }

    /**
     * The address search for [data]; the picked address comes back to [fragment] (the home page)
     * under 57 for the map side (page 6) or 58 for the other.
     */
    fun submitOrderByType(data: AddressEditIntentData, type: Int, fragment: FragmentBase?) {
        val intent = IntentFactory.buildSearchAddressIntent(activity, data)
        val requestCode = if (type == 7) REQUEST_NON_MAP_ADDRESS else REQUEST_MAP_ADDRESS
        if (!activity.isLoggedIn()) {
            cancelled = false
            pendingIntent = intent
            pendingRequestCode = requestCode
            ActivityLauncher.startForResult(activity, IntentFactory.createLoginIntent(activity), REQUEST_LOGIN)
            return
        }
        if (fragment != null && fragment.isAdded) {
            ActivityLauncher.startForResult(fragment, intent, requestCode)
        } else {
            ActivityLauncher.startForResult(activity, intent, requestCode)
        }
    }

    /** Opens [intent] when signed in; else the login, and [intent] once it succeeds. */
    fun startIntent(intent: Intent?) {
        if (intent == null) return
        cancelled = false
        if (activity.isLoggedIn()) {
            pendingIntent = null
            ActivityLauncher.start(activity, intent)
        } else {
            pendingIntent = intent
            pendingRequestCode = 0
            ActivityLauncher.startForResult(activity, IntentFactory.createLoginIntent(activity), REQUEST_LOGIN)
        }
    }

    /** The login came back: a successful one opens the page that waited. */
    fun forwardIntent(intent: Intent, resultCode: Int) {
        val waiting = pendingIntent ?: return
        pendingIntent = null
        val code = pendingRequestCode
        pendingRequestCode = 0
        if (resultCode == Activity.RESULT_OK && !cancelled) {
            if (code == 0) {
                ActivityLauncher.start(activity, waiting)
            } else {
                ActivityLauncher.startForResult(activity, waiting, code)
            }
        }
    }

    fun reset() {
        pendingIntent = null
    }

    fun cancel() {
        cancelled = true
        pendingIntent = null
    }

    companion object {
        const val REQUEST_MAP_ADDRESS = 57
        const val REQUEST_NON_MAP_ADDRESS = 58
        const val REQUEST_LOGIN = 80

        /**
         * The page the home's title bar opens from its message icon: the message center ([type]
         * "0": all messages, as the mine page's 消息 opens it). Not a number: null.
         */
        @JvmStatic
        fun createIntent(context: Context, type: String?): Intent? {
            type?.toIntOrNull() ?: return null
            return Intent(context, ConversationListActivity::class.java)
        }
    }
}
