/*
 * Draws an image view's content inside a rounded rectangle whose corner radius comes from XML or
 * from a default dimension. When the image drawable, or the background if there is no image, is a
 * BitmapDrawable, its bitmap is painted through a BitmapShader as a filled rounded rectangle. Any
 * other drawable is drawn by the superclass behind a rounded clip path. The rectangle, path and
 * shader are cached: onSizeChanged, setImageDrawable and setBackgroundDrawable mark them stale,
 * and onDraw rebuilds them on the next draw.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.milanix.paotui.customer.R
import com.dradevio.net.R as NetR
import com.dradevio.view.RadioAnimationView

class ClipImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioAnimationView(context, attrs) {
    /**
     * Stays 0 when the view is built without attributes, which leaves the corners square.
     */
    private var radius: Int = 0
    /**
     * Eight values, an x and a y radius for each corner, all equal to radius; it is filled after
     * the attributes are read, so it uses the final radius.
     */
    private val radii: FloatArray
    private var clipRect: RectF? = null
    private var clipPath: Path? = null

    // drawable 变化后需重新生成 BitmapShader
    private var needsShaderUpdate = false

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.ClipImageView)
            radius = typedArray.getDimensionPixelSize(
                    0,
                    context.resources.getDimensionPixelSize(NetR.dimen.content_4dp)
            )
            typedArray.recycle()
        }

        radii = floatArrayOf(
                radius.toFloat(), radius.toFloat(),
                radius.toFloat(), radius.toFloat(),
                radius.toFloat(), radius.toFloat(),
                radius.toFloat(), radius.toFloat())
    }

    /**
     * Prefers the image drawable and falls back to the background, so a bitmap background also
     * takes the shader branch.
     */
    private fun getUDrawable(): Drawable? {
        val d = if (drawable != null) {
            drawable
        } else {
            background
        }
        return d
    }

    override fun onDraw(canvas: Canvas) {
        val d = getUDrawable()
        if (d is BitmapDrawable) {
            val drawable = d as BitmapDrawable?
            val bitmap = drawable!!.bitmap ?: return
            if (bitmap.width == 0 || bitmap.height == 0) {
                return
            }

            // The shader is set on the drawable's own paint, so it stays on that drawable between
            // draws; the flag only decides when to replace it.
            val paint = drawable!!.paint
            // The shader captures imageMatrix at this moment. It is rebuilt only after a new image
            // or background drawable or a size change, so other matrix changes keep the old one.
            if (needsShaderUpdate) {
                val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                bitmapShader.setLocalMatrix(imageMatrix)
                paint.isAntiAlias = true
                paint.shader = bitmapShader
                needsShaderUpdate = false
            }

            // Sized on the first draw after each size change.
            if (clipRect == null) {
                clipRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            }
            canvas.save()
            // Filling the rounded rectangle with the shader paint draws the bitmap and rounds its
            // corners in one step; this branch never calls the superclass draw.
            canvas.drawRoundRect(clipRect!!, radius.toFloat(), radius.toFloat(), paint)
            canvas.restore()
        } else {
            // 对于非 BitmapDrawable，使用 clipPath
            canvas.save()
            // The path is built once per size and reused, with the same bounds.
            if (clipPath == null) {
                clipPath = Path()
                if (clipRect == null)
                    clipRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
                clipPath!!.addRoundRect(clipRect!!, radii, Path.Direction.CW)
            }
            canvas.clipPath(clipPath!!)
            super.onDraw(canvas)
            canvas.restore()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Clearing the caches makes onDraw size the rectangle and path to the new w and h.
        clipRect = null
        clipPath = null
        needsShaderUpdate = true
    }

    override fun setImageDrawable(drawable: Drawable?) {
        // The flag is set before the superclass call, so any redraw that call triggers already
        // rebuilds the shader for the new bitmap.
        needsShaderUpdate = true
        super.setImageDrawable(drawable)
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        needsShaderUpdate = true
        super.setBackgroundDrawable(background)
    }
}
