/*
 * Draws an image whose drawable bounds are shifted and widened by how far its visible content
 * reaches sideways, and pulled in by an inset read from XML. On each draw with clipping enabled,
 * onDraw takes the drawable's bitmap and computeAlphaBounds scans it for the leftmost and
 * rightmost content columns. Those columns are scaled to view pixels and used to set the drawable
 * bounds before drawing. When clipping is switched off, or the drawable is not a BitmapDrawable,
 * the normal ImageView drawing runs instead.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.milanix.paotui.customer.R
import kotlin.math.max
import kotlin.math.min

class ClipAlphaImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    /**
     * Horizontal offsets in view pixels, rewritten by computeAlphaBounds on every clipped draw and
     * read only for the drawable bounds in onDraw.
     */
    private var clipLeft: Int = 0
    private var clipRight: Int = 0
    private var contentInset: Int = 0
    private var clipAlphaDisabled = false
    /**
     * Public switch for the clip; the setter redraws only when the value really changes.
     */
    var disableClipAlphaTransformation: Boolean
        get() = clipAlphaDisabled
        set(value) {
            if (value == clipAlphaDisabled) {
                return
            }
            clipAlphaDisabled = value
            invalidate()
        }

    init {
        attrs?.let {
            val array = context.obtainStyledAttributes(attrs, R.styleable.ClipAlphaImageView)
            // Attributes are read by index: 1 is the inset in pixels and 0 the disable flag, both
            // off when absent.
            contentInset = array.getDimensionPixelSize(1, 0)
            clipAlphaDisabled = array.getBoolean(0, false)
            array.recycle()
        }
    }

    private fun computeAlphaBounds(bitmap: Bitmap){
        System.currentTimeMillis()
        var left = 0
        var leftFound = false
        var right = 0
        // Samples every second row and column; for each sampled column k it tests pixel k from the
        // left and its mirror from the right, so one pass finds both edges.
        for (i in 0 until bitmap.height step 2) {
            for (k in 0 until bitmap.width step 2) {
                val pal = try {
                    bitmap.getPixel(k, i)
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
                // Any pixel whose ARGB value is non-zero counts as content; a failed read counts
                // as empty.
                if (pal != 0) {
                    if (!leftFound) {
                        left = k
                        leftFound = true
                    }
                    left = min(left, k)
                }
                val par = try {
                    bitmap.getPixel(bitmap.width - 1 - k, i)
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
                if (par != 0) {
                    if (right == 0) {
                        right = bitmap.width - 1 - k
                    }
                    right = max(right, bitmap.width - 1 - k)
                }
            }
        }
        System.currentTimeMillis()

        // 将bitmap的像素坐标转换为View的坐标
        clipRight = (bitmap.width - right) * width / (bitmap.width)
        // With bitmap width 100 and view width 200, left 10 gives clipLeft 20, and right 79 gives
        // clipRight (100 - 79) * 200 / 100 = 42; integer division drops any fraction.
        clipLeft = left * width / (bitmap.width)
    }

    private fun getBitmapFromDrawable(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }
        val bitmap = if (drawable is BitmapDrawable) {
            drawable.bitmap
        } else null
        return bitmap
    }

    override fun onDraw(canvas: Canvas) {
        if (clipAlphaDisabled) {
            super.onDraw(canvas)
            return
        }

        val drawable = drawable ?: return
        // A drawable with no intrinsic size draws nothing here, not even through the superclass.
        if (drawable.intrinsicWidth == 0 || drawable.intrinsicHeight == 0) {
            return
        }

        canvas.save()

        val bitmap = getBitmapFromDrawable(drawable)
        if (bitmap != null) {
            // The full scan runs on every draw. Drawables that aren't BitmapDrawable draw unclipped.
            computeAlphaBounds(bitmap)
            // The bounds start clipLeft pixels left of the view and reach clipRight pixels past
            // its right edge, and contentInset pulls them in on all four sides.
            drawable.setBounds(-clipLeft + contentInset, contentInset, width + clipRight - contentInset, height - contentInset)
            drawable.draw(canvas)
        } else {
            super.onDraw(canvas)
        }

        canvas.restore()
    }
}
