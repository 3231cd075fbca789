package com.dradevio.util

import android.content.Context
import android.text.TextUtils
import com.dradevio.system.app.AppInstance
import com.dradevio.system.app.BaseConfig

/**
 * Shortcuts to the application and the states the screens ask about.
 */
object AppUtil {

    /**
     * The running application; the context only names where the call comes from.
     */
    @JvmStatic
    @JvmOverloads
    fun getApp(context: Context? = null): AppInstance {
        return (context?.applicationContext as? AppInstance) ?: AppInstance.getInstance()
    }

    @JvmStatic
    fun getAppInstance(context: Context?): AppInstance = getApp(context)

    /**
     * The server's configuration of the running application.
     */
    @JvmStatic
    fun getInstance(context: Context?): BaseConfig = getApp(context).getConfig()

    @JvmStatic
    fun config(): BaseConfig = AppInstance.getInstance().getConfig()

    /** The server's configuration of the running application. */
    @JvmStatic
    fun getInstance(): BaseConfig = config()

    @JvmStatic
    fun appInstance(context: Context?): AppInstance = getApp(context)

    /**
     * true when a user is signed in.
     */
    @JvmStatic
    fun isLoggedIn(app: AppInstance?): Boolean {
        return app != null && !TextUtils.isEmpty(app.userInfo.userId)
    }

    @JvmStatic
    fun isLogin(app: AppInstance?): Boolean = isLoggedIn(app)

    /** true when the version the server offers must be taken (update type 1). */
    @JvmStatic
    fun isForceUpdate(): Boolean = config().getUpdateType() == 1

    /**
     * true while the user has not agreed to the privacy policy, so it has to be shown before the
     * app goes on.
     */
    @JvmStatic
    fun needPrivacyPolicy(): Boolean {
        return !AppInstance.getInstance().getSystemConfig().isPrivacyAgreed()
    }

    /**
     * true when a screen was reached without the privacy consent the splash asks for; it then
     * sends the user back to the splash ([IntentFactory.getRedirectIntent]).
     */
    @JvmStatic
    fun needRedirect(): Boolean = needPrivacyPolicy()

    /**
     * true when the device has no connected network, so requests are not worth sending.
     */
    @JvmStatic
    fun isNetworkUnavailable(): Boolean {
        val manager = AppInstance.getInstance()
            .getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager
            ?: return true
        @Suppress("DEPRECATION")
        val info = manager.activeNetworkInfo
        @Suppress("DEPRECATION")
        return info == null || !info.isConnected
    }
}
