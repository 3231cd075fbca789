// Stands in for the image-crop library's crop widget (a changed copy of uCrop that no registry
// serves): the crop image view under the overlay that dims all but the crop frame, both using
// the same frame.
package com.yalantis.ucrop.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class UCropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val cropImageView: GestureCropImageView = GestureCropImageView(context)

    val overlayView: OverlayView = OverlayView(context)

    init {
        addView(cropImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(overlayView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        overlayView.frameSource = cropImageView
    }

    /** Empties the crop image view for the next picture. */
    fun resetCropImageView() {
        cropImageView.clear()
    }
}
