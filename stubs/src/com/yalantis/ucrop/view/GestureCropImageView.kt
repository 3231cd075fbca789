// Stands in for the image-crop library's gesture crop view (a changed copy of uCrop that no
// registry serves): the crop view with its scale and rotate switches; no gestures are read here.
package com.yalantis.ucrop.view

import android.content.Context
import android.util.AttributeSet

class GestureCropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CropImageView(context, attrs) {

    var isScaleEnabled = true

    var isRotateEnabled = true
}
