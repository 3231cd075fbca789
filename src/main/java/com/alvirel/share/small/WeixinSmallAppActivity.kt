package com.alvirel.share.small

import android.os.Bundle
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.lib.util.ToastUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Opens a WeChat mini program and closes: its id and page come in the extras "UserName" and
 * "Path", or as those parameters of the link the screen was opened with. When WeChat does not
 * take the request (it is not installed), the user is told so.
 */
open class WeixinSmallAppActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val req = WXLaunchMiniProgram.Req()
        req.userName = param("UserName")
        req.path = param("Path")
        req.miniprogramType = 0
        if (!WXAPIFactory.createWXAPI(this, null).sendReq(req)) {
            ToastUtils.showToast(this, "请先安装微信")
        }
        finish()
    }

    private fun param(name: String): String? {
        return intent.getStringExtra(name) ?: intent.data?.takeIf { it.isHierarchical }?.getQueryParameter(name)
    }
}
