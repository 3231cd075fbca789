package com.milanix.paotui.customer

import com.milanix.paotui.customer.bean.InsuranceModel
import com.milanix.paotui.customer.model.CustomerModel
import com.milanix.paotui.customer.model.GoodType
import com.milanix.paotui.customer.model.GoodWeightModel
import com.milanix.paotui.customer.model.GoodsValueModel
import com.milanix.paotui.customer.model.PayUserInfo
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

    /** The goods types offered; the first is taken when the order has none. */
    @JvmField
    var goodTypeList: ArrayList<GoodType>? = null

    /** The weights offered, with the fee each adds. */
    @JvmField
    var goodsWeightList: ArrayList<GoodWeightModel>? = null

    /** The insurance fee's share of the goods value, the highest value insured, and the presets. */
    @JvmField
    var insuredRate = 0.0

    @JvmField
    var maxGoodsValue = 0

    @JvmField
    var insuranceList: ArrayList<InsuranceModel>? = null

    /** The tips offered. */
    @JvmField
    var tipList: ArrayList<PayUserInfo>? = null

    /** The transports the runner may be asked to use. */
    @JvmField
    var transportList: ArrayList<CustomerModel>? = null

    fun getUserVipInfo(): UserVipInfo? = userVipInfo

    fun getGoodTypeList(): ArrayList<GoodType>? = goodTypeList

    /** The same as [goodTypeList]. */
    val goodTypes: ArrayList<GoodType>?
        get() = goodTypeList

    /** The same as [getSelectedGoodType]. */
    val goodType: GoodType?
        get() = getSelectedGoodType()

    /** The goods type taken when the order has none: the first offered. */
    fun getSelectedGoodType(): GoodType? = goodTypeList?.firstOrNull()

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
