// Stands in for the JPush SDK (cn.jpush.android.api), which needs its vendor's servers and native
// libraries and cannot run here. Only the members the app calls: the device is registered under an
// id made once and kept on the device; opened notifications are counted and go nowhere else.
package cn.jpush.android.api

import android.content.Context
import java.util.UUID

object JPushInterface {

    private const val PREFS = "jpush_stand_in"
    private const val KEY_ID = "registration_id"

    /** Ids of the notifications reported as opened, in order. */
    @JvmStatic
    val openedMessages = ArrayList<String>()

    /** The id this device is registered under (made on the first call). */
    @JvmStatic
    fun getRegistrationID(context: Context?): String? {
        val prefs = context?.applicationContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE) ?: return null
        var id = prefs.getString(KEY_ID, null)
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 18)
            prefs.edit().putString(KEY_ID, id).apply()
        }
        return id
    }

    @JvmStatic
    fun reportNotificationOpened(context: Context?, msgId: String?, romType: Byte) {
        openedMessages.add(msgId ?: "")
    }
}
