package com.dradevio.addressui.complete.process

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dradevio.bean.CompleteAddressPageData
import com.dradevio.util.ActivityLauncher

/**
 * 地址识别区域：文字识别的提示，以及图片识别（从相册选一张图，页面收到后交给识图页）。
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
        isVisible = !data.bean.isFixedAddress
    }

    /** 打开相册；选中的图片回到页面（请求码 [REQUEST_PICTURE] 加序号） */
    fun startPictureIdentify() {
        val activity = context as? Activity ?: return
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        ActivityLauncher.startForResult(activity, intent, REQUEST_PICTURE + addressNumber)
    }

    companion object {
        const val REQUEST_PICTURE = 140
    }
}
