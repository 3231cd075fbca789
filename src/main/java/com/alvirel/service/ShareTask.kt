package com.alvirel.service

import android.content.Context
import android.content.Intent
import com.alvirel.util.PushPrefs

/**
 * 厂商推送通道：记下厂商推送的通道（"vendorType"）和令牌（"token"），推送设置随后再同步给服务器
 */
class ShareTask(private val context: Context) {

    fun handle(intent: Intent) {
        val vendorType = intent.getIntExtra("vendorType", 0)
        val token = intent.getStringExtra("token")
        PushPrefs.setVendorPush(vendorType, token)
    }

    /** Nothing runs in the background, so there is nothing to stop. */
    fun cancel() {}
}
