package com.milanix.paotui.customer.model

/**
 * A transport the runner may be asked to use for the order (electric bike, car...), as the price
 * answer lists them. Type 0 is "any".
 */
class CustomerModel @JvmOverloads constructor(
    /** 0 any transport; otherwise the transport's code. */
    var type: Int = 0,
    var name: String? = "",
    /** Short label shown beside the name, e.g. 推荐; empty for none. */
    var tag: String? = ""
) {
    /** What the transport row shows: the name, or 不限车辆 for any transport. */
    val text: String
        get() = if (type == 0 || name.isNullOrEmpty()) "不限车辆" else name!!
}
