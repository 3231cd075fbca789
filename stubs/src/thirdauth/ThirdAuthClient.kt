// Stands in for the WeChat and QQ sign-in SDKs (their authorization page), which can't run here.
// It never authorizes by itself: only when the system property "stubs.auth" holds
// "openId,nickName" does it hand back that account (as the user's consent would); unset, the
// user is taken to have cancelled.
package thirdauth

import android.app.Activity
import android.os.Handler
import android.os.Looper

object ThirdAuthClient {
    const val PROPERTY = "stubs.auth"
    const val WECHAT = 1
    const val QQ = 2

    interface AuthListener {
        fun onAuthorized(openId: String, unionId: String?, nickName: String?, headImage: String?, accessToken: String?)

        fun onCancel()
    }

    /** Asks the user to let the app sign in with the account of [platform]; the answer is posted. */
    fun authorize(activity: Activity, platform: Int, listener: AuthListener) {
        val given = System.getProperty(PROPERTY).orEmpty().split(',')
        Handler(Looper.getMainLooper()).post {
            if (activity.isFinishing || given[0].isEmpty()) {
                listener.onCancel()
            } else {
                val openId = "$platform-" + given[0]
                listener.onAuthorized(openId, openId, given.getOrNull(1), "", "token-$openId")
            }
        }
    }
}
