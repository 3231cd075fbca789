package com.milanix.paotui.lib.util

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

/**
 * Receivers and the status bar, for the pages outside the main flow.
 */
object SystemUtil {

    @JvmStatic
    fun registerReceiver(context: Context?, receiver: BroadcastReceiver?, filter: IntentFilter?) {
        Broadcasts.register(context, receiver, filter)
    }

    @JvmStatic
    fun unregisterReceiver(context: Context?, receiver: BroadcastReceiver?) {
        Broadcasts.unregister(context, receiver)
    }

    /** A white status bar with dark icons. */
    @JvmStatic
    fun applyStatusBarWhite(activity: Activity?) {
        ToastUtils.setStatusBarWhite(activity)
    }
}
