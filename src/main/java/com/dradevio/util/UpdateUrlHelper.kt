package com.dradevio.util

import android.content.Context
import android.content.Intent
import com.dradevio.system.R
import com.dradevio.system.app.AppInstance

/**
 * Help pages, served under the server URL.
 */
object UpdateUrlHelper {

    @JvmStatic
    fun getHelpIntent(context: Context): Intent {
        val url = AppInstance.getInstance().urlConfig.serverUrl.trimEnd('/') + "/help"
        return IntentFactory.getWebIntent(context, context.getString(R.string.help_title), url)
    }

    /** Where the version the server offered is downloaded from. */
    @JvmStatic
    fun getDownloadUrl(context: Context): String = AppInstance.getInstance().getConfig().getDownloadUrl()
}
