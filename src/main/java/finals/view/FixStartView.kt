/*
 * An image view that takes bitmap drawables out of normal drawing. A bitmap background or image is
 * kept aside, and a transparent color drawable is handed to the base class instead. After the
 * normal draw, the kept bitmaps are painted directly, background first.
 */
package finals.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 将位图按控件宽度等比绘制
 */
class FixStartView : AppCompatImageView {
    private var bitmapDrawable: Drawable? = null
    private var bitmapBackground: Drawable? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)

    /**
     * 按控件宽度等比绘制位图
     */
    private fun drawBitmapFullWidth(canvas: Canvas) {
        for (drawable in listOf(bitmapBackground, bitmapDrawable)) {
            if (drawable is BitmapDrawable) {
                // Each bitmap is scaled to the width inside the padding, with its height kept in
                // proportion, and drawn from the canvas origin. Example: a 400 px wide view with
                // no padding and a 200 by 100 bitmap gives bounds of 400 by 200.
                val drawWidth = width - paddingLeft - paddingRight
                val imageWidth = drawable.intrinsicWidth
                val imageHeight = drawable.intrinsicHeight
                val drawHeight = drawWidth * imageHeight / imageWidth
                drawable.setBounds(0, 0, drawWidth, drawHeight)
                drawable.draw(canvas)
            }
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        drawBitmapFullWidth(canvas)
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        if (background is BitmapDrawable) {
            bitmapBackground = background
            super.setBackgroundDrawable(ColorDrawable(0x00FFFFFF))
        } else {
            // Any other background clears the kept bitmap, so it is no longer painted.
            bitmapBackground = null
            super.setBackgroundDrawable(background)
        }
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (drawable is BitmapDrawable) {
            bitmapDrawable = drawable
            super.setImageDrawable(ColorDrawable(0x00FFFFFF))
        } else {
            bitmapDrawable = null
            super.setImageDrawable(drawable)
        }
    }
}
