/*
 * Splash entry that builds an intent for the unpayorder URI with an orderid parameter; a missing
 * extra is passed as the text "null".
 */
package com.dradevio.unpayorder

import android.content.Intent
import android.net.Uri
import com.alvirel.activity.BaseModelSplashActivity
import com.dradevio.util.IntentFactory
import com.dradevio.util.UriUtils

class UnpayOrderSplashActivity : BaseModelSplashActivity() {

    override fun getNextIntent(): Intent {
        val orderId = intent.getStringExtra("orderid")
        val uri = UriUtils.buildUri("unpayorder", "orderid=$orderId")
        return IntentFactory.createUriIntent(this, uri)
    }
}
