/*
 * Keeps which address view the recognition area serves and whether that area shows, and starts the
 * picture-recognition screen for a result.
 */
package com.dradevio.addressui.complete.process

import android.app.Activity
import android.content.Context
import com.dradevio.bean.CompleteAddressPageData
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory

/**
 * 地址识别区域：文字识别的提示，以及图片识别（拍照页拍下或选一张图，页面收到后交给识图页）。
 */
class AddressProcessor(private val context: Context) {

    /** 地址视图的序号：0 起点，1 终点 */
    var addressNumber: Int = 0
        private set

    var isVisible: Boolean = true
        private set

    val hint: String
        get() = "粘贴或输入整段文字，自动识别姓名、电话和地址"

    val focusHint: String
        get() = "例：张三 13800138000 金水区花园路39号"

    fun bindData(data: CompleteAddressPageData, isOrigin: Int) {
        addressNumber = isOrigin
        // A fixed address hides the recognition area.
        isVisible = !data.bean.isFixedAddress
    }

    /** 打开拍照识别页（也可从相册选图）；裁剪后的图片回到页面（请求码 [REQUEST_PICTURE] 加序号） */
    fun startPictureIdentify() {
        // Nothing starts without an Activity context.
        val activity = context as? Activity ?: return
        val intent = IntentFactory.createTakePhotoIntent(activity, "拍照识别地址信息")
        // The view number is added so that the two views get distinct request codes: the end view,
        // number 1, uses 141.
        ActivityLauncher.startForResult(activity, intent, REQUEST_PICTURE + addressNumber)
    }

    companion object {
        const val REQUEST_PICTURE = 140
    }
}
