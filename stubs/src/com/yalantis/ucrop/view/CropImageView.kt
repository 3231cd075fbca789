// Stands in for the image-crop library's crop view (a changed copy of uCrop that no registry
// serves): it cuts out of the picture the part under the crop frame (a frame of the given
// width:height ratio, centred and moved up or down by an offset), scales it down to the largest
// size allowed and saves it as the format asked for at the output URI.
package com.yalantis.ucrop.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.AttributeSet
import com.yalantis.ucrop.callback.BitmapCropCallback
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

open class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TransformImageView(context, attrs) {

    private var maxResultX = 0
    private var maxResultY = 0
    private var frameRatio = 0f
    private var frameOffsetY = 0

    fun setMaxResultImageSizeX(size: Int) {
        maxResultX = size
    }

    fun setMaxResultImageSizeY(size: Int) {
        maxResultY = size
    }

    /** The crop frame: width:height [ratio] (0 the whole view), moved down by [offsetY] pixels. */
    fun setTargetAspectRatio(ratio: Float, offsetY: Int) {
        frameRatio = ratio
        frameOffsetY = offsetY
    }

    /** Stops the view's animations. */
    fun cancelAllAnimations() {
        animate().cancel()
        clearAnimation()
    }

    /** The frame in the view, as [OverlayView] draws it for the same ratio and offset. */
    fun frameRect(): RectF = OverlayView.frameOf(width, height, frameRatio, frameOffsetY)

    fun cropAndSaveImage(format: Bitmap.CompressFormat, quality: Int, callback: BitmapCropCallback?) {
        val source = bitmap
        val target = outputUri?.path
        if (source == null || target == null) {
            callback?.onCropFailure(IllegalStateException("没有可裁剪的图片"))
            return
        }
        try {
            // The picture is shown whole, centred: view point = offset + scale * picture point.
            val part = if (width > 0 && height > 0) {
                val scale = min(width.toFloat() / source.width, height.toFloat() / source.height)
                val left = (width - source.width * scale) / 2f
                val top = (height - source.height * scale) / 2f
                val frame = frameRect()
                RectF((frame.left - left) / scale, (frame.top - top) / scale, (frame.right - left) / scale, (frame.bottom - top) / scale)
            } else {
                RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
            }
            val x = max(0, part.left.roundToInt())
            val y = max(0, part.top.roundToInt())
            val w = min(source.width, part.right.roundToInt()) - x
            val h = min(source.height, part.bottom.roundToInt()) - y
            if (w <= 0 || h <= 0) throw IllegalStateException("裁剪框在图片之外")
            var result = Bitmap.createBitmap(source, x, y, w, h)
            val limitX = if (maxResultX > 0) maxResultX.toFloat() / w else 1f
            val limitY = if (maxResultY > 0) maxResultY.toFloat() / h else 1f
            val down = min(1f, min(limitX, limitY))
            if (down < 1f) {
                result = Bitmap.createScaledBitmap(result, max(1, (w * down).toInt()), max(1, (h * down).toInt()), true)
            }
            File(target).parentFile?.mkdirs()
            FileOutputStream(target).use { result.compress(format, quality, it) }
            callback?.onBitmapCropped(outputUri!!, x, y, result.width, result.height)
        } catch (e: Exception) {
            callback?.onCropFailure(e)
        }
    }
}
