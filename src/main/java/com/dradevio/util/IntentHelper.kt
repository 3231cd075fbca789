package com.dradevio.util

import android.content.Context
import android.content.Intent
import com.dradevio.intentmodel.ToMainIntentData

/**
 * Intents of the guide pages.
 */
object IntentHelper {

    /**
     * Where the guide goes when the user leaves it: the main screen.
     */
    @JvmStatic
    fun createIntent(context: Context, data: ToMainIntentData?): Intent {
        return IntentFactory.getMainIntent(context, data)
    }
}
