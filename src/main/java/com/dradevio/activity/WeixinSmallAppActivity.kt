/*
 * Registers the shared mini-program entry screen under this module's route, adding nothing to its
 * start-up.
 */
package com.dradevio.activity

import android.os.Bundle
import v2.Route

/**
 * 微信小程序进入页面
 */
@Route(path = "/activity/xiaochengxu")
class WeixinSmallAppActivity:com.alvirel.share.small.WeixinSmallAppActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
