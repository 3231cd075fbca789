// Stands in for the image-crop library's image view (a changed copy of uCrop that no registry
// serves): it loads the picture of a file URI, shown whole in the middle of the view, and tells
// its listener when it is loaded or could not be.
package com.yalantis.ucrop.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import java.io.File
import java.io.IOException

open class TransformImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    /** What the view tells of its picture: loaded or not, a scale, a rotation. */
    interface TransformImageListener {
        fun onLoadComplete()

        fun onLoadFailure(e: Exception)

        fun onScale(currentScale: Float)

        fun onRotate(currentAngle: Float)
    }

    protected var listener: TransformImageListener? = null
    protected var bitmap: Bitmap? = null
    protected var outputUri: Uri? = null

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    fun setTransformImageListener(listener: TransformImageListener?) {
        this.listener = listener
    }

    /** Loads the picture of [inputUri] (a file); the cropped one goes to [outputUri]. */
    fun setImageUri(inputUri: Uri, outputUri: Uri?) {
        this.outputUri = outputUri
        val path = inputUri.path
        val decoded = try {
            if (path == null) null else File(path).inputStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        }
        if (decoded == null || decoded.width <= 0 || decoded.height <= 0) {
            listener?.onLoadFailure(IllegalArgumentException("图片无法读取: $inputUri"))
            return
        }
        bitmap = decoded
        setImageBitmap(decoded)
        listener?.onLoadComplete()
    }

    /** Forgets the picture. */
    open fun clear() {
        bitmap = null
        outputUri = null
        setImageDrawable(null)
    }
}
