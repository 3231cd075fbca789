package com.alvirel.share

import android.graphics.Bitmap

/** A picture to share and the share channel picked for it (0 a friend, 1 the moments). */
class ShareBean(val shareType: Int, val bitmap: Bitmap?)
