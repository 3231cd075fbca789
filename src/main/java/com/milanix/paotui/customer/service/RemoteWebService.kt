package com.milanix.paotui.customer.service

import android.content.Intent
import android.os.IBinder
import android.text.TextUtils
import com.alvirel.common.ViewHolderUtil
import com.alvirel.netlib.NetResult
import com.alvirel.service.BaseService
import com.milanix.paotui.customer.aidl.RemoteCallback
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.ToastUtils
import com.milanix.paotui.lib.util.UrlUtils
import com.dradevio.system.app.AppInstance
import com.dradevio.util.AccountUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Binder service whose calls read and write the shared AppInstance returned by the lazy appLazy.
 */
class RemoteWebService : BaseService() {
    private val appLazy: AppInstance by lazy {
        AppInstance.getInstance()
    }
    /**
     * Coroutines started from this scope run on the main dispatcher.
     */
    private val scope = MainScope()

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    private val binder: RemoteCallback = object : RemoteCallback() {
        override fun clearNetCache() {
            NetResult.clearCache()
        }

        override fun getOrderStatusText(): String? {
            return app.config.statusText
        }

        /**
         * 更新未读消息条数
         */
        override fun updateUnreadMsgNum(params: String?) {
            // The unread count is written later on the main thread, so this call returns before
            // the new value is applied.
            scope.launch {
                try {
                    if (params != null) {
                        val json = JSONObject(params)
                        val paramsJson = json.optJSONObject("params")

                        // A missing "params" object throws here; the catch below then leaves
                        // unreadCount unchanged.
                        paramsJson!!.let {
                            val num = it.optInt("num", 0)
                            app.messageManager.unreadCount = num
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun refreshSidePersonalCenter(params: String?) {
            scope.launch(Dispatchers.Main) {
                params?.let { p ->
                    JSONObject(p).optJSONObject("params").let {
                        // personalInfo is stored as a one-element array wrapping "params", e.g.
                        // {"params":{"a":1}} becomes [{"a":1}].
                        JSONArray().apply {
                            put(it)
                        }.also {
                            app.account.personalInfo = it.toString()
                            ToastUtils.sendBroadcast(
                                this@RemoteWebService,
                                Intent("update.slidmenu.info")
                            )
                        }
                    }
                }
            }
        }

        override fun isLoggedIn(): Boolean {
            return !TextUtils.isEmpty(app.account.token)
        }

        override fun getSearchResultItem(): SearchResultItem {
            return app.order.searchResultItem
                .apply {
                    // Only an empty uid is filled, taking the current user id; a uid that is
                    // already set is kept.
                    if (TextUtils.isEmpty(uid)) {
                        uid = AppInstance.getInstance().account.userId
                    }
                }
        }

        override fun getCityCode(): String {
            return app.order.cityCode
        }

        override fun sendBroadcast(intent: Intent) {
            ToastUtils.sendBroadcast(this@RemoteWebService, intent)
        }

        override fun onConfigChanged(str: String?) {}

        override fun onLogout(str: String?, str1: String?) {
            // Logout and reset run only while a token exists, so repeated calls do nothing.
            if (!TextUtils.isEmpty(app.account.token)) {
                app.loginManager.logout()
                AccountUtils.reset(this@RemoteWebService, app)
            }
        }

        override fun setSelectedType(selectedType: Int, str: String?) {
            app.account.selectedType = selectedType
        }

        override fun setSelectedStatus(selectedStatus: Int) {
            app.account.selectedStatus = selectedStatus
        }

        override fun buildUrl(serviceUrl: String?, params: MutableMap<String, String>?): String {
            return UrlUtils.buildUrl(serviceUrl, this@RemoteWebService.app, params)
        }

        override fun getCommonParams(): String {
            val jsonObject = JSONObject()
            val jsonAddr = JSONObject()
            // If a put throws, filling stops and the object built so far is still returned.
            try {
                jsonAddr.put("city", app.address.city)
                jsonAddr.put("county", app.address.county)
                jsonAddr.put("district", app.address.district)
                jsonAddr.put("addr", app.address.addressDetail)
                // Coordinates are sent as strings, e.g. 116.4 becomes "116.4".
                jsonAddr.put("lng", app.address.longitude.toString() + "")
                jsonAddr.put("lat", app.address.latitude.toString() + "")
                jsonObject.put("address", jsonAddr)
                jsonObject.put("ctype", app.config.cType.toString() + "")
                jsonObject.put("token", app.account.token)
                jsonObject.put("plat", "1")
                jsonObject.put("ver", ViewHolderUtil.getVersionName(this@RemoteWebService))
                jsonObject.put("device", ViewHolderUtil.getDeviceId())
                jsonObject.put("pcode", app.account.pcode)
                jsonObject.put("usertype", app.account.userType)
                jsonObject.put("enterpriseid", app.account.enterprise.id)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return jsonObject.toString()
        }

        override fun decreaseCount(type: Int) {
            // A type other than 0 or 1 keeps this empty, so nothing is changed.
            var countText: String? = ""
            if (type == 0) {
                countText = app.account.countA
            } else if (type == 1) {
                countText = app.account.countB
            }
            if (!countText.isNullOrBlank()) {
                try {
                    // Non-numeric text throws NumberFormatException; it is caught and the stored
                    // count stays as it was.
                    val countInt: Int = countText.toInt()
                    var count = countInt
                    // The count never drops below zero: "3" becomes "2", and "0" or a negative
                    // value is written back unchanged.
                    if (countInt > 0) {
                        count--
                    }
                    if (type == 0) {
                        app.account.countA = "$count"
                    } else {
                        app.account.countB = "$count"
                    }
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    override val app: AppInstance
        get() = appLazy
}
