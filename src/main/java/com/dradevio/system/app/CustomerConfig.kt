package com.dradevio.system.app

import android.content.SharedPreferences
import com.google.gson.Gson
import com.milanix.paotui.customer.model.CustomerModel

/**
 * Per-customer states: the order-sharing offer, the last chat session, the recharge agreement and
 * the nick name.
 */
class CustomerConfig(private val prefs: SharedPreferences) {

    /**
     * 0 (the default) while the order pages may show the result dialog after a share; any other
     * value keeps it from showing.
     */
    fun getShareOrderFlag(): Int = prefs.getInt(KEY_SHARE_ORDER_FLAG, 0)

    fun setShareOrderFlag(flag: Int) {
        prefs.edit().putInt(KEY_SHARE_ORDER_FLAG, flag).apply()
    }

    /** The user's nick name, as the account keeps it ([AccountInfo.getNickname]). */
    val nickName: String
        get() = prefs.getString(AccountInfo.KEY_NICKNAME, "") ?: ""

    /**
     * Keeps the id of the chat session last opened and its state (0 read).
     */
    fun saveChatId(chatId: String, state: Int) {
        prefs.edit().putString(KEY_CHAT_ID, chatId).putInt(KEY_CHAT_STATE, state).apply()
    }

    /**
     * The home configuration last loaded, as the server's JSON; null before the first load.
     */
    fun getHomeConfigJson(): String? = prefs.getString(KEY_HOME_CONFIG, null)

    /**
     * Version of the kept home configuration; 0 when none is kept.
     */
    fun getHomeConfigVersion(): Int = prefs.getInt(KEY_HOME_CONFIG_VERSION, 0)

    fun saveHomeConfig(version: Int, json: String) {
        prefs.edit().putInt(KEY_HOME_CONFIG_VERSION, version).putString(KEY_HOME_CONFIG, json).apply()
    }

    /**
     * The recharge page's agreement flag. The page keeps in it the inverse of its agreement tick
     * (true: not ticked), so a user who never ticked it is asked on entry.
     */
    fun isAgreeProtocol(): Boolean = prefs.getBoolean(KEY_AGREE_PROTOCOL, true)

    fun setAgreeProtocol(flag: Boolean) {
        prefs.edit().putBoolean(KEY_AGREE_PROTOCOL, flag).apply()
    }

    /**
     * The page of the recharge agreement, as the recharge answer gave it; "" before.
     */
    var protocolUrl: String
        get() = prefs.getString(KEY_PROTOCOL_URL, "") ?: ""
        set(value) {
            prefs.edit().putString(KEY_PROTOCOL_URL, value).apply()
        }

    /**
     * The note of the wallet's invoice row; "" when none is kept.
     */
    val invoiceTitle: String
        get() = prefs.getString(KEY_INVOICE_TITLE, "") ?: ""

    /** The kind of client the React Native pages are told: [BaseConfig.cType], the customer's app. */
    val clientCType: Int
        get() = AppInstance.getInstance().getBaseConfig().cType

    /**
     * The transports of the user's city, as the add-order rules last gave them (kept by
     * NetConnectionPrice); null before.
     */
    var transportList: MutableList<CustomerModel>?
        get() = prefs.getString(KEY_TRANSPORT_LIST, null)?.let {
            Gson().fromJson(it, Array<CustomerModel>::class.java)?.toMutableList()
        }
        set(value) {
            prefs.edit().putString(KEY_TRANSPORT_LIST, if (value == null) null else Gson().toJson(value)).apply()
        }

    private companion object {
        const val KEY_TRANSPORT_LIST = "customer_transport_list"
        const val KEY_AGREE_PROTOCOL = "customer_agree_recharge_protocol"
        const val KEY_PROTOCOL_URL = "customer_recharge_protocol_url"
        const val KEY_INVOICE_TITLE = "customer_invoice_title"
        const val KEY_HOME_CONFIG = "customer_home_config"
        const val KEY_HOME_CONFIG_VERSION = "customer_home_config_version"
        const val KEY_SHARE_ORDER_FLAG = "customer_share_order_flag"
        const val KEY_CHAT_ID = "customer_chat_id"
        const val KEY_CHAT_STATE = "customer_chat_state"
    }
}
