package com.dradevio.util

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Keeps the screen the home page lives on, so parts without a screen of their own (broadcasts,
 * push) can reach it while it is alive.
 */
object ActivityHelper {

    private var homeActivity: WeakReference<Activity>? = null

    @JvmStatic
    fun bindActivity(activity: Activity?) {
        homeActivity = activity?.let { WeakReference(it) }
    }

    /** The bound screen, or null once it is finished or gone. */
    @JvmStatic
    fun getActivity(): Activity? {
        return homeActivity?.get()?.takeUnless { it.isFinishing }
    }
}
