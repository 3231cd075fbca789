package com.milanix.paotui.lib.util

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.TextView
import com.dradevio.util.TextStyler
import com.milanix.paotui.lib.util.ToastUtils

/**
 * Receivers and page intents of the customer pages.
 */
object CustomerPageIntents {

    /** The sign-in page: the same as [com.dradevio.util.IntentFactory.createLoginIntent]. */
    @JvmStatic
    fun getLoginIntent(context: Context): Intent = com.dradevio.util.IntentFactory.createLoginIntent(context)

    /** Shows [text] as a toast; the same as [ToastUtils.showToast]. */
    @JvmStatic
    fun showToast(context: android.content.Context?, text: CharSequence?) = ToastUtils.showToast(context, text)

    /** Puts the cursor at the end of [edit] and shows the keyboard for it. */
    @JvmStatic
    fun focusAndShowKeyboard(edit: android.widget.EditText?) {
        edit ?: return
        edit.requestFocus()
        edit.setSelection(edit.text?.length ?: 0)
        ToastUtils.showKeyboard(edit)
    }

    @JvmStatic
    fun registerReceiver(context: Context?, receiver: BroadcastReceiver?, filter: IntentFilter?) {
        Broadcasts.register(context, receiver, filter)
    }

    @JvmStatic
    fun unregisterReceiver(context: Context?, receiver: BroadcastReceiver?) {
        Broadcasts.unregister(context, receiver)
    }

    /** The status bar colour of [activity]'s page (the order list's is its page's, white). */
    @JvmStatic
    fun createIntent(activity: Activity?): Int = ToastUtils.getStatusBarColor(activity)

    /** Gives [activity]'s status bar [color]. */
    @JvmStatic
    fun launch(activity: Activity?, color: Int) = ToastUtils.applyStatusBarColor(activity, color)

    /**
     * The intent that brings [activity]'s own page to the front again with its extras, so the page
     * redraws itself after its look was changed. Null without an activity.
     */
    @JvmStatic
    fun buildPageIntent(activity: Activity?): Intent? {
        if (activity == null) return null
        val intent = Intent(activity.intent ?: Intent())
        intent.setClass(activity, activity.javaClass)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }

    /**
     * Shows [text] in [view], with the HTML marks a server text may carry; nothing without a
     * view.
     */
    @JvmStatic
    fun setText(context: Context?, view: TextView?, text: String?) {
        view?.text = TextStyler.format(text)
    }

    /**
     * The text the price pages show for how the way points of a city are navigated
     * ([navigationType] of its route rules); "" when they are driven in the order given.
     */
    @JvmStatic
    fun getNavigationDesc(navigationType: Int): String = when (navigationType) {
        1 -> "按最短路线依次前往"
        else -> ""
    }

    /** Shows the pay state's [message] in [view] (a server text may carry HTML marks). */
    @JvmStatic
    fun applyPayText(context: Context?, view: TextView?, message: String?) {
        setText(context, view, message)
    }

    /** Opens the page of [intent]; nothing for a null activity or intent. */
    @JvmStatic
    fun startPage(activity: Activity?, intent: Intent?) {
        if (activity == null || intent == null || activity.isFinishing) return
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** true while the device is on Wi-Fi. */
    @JvmStatic
    fun isWifiConnected(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager
            ?: return false
        @Suppress("DEPRECATION")
        val info = manager.activeNetworkInfo
        @Suppress("DEPRECATION")
        return info != null && info.isConnected && info.type == android.net.ConnectivityManager.TYPE_WIFI
    }

    /** Completing the address of [data] on the complete-address page, which answers with the "SearchResultItem". */
    @JvmStatic
    fun getAddressEditIntent(context: Context, data: com.dradevio.intentmodel.AddressEditIntentData): Intent =
        com.dradevio.util.IntentFactory.createIntent(context, data)

    /** The same as [getAddressEditIntent]. */
    @JvmStatic
    fun buildAddressSearchIntent(context: Context, data: com.dradevio.intentmodel.AddressEditIntentData): Intent =
        getAddressEditIntent(context, data)
}
