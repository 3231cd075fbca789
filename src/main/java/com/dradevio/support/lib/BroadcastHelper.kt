package com.dradevio.support.lib

import android.content.Context
import android.content.Intent
import com.milanix.paotui.lib.util.ToastUtils

/** Tells the app's other pages about a change (the same broadcasts [ToastUtils] sends). */
object BroadcastHelper {

    @JvmStatic
    fun sendBroadcast(context: Context?, intent: Intent?) = ToastUtils.sendBroadcast(context, intent)
}
