package com.milanix.paotui.customer

import com.milanix.paotui.customer.model.GoodsValueModel
import com.dradevio.bean.PhoneNumProtectModel
import com.dradevio.bean.UploadLimit
import com.dradevio.bean.UserVipInfo

/**
 * The price rules of the add-order page as the server answers them for the order's city and
 * kind: the user's VIP state, the goods values that can be insured, the insurance offer, phone
 * protection, the options offered and the pictures limit. Parsed with Gson under these names.
 */
class PriceBean {

    /** The user's VIP state. */
    @JvmField
    var userVipInfo: UserVipInfo? = null

    /** How many pictures of the goods the order may carry. */
    @JvmField
    var uploadLimit: UploadLimit? = null

    /** Insurable goods values by goods type id. */
    @JvmField
    var goodsValueMap: Map<String, List<GoodsValueModel>>? = null

    /** The insurance offer running in the city; null when none. */
    @JvmField
    var insuranceActivity: InsuranceActivity? = null

    /** The protected numbers of the user; null when phone protection isn't offered. */
    @JvmField
    var privacyInfo: PhoneNumProtectModel? = null

    /** 1 when the city offers phone protection. */
    @JvmField
    var protectConfig = 0

    /** 1 when the order may ask for a return trip. */
    @JvmField
    var returnTrip = 0

    /** 1 when the runner may collect money from the receiver. */
    @JvmField
    var collectPayment = 0

    fun getUserVipInfo(): UserVipInfo? = userVipInfo

    fun getUploadLimit(): UploadLimit? = uploadLimit

    /**
     * An insurance offer: [type] 1 is the custom goods value offer, whose [linkUrl] explains it
     * and whose [discount] is the rate taken off the insurance fee.
     */
    class InsuranceActivity {
        var type = 0
        var linkUrl: String = ""
        var discount = 0.0
    }
}
