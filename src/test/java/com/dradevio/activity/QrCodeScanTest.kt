/*
 * Builds the scan page with the camera permission granted and feeds pictures straight into its
 * preview view. The first picture holds no code and must leave the page open. The second is a QR
 * code made with ZXing, and its text must come back to the caller as the page's result.
 */
package com.dradevio.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.view.ViewGroup
import com.dradevio.lib.camera2.ScanPreviewView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

/** The scan page: a code before the (stand-in) camera is read and handed back to the caller. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrCodeScanTest {

    /**
     * ZXing encodes `text` into a 240x240 `BitMatrix`. Each set cell is painted black and every
     * other cell white, and the bitmap is returned as lossless PNG bytes, the form that
     * `showPicture` takes.
     */
    private fun codePicture(text: String): ByteArray {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
        for (x in 0 until 240) for (y in 0 until 240) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    @Test
    fun aCodeBeforeTheCameraIsReturned() {
        shadowOf(StartSupport.app() as Application).grantPermissions(Manifest.permission.CAMERA)
        val page = Robolectric.buildActivity(QrCodeScanActivity::class.java).setup().get()
        // The preview is the first child of the `camera` container.
        val preview = (page.findViewById<ViewGroup>(R.id.camera)).getChildAt(0) as ScanPreviewView

        // A picture without a code is passed over.
        preview.showPicture(ByteArrayOutputStream().also {
            // A freshly made bitmap is blank, so it holds no code to read.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray())
        // Here the wait is given 1000 as its limit and is expected to run out. The check after it
        // therefore asserts that the page is still open after that time.
        StartSupport.awaitMain(1000) { page.isFinishing }
        assertFalse(page.isFinishing)

        preview.showPicture(codePicture("UU2024060100018"))
        StartSupport.awaitMain { page.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // The decoded text comes back unchanged under "pCode", with `RESULT_OK`.
        assertEquals("UU2024060100018", shadowOf(page).resultIntent.getStringExtra("pCode"))
    }
}
