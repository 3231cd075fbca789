// Stands in for the image-crop library's overlay (a changed copy of uCrop that no registry
// serves): it dims the view around the crop frame, draws the frame's border and corner points
// and a tip above the frame. The frame is its own (setTargetAspectRatio) or that of the crop view under it.
package com.yalantis.ucrop.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class OverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    internal var frameSource: CropImageView? = null
    private var frameRatio = 0f
    private var frameOffsetY = 0
    private var dimmedColor = 0x8C000000.toInt()
    private var showFrame = true
    private var showGrid = false
    private var showPoints = false
    private var pointRadius = 0
    private var tips: String? = null
    private var tipsOffsetY = 0
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = 0xFFFFFFFF.toInt() }
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
    private val tipsPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; color = 0xFFFFFFFF.toInt() }

    fun setDimmedColor(color: Int) {
        dimmedColor = color
        invalidate()
    }

    fun setShowCropFrame(show: Boolean) {
        showFrame = show
        invalidate()
    }

    fun setCropFrameColor(color: Int) {
        framePaint.color = color
        invalidate()
    }

    fun setCropFrameStrokeWidth(width: Int) {
        framePaint.strokeWidth = width.toFloat()
        invalidate()
    }

    fun setShowCropGrid(show: Boolean) {
        showGrid = show
        invalidate()
    }

    fun setTipsTextSize(size: Float) {
        tipsPaint.textSize = size
        invalidate()
    }

    fun setTipsTextColor(color: Int) {
        tipsPaint.color = color
        invalidate()
    }

    /** The frame: width:height [ratio], moved down by [offsetY] pixels. */
    fun setTargetAspectRatio(ratio: Float, offsetY: Int) {
        frameRatio = ratio
        frameOffsetY = offsetY
        invalidate()
    }

    /** The tip shown [offsetY] pixels above the frame. */
    fun setTipsText(text: String?, offsetY: Int) {
        tips = text
        tipsOffsetY = offsetY
        invalidate()
    }

    /** Draws the frame's corner points of [radius] pixels. */
    fun setShowCornerPoints(show: Boolean, radius: Int) {
        showPoints = show
        pointRadius = radius
        invalidate()
    }

    fun frameRect(): RectF = frameSource?.frameRect() ?: frameOf(width, height, frameRatio, frameOffsetY)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val frame = frameRect()
        val dim = Path().apply {
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addRect(frame, Path.Direction.CW)
        }
        canvas.drawPath(dim, Paint().apply { color = dimmedColor })
        if (showFrame && framePaint.strokeWidth > 0f) canvas.drawRect(frame, framePaint)
        if (showGrid) {
            for (i in 1..2) {
                val x = frame.left + frame.width() * i / 3
                val y = frame.top + frame.height() * i / 3
                canvas.drawLine(x, frame.top, x, frame.bottom, framePaint)
                canvas.drawLine(frame.left, y, frame.right, y, framePaint)
            }
        }
        if (showPoints && pointRadius > 0) {
            for (x in floatArrayOf(frame.left, frame.right)) for (y in floatArrayOf(frame.top, frame.bottom)) {
                canvas.drawCircle(x, y, pointRadius.toFloat(), pointPaint)
            }
        }
        tips?.let { canvas.drawText(it, width / 2f, frame.top - tipsOffsetY, tipsPaint) }
    }

    companion object {
        /** The share of the view's width the frame takes. */
        private const val FRAME_WIDTH = 0.86f

        /** The frame in a view of [width] x [height]: [ratio] 0 is the whole view. */
        fun frameOf(width: Int, height: Int, ratio: Float, offsetY: Int): RectF {
            if (ratio <= 0f || width <= 0 || height <= 0) return RectF(0f, 0f, width.toFloat(), height.toFloat())
            var w = width * FRAME_WIDTH
            var h = w / ratio
            if (h > height) {
                h = height.toFloat()
                w = h * ratio
            }
            val left = (width - w) / 2f
            val top = ((height - h) / 2f + offsetY).coerceIn(0f, height - h)
            return RectF(left, top, left + w, top + h)
        }
    }
}
