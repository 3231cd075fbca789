package com.dradevio.process

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.dradevio.system.app.AppInstance
import l4.InviteInfoModel
import q4.InviteCallback

/**
 * Side lookups of a screen that must not outlive it: once [destroy] ran, no answer reaches the
 * screen's callbacks.
 */
class RequestHelper(private val activity: Activity) {

    private val handler = Handler(Looper.getMainLooper())
    private var destroyed = false

    /**
     * The invite the user came with: the one the app kept when it was opened through an invite
     * link (preference [KEY_INVITE_INFO]). Answers on the main thread, after the caller returned;
     * without an invite the callback hears onFailure.
     */
    fun requestInviteInfo(app: AppInstance, callback: InviteCallback) {
        val info = app.prefs.getString(KEY_INVITE_INFO, "").orEmpty()
        handler.post {
            if (destroyed || activity.isFinishing) return@post
            if (info.isEmpty()) {
                callback.onFailure(-1, "没有邀请信息")
            } else {
                callback.onSuccess(InviteInfoModel(info))
            }
        }
    }

    fun destroy() {
        destroyed = true
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        /** Where the invite of the link the app was opened with is kept. */
        const val KEY_INVITE_INFO = "invite_info"
    }
}
