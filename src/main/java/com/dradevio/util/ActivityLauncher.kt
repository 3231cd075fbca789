package com.dradevio.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Starts screens. A null intent does nothing; a screen that cannot be started is reported and
 * never crashes the caller. A start from a non-activity context gets FLAG_ACTIVITY_NEW_TASK.
 *
 * Each start reports whether the screen was started.
 */
object ActivityLauncher {

    @JvmStatic
    fun start(context: Context?, intent: Intent?): Boolean {
        return startActivityWithOptions(context, intent, null)
    }

    @JvmStatic
    fun startActivity(context: Context?, intent: Intent?): Boolean {
        return startActivityWithOptions(context, intent, null)
    }

    @JvmStatic
    fun launch(context: Context?, intent: Intent?): Boolean {
        return startActivityWithOptions(context, intent, null)
    }

    /**
     * Starts from a fragment; nothing happens when the fragment is no longer attached.
     */
    @JvmStatic
    fun launch(fragment: Fragment, intent: Intent?): Boolean {
        if (intent == null || !fragment.isAdded) {
            return false
        }
        return try {
            fragment.startActivity(intent)
            true
        } catch (e: Exception) {
            ErrorReporter.report(fragment.context, e)
            false
        }
    }

    /** Opens [url] in the app that shows such links (a browser, the app market ...). */
    @JvmStatic
    fun openUrl(context: Context?, url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        return startActivityWithOptions(context, Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)), null)
    }

    @JvmStatic
    fun startFromContext(context: Context?, intent: Intent?): Boolean = startActivityWithOptions(context, intent, null)

    @JvmStatic
    fun startActivityWithOptions(context: Context?, intent: Intent?, options: Bundle?): Boolean {
        if (context == null || intent == null) {
            return false
        }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent, options)
            true
        } catch (e: ActivityNotFoundException) {
            ErrorReporter.report(context, e)
            false
        } catch (e: SecurityException) {
            ErrorReporter.report(context, e)
            false
        }
    }

    /** The same as [startForResult]. */
    @JvmStatic
    fun launchForResult(activity: Activity?, intent: Intent?, requestCode: Int): Boolean =
        startForResult(activity, intent, requestCode)

    /**
     * The result comes back to the activity's onActivityResult under requestCode.
     */
    @JvmStatic
    fun startForResult(activity: Activity?, intent: Intent?, requestCode: Int): Boolean {
        if (activity == null || intent == null) {
            return false
        }
        return try {
            activity.startActivityForResult(intent, requestCode)
            true
        } catch (e: ActivityNotFoundException) {
            ErrorReporter.report(activity, e)
            false
        } catch (e: SecurityException) {
            ErrorReporter.report(activity, e)
            false
        }
    }

    /**
     * The result comes back to the fragment's onActivityResult under requestCode; nothing happens
     * when the fragment is no longer attached.
     */
    @JvmStatic
    fun startForResult(fragment: Fragment?, intent: Intent?, requestCode: Int): Boolean {
        if (fragment == null || intent == null || !fragment.isAdded) {
            return false
        }
        return try {
            fragment.startActivityForResult(intent, requestCode)
            true
        } catch (e: ActivityNotFoundException) {
            ErrorReporter.report(fragment.context, e)
            false
        } catch (e: SecurityException) {
            ErrorReporter.report(fragment.context, e)
            false
        }
    }

    @JvmStatic
    fun startActivityForResult(activity: Activity?, intent: Intent?, requestCode: Int): Boolean {
        return startForResult(activity, intent, requestCode)
    }

    @JvmStatic
    fun startActivityForResult(fragment: Fragment?, intent: Intent?, requestCode: Int): Boolean {
        return startForResult(fragment, intent, requestCode)
    }

    /** The same as [startForResult] from a fragment: the result goes to [fragment]. */
    @JvmStatic
    fun startFragmentForResult(fragment: Fragment?, intent: Intent?, requestCode: Int): Boolean {
        return startForResult(fragment, intent, requestCode)
    }
}
