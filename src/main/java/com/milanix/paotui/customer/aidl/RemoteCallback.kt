package com.milanix.paotui.customer.aidl

import android.content.Intent
import android.os.Binder
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * What the web pages ask of the app through [com.milanix.paotui.customer.service.RemoteWebService]:
 * the binder the service hands to whoever binds it, with the calls the pages make (the app's
 * session, address and order state, counts and broadcasts).
 */
abstract class RemoteCallback : Binder() {

    abstract fun clearNetCache()

    abstract fun getOrderStatusText(): String?

    abstract fun updateUnreadMsgNum(params: String?)

    abstract fun refreshSidePersonalCenter(params: String?)

    abstract fun isLoggedIn(): Boolean

    abstract fun getSearchResultItem(): SearchResultItem

    abstract fun getCityCode(): String

    abstract fun sendBroadcast(intent: Intent)

    abstract fun onConfigChanged(str: String?)

    abstract fun onLogout(str: String?, str1: String?)

    abstract fun setSelectedType(selectedType: Int, str: String?)

    abstract fun setSelectedStatus(selectedStatus: Int)

    abstract fun buildUrl(serviceUrl: String?, params: MutableMap<String, String>?): String

    abstract fun getCommonParams(): String

    abstract fun decreaseCount(type: Int)
}
