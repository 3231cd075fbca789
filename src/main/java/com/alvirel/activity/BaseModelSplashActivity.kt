package com.alvirel.activity

import android.content.Intent
import android.os.Bundle
import com.dradevio.util.ActivityLauncher
import com.milanix.paotui.customer.activity.BaseActivity

/**
 * A screen with nothing of its own that a link or a notification opens: it starts the page
 * [getNextIntent] names and closes.
 */
abstract class BaseModelSplashActivity : BaseActivity() {

    /**
     * The page to go on to, built from this screen's intent.
     */
    abstract fun getNextIntent(): Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityLauncher.start(this, getNextIntent())
        finish()
    }
}
