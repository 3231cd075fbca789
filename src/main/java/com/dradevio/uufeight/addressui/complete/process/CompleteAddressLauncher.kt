package com.dradevio.uufeight.addressui.complete.process

import android.app.Activity
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory

/** Opens the camera page of the complete-address page, to photograph an address. */
object CompleteAddressLauncher {

    /** The camera page for the end [type] (0 loading, 1 unloading); its picture comes back under 7 as "ImagePath". */
    @JvmStatic
    fun launch(activity: Activity, type: Int) {
        val title = if (type == 1) "拍照识别卸货地址" else "拍照识别装货地址"
        ActivityLauncher.startForResult(activity, IntentFactory.createTakePhotoIntent(activity, title), REQUEST_PHOTO)
    }

    private const val REQUEST_PHOTO = 7
}
