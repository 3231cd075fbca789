package com.dradevio.order.utils

import android.content.Context
import com.alvirel.bean.AddOrderModel
import com.milanix.paotui.customer.PriceBean
import com.milanix.paotui.customer.bean.HomeConfigBean
import com.milanix.paotui.customer.model.GoodType
import com.dradevio.bean.UserVipInfo
import com.dradevio.system.app.AppInstance
import com.dradevio.util.AppUtil
import org.json.JSONObject

/**
 * Which parts of the add-order page apply to an order: the VIP rules and the options the city's
 * home configuration (HomeConfigBean.configData) and the price rules (PriceBean) switch on.
 *
 * Switches read from the home configuration, each on when 1: assignDriverSwitch,
 * insulatedBoxSwitch, hideAddressSwitch, pickupCodeSwitch, vipInsuranceSwitch.
 */
object OrderVipUtils {

    /** A U-plus member: the VIP info says so with vipDays 1. */
    @JvmStatic
    fun isVip(vipInfo: UserVipInfo?): Boolean = vipInfo != null && vipInfo.vipDays == 1

    /** Whether the member's free insurance applies: to a U-plus member only. */
    @JvmStatic
    fun isVipFreeEnabled(vipInfo: UserVipInfo?): Boolean = isVip(vipInfo)

    /** A goods type reserved to VIP orders. */
    @JvmStatic
    fun isVipGoodType(goodType: GoodType?): Boolean = goodType != null && goodType.vipFlag == 1

    /** An order of a VIP goods type: its note and goods money are fixed. */
    @JvmStatic
    fun isVipOrder(order: AddOrderModel?): Boolean = order != null && isVipGoodType(order.getGoodType())

    /** Whether the goods type is priced by service time, so the page asks for it. */
    @JvmStatic
    fun needServiceTime(goodType: GoodType?): Boolean = goodType != null && goodType.serviceTimeFlag == 1

    /** Whether the goods type has a unit price to show. */
    @JvmStatic
    fun shouldShowUnitPrice(goodType: GoodType?): Boolean = goodType != null && !goodType.content.isNullOrEmpty()

    /**
     * The minutes from now the order's time row shows: the booked time, 0 (right away) for an
     * order with none.
     */
    @JvmStatic
    fun getTimeHint(order: AddOrderModel?, context: Context?): Int = order?.appointmentMinutes ?: 0

    /**
     * Whether the option tiles (merge items) stay off: for VIP orders and for kinds other than
     * sending (0, 18) and picking up (3).
     */
    @JvmStatic
    fun isMergeDisabled(order: AddOrderModel): Boolean {
        val type = order.getOrderType()
        return isVipOrder(order) || !(type == 0 || type == 18 || type == 3)
    }

    /** Whether members' insurance is free in the city. */
    @JvmStatic
    fun isShowInsurance(config: HomeConfigBean?): Boolean = switchOf(config, "vipInsuranceSwitch")

    @JvmStatic
    fun isAssignDriverEnabled(config: HomeConfigBean?): Boolean = switchOf(config, "assignDriverSwitch")

    @JvmStatic
    fun isInsulatedBoxEnabled(config: HomeConfigBean?): Boolean = switchOf(config, "insulatedBoxSwitch")

    /** Hiding the addresses: switched on in the city, and not for VIP orders. */
    @JvmStatic
    fun isHideAddressEnabled(config: HomeConfigBean?, order: AddOrderModel): Boolean =
        switchOf(config, "hideAddressSwitch") && !isVipOrder(order)

    /** The pick-up code: switched on in the city, for a signed-in user. */
    @JvmStatic
    fun isPickupCodeEnabled(config: HomeConfigBean?, app: AppInstance): Boolean =
        switchOf(config, "pickupCodeSwitch") && AppUtil.isLoggedIn(app)

    @JvmStatic
    fun isReturnTripEnabled(price: PriceBean?): Boolean = price != null && price.returnTrip == 1

    @JvmStatic
    fun isCollectPaymentEnabled(price: PriceBean?): Boolean = price != null && price.collectPayment == 1

    /** Phone protection: offered in the city (1), for an order that has a receiver. */
    @JvmStatic
    fun isPhoneProtectEnabled(protectConfig: Int, order: AddOrderModel): Boolean =
        protectConfig == 1 && order.endResultItem != null

    private fun switchOf(config: HomeConfigBean?, key: String): Boolean {
        val json = config?.configData
        if (json.isNullOrEmpty()) return false
        return try {
            JSONObject(json).optInt(key) == 1
        } catch (e: Exception) {
            false
        }
    }
}
