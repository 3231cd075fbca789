package com.dradevio.util

import android.app.Activity
import android.os.Bundle

/**
 * Repairs the state an activity is recreated from, before the framework reads it.
 */
object ActivityStateHelper {

    /**
     * A saved state written by another build of the app can hold classes this build cannot load,
     * and fragments restored from it would crash the activity. The state's class loader is set to
     * the app's, and a state that still cannot be read loses its fragment part, so the activity
     * starts those fragments anew.
     */
    @JvmStatic
    fun restoreState(activity: Activity, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) return
        savedInstanceState.classLoader = activity.classLoader
        try {
            // Reading any key unparcels the whole bundle.
            savedInstanceState.containsKey(FRAGMENTS_KEY)
        } catch (e: RuntimeException) {
            ErrorReporter.report(activity, e)
            savedInstanceState.clear()
            return
        }
        savedInstanceState.getBundle(SAVED_STATE_KEY)?.let { registry ->
            registry.classLoader = activity.classLoader
            try {
                registry.containsKey(FRAGMENTS_KEY)
            } catch (e: RuntimeException) {
                ErrorReporter.report(activity, e)
                registry.remove(FRAGMENTS_KEY)
            }
        }
    }

    /**
     * Where FragmentActivity keeps its fragments' state (AndroidX saved-state registry).
     */
    private const val SAVED_STATE_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key"
    private const val FRAGMENTS_KEY = "android:support:fragments"
}
