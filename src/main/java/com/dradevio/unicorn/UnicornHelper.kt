package com.dradevio.unicorn

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.dradevio.unicorn.bean.UnicornUserInfo
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import com.qiyukf.unicorn.api.YSFUserInfo

/**
 * The app's side of the customer-service SDK: starting it, telling it who the user is, and
 * building its chat page.
 */
object UnicornHelper {

    /** The user last given to updateUser; "" when signed out. */
    private var userId: String = ""

    /** Starts the SDK once; later calls do nothing. False when it could not start. */
    @JvmStatic
    fun init(context: Context, appKey: String?): Boolean {
        if (Unicorn.isInit()) return true
        return Unicorn.init(context.applicationContext, appKey, YSFOptions())
    }

    @JvmStatic
    fun isInit(): Boolean = Unicorn.isInit()

    /** Tells the SDK who is signed in; an empty id signs the user out of the service. */
    @JvmStatic
    fun updateUser(userId: String?, data: String? = null) {
        this.userId = userId ?: ""
        if (!Unicorn.isInit()) return
        if (userId.isNullOrEmpty()) {
            Unicorn.setUserInfo(null)
        } else {
            Unicorn.setUserInfo(YSFUserInfo().also {
                it.userId = userId
                it.data = data
            })
        }
    }

    /**
     * The chat page for [userInfo], or null while the SDK is not started. The page's own
     * quick-entry icons go into [iconsLayout], which is hidden when there is none.
     */
    @JvmStatic
    fun createFragment(title: String, userInfo: UnicornUserInfo, iconsLayout: LinearLayout?): Fragment? {
        if (!Unicorn.isInit()) return null
        val source = ConsultSource(userInfo.sourceUri, userInfo.sourceTitle, userInfo.custom)
        source.groupSetting = userInfo.serviceSetting
        // The user's fields go with the chat, so the staff see them from its start.
        if (userId.isNotEmpty() && userInfo.data != null) {
            updateUser(userId, userInfo.data)
        }
        iconsLayout?.visibility = if ((iconsLayout?.childCount ?: 0) > 0) View.VISIBLE else View.GONE
        iconsLayout?.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                iconsLayout.visibility = View.VISIBLE
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                iconsLayout.post {
                    if (iconsLayout.childCount == 0) iconsLayout.visibility = View.GONE
                }
            }
        })
        return Unicorn.newServiceFragment(title, source, iconsLayout)
    }
}
