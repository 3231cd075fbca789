package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.dradevio.system.app.AdvertManager
import com.milanix.paotui.customer.UserBean
import com.milanix.paotui.customer.bean.FunctionalZoneItem

/**
 * Loads the signed-in user for the "mine" tab. The answer's Body holds the user ("User"), the
 * counts shown on the tab ("MsgNum", "NopayNum", "UnreadMessageNum"), the functional zone
 * ("FunctionItems"), whether recharge is open ("RechargeStatus"), the user's city ("CityName") and
 * the banner of the tab ("MineBanner", none when absent).
 */
class UserInfoRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    private var userBean: UserBean? = null
    private var msgNum: String? = "0"
    private var nopayNum: String? = "0"
    private var unreadMessageNum = 0
    private var functionItems: List<FunctionalZoneItem> = emptyList()
    private var rechargeStatus = 0
    private var cityName: String? = ""

    fun startRequest() {
        send(RequestBodyBuilder(TAG).toString())
    }

    fun getUserBean(): UserBean? = userBean

    fun getMsgNum(): String? = msgNum

    fun getNopayNum(): String? = nopayNum

    fun getUnreadMessageNum(): Int = unreadMessageNum

    fun getFunctionItems(): List<FunctionalZoneItem> = functionItems

    fun getRechargeStatus(): Int = rechargeStatus

    fun getCityName(): String? = cityName

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            userBean = body.optJSONObject("User")?.let { gson.fromJson(it.toString(), UserBean::class.java) }
            // The user info holds the phone as nickname and the name as province (see UserBean).
            userBean?.let {
                appInstance.userInfo.phone = it.nickname
                appInstance.userInfo.name = it.province
            }
            msgNum = body.optString("MsgNum", "0")
            nopayNum = body.optString("NopayNum", "0")
            unreadMessageNum = body.optInt("UnreadMessageNum")
            val items = ArrayList<FunctionalZoneItem>()
            val array = body.optJSONArray("FunctionItems")
            if (array != null) {
                for (i in 0 until array.length()) {
                    items.add(gson.fromJson(array.getJSONObject(i).toString(), FunctionalZoneItem::class.java))
                }
            }
            functionItems = items
            appInstance.getFunctionConfig().setFunctionalZoneItems(items)
            appInstance.appData.banner = AdvertManager.parseAd(body.optJSONObject("MineBanner")?.toString())
            rechargeStatus = body.optInt("RechargeStatus")
            cityName = body.optString("CityName")
            appInstance.getAccountConfig().update(body)
            appInstance.getAccountInfo().setEnterpriseId(body.optString("EnterpriseId"))
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "1101"
    }
}
