/*
 * Forwards to the order detail URI route, copying the launching intent's orderid extra into the
 * query. A missing extra becomes the text null.
 */
package com.dradevio.orderdetail.activity

import android.content.Intent
import com.alvirel.activity.BaseModelSplashActivity
import com.dradevio.util.IntentFactory
import com.dradevio.util.UriUtils

/**
 * 订单详情跳转activity
 */
class OrderDetailSplashActivity : BaseModelSplashActivity() {

    override fun getNextIntent(): Intent {
        val uri = UriUtils.buildUri("orderdetail", "orderid=${intent.getStringExtra("orderid")}")
        return IntentFactory.createUriIntent(this, uri)
    }
}
