package pag

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import org.libpag.PAGComposition

/**
 * Drawable that carries a PAG animation. It draws nothing itself: a PAG view shows it by playing
 * its [getComposition].
 */
open class PagDrawable(private val composition: PAGComposition?) : Drawable() {

    fun getComposition(): PAGComposition? = composition

    override fun draw(canvas: Canvas) {}

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
