// Stands in for the image-crop library's callback (a changed copy of uCrop that no registry
// serves): what cropping the picture gave.
package com.yalantis.ucrop.callback

import android.net.Uri

interface BitmapCropCallback {
    /** The cropped picture was saved at [imageUri]: its offset in the source and its size. */
    fun onBitmapCropped(imageUri: Uri, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int)

    fun onCropFailure(t: Throwable)
}
