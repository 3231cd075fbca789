package com.dradevio.activity

import android.Manifest
import android.app.Activity
import android.graphics.BitmapFactory
import android.view.View
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.util.IntentFactory
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.model.SearchResultItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.LocalServer
import java.io.File

/**
 * The camera page as the complete-address page's picture button opens it: the camera stand-in
 * takes its plain picture, the page crops it and the scan page sends it to the local server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraOrderTest {
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        StartSupport.signIn(server, "13800138000")
        shadowOf(StartSupport.app() as android.app.Application).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The complete-address page of the order's end; its picture button opens the camera page. */
    private fun openCamera(): Triple<CompleteAddressInfoActivity, android.content.Intent, CameraOrderActivity> {
        val end = SearchResultItem().apply { name = "二七广场"; address = "二七路"; coordinate = "113.666,34.7537"; cityName = "郑州市" }
        val data = AddressEditIntentData().apply { sendType = 0; sendSubType = 1; endResultItem = end }
        val page = Robolectric.buildActivity(CompleteAddressInfoActivity::class.java, IntentFactory.createIntent(StartSupport.app(), data)).setup().get()
        page.findViewById<View>(com.dradevio.address.R.id.completeAddressViewSecond)
            .findViewById<View>(com.dradevio.addressui.R.id.pictureIdentifyPanel).performClick()
        val started = shadowOf(page).nextStartedActivityForResult
        assertEquals(CameraOrderActivity::class.java.name, started.intent.component!!.className)
        val camera = Robolectric.buildActivity(CameraOrderActivity::class.java, started.intent).setup().get()
        StartSupport.awaitMain(1000) { false }
        return Triple(page, started.intent, camera)
    }

    private fun tap(root: View, text: String) {
        if (root is android.widget.TextView && root.text.toString() == text) root.performClick()
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) tap(root.getChildAt(i), text)
    }

    @Test
    fun thePictureTakenIsCroppedAndSentForItsAddress() {
        val (page, cameraIntent, camera) = openCamera()

        camera.findViewById<View>(com.dradevio.address.R.id.operate_camera).performClick()
        StartSupport.awaitMain { camera.findViewById<View>(com.dradevio.address.R.id.confirm_ok) != null }
        camera.findViewById<View>(com.dradevio.address.R.id.confirm_ok).performClick()

        // The part under the frame (wider than high), at most 800 pixels wide, goes back.
        assertTrue(camera.isFinishing)
        val result = shadowOf(camera).resultIntent
        val path = result.getStringExtra("ImagePath")!!
        val cropped = File(path).inputStream().use { BitmapFactory.decodeStream(it) }
        assertTrue("${cropped.width}x${cropped.height}", cropped.width in 401..800 && cropped.height < cropped.width)

        // The complete-address page hands it to the scan page, which uploads it; the local server
        // reads no pictures, so the page offers to take another or to search.
        shadowOf(page).receiveResult(cameraIntent, Activity.RESULT_OK, result)
        val scanIntent = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(path, scanIntent.getStringExtra("ImageFile"))
        val scan = Robolectric.buildActivity(PhotoScanActivity::class.java, scanIntent).setup().get()
        StartSupport.awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(StartSupport.texts(dialog).contains("地址信息识别失败"))

        // Taking another picture opens the camera page again for the same address.
        tap(dialog, "重新拍照")
        assertTrue(scan.isFinishing)
        shadowOf(page).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).resultIntent)
        assertEquals(CameraOrderActivity::class.java.name, shadowOf(page).nextStartedActivityForResult.intent.component!!.className)
    }
}
