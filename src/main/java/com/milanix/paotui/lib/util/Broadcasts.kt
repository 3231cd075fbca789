package com.milanix.paotui.lib.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * Broadcast plumbing shared by the util classes of this package.
 *
 * "Local" broadcasts stay inside the process: receivers registered here get them on the main
 * thread, in registration order, and nothing outside the app sees them. The other calls go through
 * the system with the receiver kept private to the app.
 */
internal object Broadcasts {

    private const val TAG = "Broadcasts"

    private class Entry(val context: Context, val receiver: BroadcastReceiver, val filter: IntentFilter)

    private val localEntries = ArrayList<Entry>()

    private val mainHandler = Handler(Looper.getMainLooper())

    fun registerLocal(context: Context?, receiver: BroadcastReceiver?, filter: IntentFilter?) {
        if (context == null || receiver == null || filter == null) return
        synchronized(localEntries) {
            // A receiver registered again replaces its former filter.
            localEntries.removeAll { it.receiver === receiver }
            localEntries.add(Entry(context, receiver, filter))
        }
    }

    fun unregisterLocal(receiver: BroadcastReceiver?) {
        if (receiver == null) return
        synchronized(localEntries) {
            localEntries.removeAll { it.receiver === receiver }
        }
    }

    /**
     * Delivers the intent to every local receiver whose filter matches its action, on the main
     * thread. Returns whether any receiver matched.
     */
    fun sendLocal(context: Context?, intent: Intent?): Boolean {
        if (intent == null) return false
        val targets = synchronized(localEntries) {
            localEntries.filter { matches(it.filter, it.context, intent) }
        }
        if (targets.isEmpty()) return false
        val deliver = Runnable {
            for (entry in targets) {
                // A receiver unregistered in the meantime is skipped.
                val stillRegistered = synchronized(localEntries) { localEntries.contains(entry) }
                if (stillRegistered) {
                    entry.receiver.onReceive(entry.context, Intent(intent))
                }
            }
        }
        // Posted even on the main thread, so a sender never re-enters its own receivers.
        mainHandler.post(deliver)
        return true
    }

    private fun matches(filter: IntentFilter, context: Context, intent: Intent): Boolean {
        val action = intent.action ?: return false
        if (!filter.hasAction(action)) return false
        return filter.match(
            context.contentResolver, intent, false, TAG
        ) >= 0
    }

    fun register(context: Context?, receiver: BroadcastReceiver?, filter: IntentFilter?) {
        if (context == null || receiver == null || filter == null) return
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(receiver, filter)
            }
        } catch (e: Exception) {
            Log.w(TAG, "registerReceiver failed", e)
        }
    }

    fun unregister(context: Context?, receiver: BroadcastReceiver?) {
        if (context == null || receiver == null) return
        try {
            context.unregisterReceiver(receiver)
        } catch (e: Exception) {
            // Not registered, or already unregistered.
            Log.w(TAG, "unregisterReceiver failed", e)
        }
    }

    fun send(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return
        // Kept inside the app: the app's own receivers get it (those registered in the process
        // too), other apps do not.
        if (intent.`package` == null && intent.component == null) {
            intent.setPackage(context.packageName)
        }
        context.sendBroadcast(intent)
        sendLocal(context, intent)
    }
}
