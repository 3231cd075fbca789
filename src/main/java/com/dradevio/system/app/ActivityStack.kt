package com.dradevio.system.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * The app's open screens, oldest first, so all of them can be closed at once ([clearAll]), e.g.
 * when the app may not go on.
 */
class ActivityStack : Application.ActivityLifecycleCallbacks {

    private val activities = ArrayList<WeakReference<Activity>>()

    /** Finishes every open screen. */
    fun clearAll() {
        val open = activities.mapNotNull { it.get() }
        activities.clear()
        open.forEach {
            if (!it.isFinishing) {
                it.finish()
            }
        }
    }

    /** The screen on top, or null when none is open. */
    val top: Record?
        get() = activities.lastOrNull { it.get() != null }?.get()?.let { Record(it) }

    /** One open screen. */
    class Record(val activity: Activity)

    fun size(): Int = activities.count { it.get() != null }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(WeakReference(activity))
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
