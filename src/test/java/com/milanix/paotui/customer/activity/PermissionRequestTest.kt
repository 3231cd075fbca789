/*
 * Checks the two outcomes of the permission screen under Robolectric. The intent that
 * ActivityLauncher2.requestPermission starts from a bare host activity is captured and then used
 * to build the screen itself. With the camera permission already granted, the screen finishes with
 * RESULT_OK at once. When the request is denied, a dialog offers the app's system settings page,
 * and taking that offer finishes the screen with RESULT_CANCELED.
 */
package com.milanix.paotui.customer.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvirel.dialog.CommonDialog
import com.dradevio.util.ActivityLauncher2
import com.milanix.paotui.customer.StartSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The permission screen, opened the way ActivityLauncher2.requestPermission opens it (camera). */
@RunWith(RobolectricTestRunner::class)
class PermissionRequestTest {

    /**
     * The host only records the started intent and never gets an answer; requestPermission must
     * return true, or there is no intent to read.
     */
    private fun requestIntent(): Intent {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(ActivityLauncher2.requestPermission(host, 25, 1, 0L))
        return shadowOf(host).nextStartedActivityForResult.intent
    }

    /**
     * Depth-first search for the first TextView whose text equals [text]; null when the tree has
     * none.
     */
    private fun button(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) button(view.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun aGrantedPermissionAnswersOkAtOnce() {
        // Granted before the screen is built, so the screen sees the permission as soon as it
        // starts.
        shadowOf(StartSupport.app() as Application).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(PermissionRequestActivity::class.java, requestIntent()).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aRefusalOffersTheSettingsAndAnswersCanceled() {
        val activity = Robolectric.buildActivity(PermissionRequestActivity::class.java, requestIntent()).setup().get()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // Robolectric does not answer the request by itself, so the denial is fed back by hand
        // with the recorded request code and permissions.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Idles the main looper so anything posted in answer to the denial has run before the
        // dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as CommonDialog
        assertTrue(dialog.isShowing)
        // "去设置" opens the app's system settings page, and the screen answers canceled.
        button(dialog.window!!.decorView, "去设置")!!.performClick()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
