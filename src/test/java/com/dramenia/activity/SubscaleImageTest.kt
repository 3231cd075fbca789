/*
 * Checks the full-size picture screens with Robolectric's native graphics, so bitmaps are really
 * encoded and decoded. Each test writes solid-colour PNGs into the app's cache through picture()
 * and passes their paths to IntentFactory. One test checks the single viewer's decoded drawable
 * and its close on tap. The other checks the pager's starting page, its page label and the saving
 * of the shown picture to the DCIM folder.
 */
package com.dramenia.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dradevio.scale.FScaleImageView
import com.dradevio.util.IntentFactory
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Pictures full size: one from IntentFactory's preview intent, several to page through and save. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SubscaleImageTest {

    /**
     * Writes a 240x160 PNG of one colour and returns its absolute path. Quality 100 has no effect
     * on PNG, which is lossless.
     */
    private fun picture(name: String, color: Int): String {
        val file = File(StartSupport.app().cacheDir, name)
        val bitmap = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    @Test
    fun aPictureOpensFullSizeAndATapClosesIt() {
        val intent = IntentFactory.getImagePreviewIntent(StartSupport.app(), picture("one.png", Color.RED))
        val page = Robolectric.buildActivity(SubscaleImageActivity::class.java, intent).setup().get()
        val image = page.findViewById<FScaleImageView>(R.id.imageView)
        // Waits for a drawable with a positive width, since decoding may finish after setup.
        StartSupport.awaitMain { image.drawable != null && image.drawable.intrinsicWidth > 0 }

        // Compares shape, not size: 240 / 160 = 1.5 within 0.02, so a scaled-down decode still
        // passes.
        assertEquals(240f / 160f, image.drawable.intrinsicWidth.toFloat() / image.drawable.intrinsicHeight, 0.02f)
        image.performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun picturesPageFromTheGivenOneAndTheShownOneIsSaved() {
        val paths = listOf(picture("a.png", Color.BLUE), picture("b.png", Color.GREEN))
        // Index 1 makes the second path the starting page.
        val intent = IntentFactory.createImagePreviewIntent(StartSupport.app(), paths, 1)
        val page = Robolectric.buildActivity(SubscaleImageListActivity::class.java, intent).setup().get()

        assertEquals(1, page.findViewById<ViewPager>(R.id.view_pager).currentItem)
        // The label is one-based: item 1 of two pictures reads "2/2".
        assertEquals("2/2", page.findViewById<TextView>(R.id.page_number).text.toString())
        page.findViewById<TextView>(R.id.button_download).performClick()
        StartSupport.awaitMain { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // single() fails if the save produced no file or several. The byte comparison then
        // requires an exact copy of the source file rather than a re-encoded picture.
        val saved = page.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.listFiles()!!.single()
        assertTrue(saved.readBytes().contentEquals(File(paths[1]).readBytes()))
    }
}
