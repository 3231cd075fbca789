package com.milanix.paotui.customer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File

/**
 * Writes a screen as the start runner sees it: its view tree as text and a PNG drawn with
 * Robolectric's native graphics, under target/screens/.
 */
object ScreenWriter {
    private val dir = File("target/screens")
    private var count = 0

    fun write(name: String, root: View): File {
        dir.mkdirs()
        count++
        val base = String.format("%02d-%s", count, name)
        val text = StringBuilder()
        dump(root, 0, text)
        File(dir, "$base.txt").writeText(text.toString())
        val width = if (root.width > 0) root.width else 720
        val height = if (root.height > 0) root.height else 1280
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        endAnimations(root)
        root.draw(Canvas(bitmap))
        val png = File(dir, "$base.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return png
    }

    /**
     * A view animation (the home's order card sliding in) moves with the window's frames, which a
     * drawing into a picture does not run: it is ended, so the picture shows where the views settle.
     */
    private fun endAnimations(view: View) {
        view.clearAnimation()
        if (view is ViewGroup) for (i in 0 until view.childCount) endAnimations(view.getChildAt(i))
    }

    private fun dump(view: View, depth: Int, out: StringBuilder) {
        if (view.visibility == View.GONE) return
        out.append("  ".repeat(depth)).append(view.javaClass.simpleName)
        if (view.id != View.NO_ID) {
            runCatching { view.resources.getResourceEntryName(view.id) }.onSuccess { out.append(" #").append(it) }
        }
        if (view is TextView && !view.text.isNullOrEmpty()) out.append(" \"").append(view.text).append('"')
        if (view.visibility == View.INVISIBLE) out.append(" (invisible)")
        out.append(" [").append(view.left).append(',').append(view.top).append(' ')
            .append(view.width).append('x').append(view.height).append("]\n")
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1, out)
        }
    }
}
