package com.milanix.paotui.customer.model

/**
 * A transport the runner may be asked to use for the order (electric bike, car...), as the price
 * answer lists them. Type 0 is "any".
 */
class CustomerModel @JvmOverloads constructor(
    /** 0 any transport; otherwise the transport's code. */
    var type: Int = 0,
    @get:JvmName("name") var name: String? = "",
    /** Short label shown beside the name, e.g. 推荐; empty for none. */
    var tag: String? = ""
) {
    /** Icon of the transport in the transport dialog; empty shows the bundled one. */
    private var iconUrl: String? = ""

    /** The id a React Native order page knows the transport by (its "TransportType"); 0 none. */
    var transportId: Int = 0

    /** A transport of a React Native order page: its id there, its code ([type]), name and icon. */
    constructor(transportId: Int, transportType: Int, transportName: String?, transportIcon: String?) :
        this(transportType, transportName) {
        this.transportId = transportId
        iconUrl = transportIcon
    }

    /** The React Native order pages' names of [type], [name] and the icon. */
    val transportType: Int
        get() = type

    val transportName: String?
        get() = name

    val transportIcon: String?
        get() = iconUrl

    /** The transport's code: [type]. */
    fun getTypeId(): Int = type

    /** The transport's name: [name]. */
    fun getTypeName(): String? = name

    fun getName(): String? = name

    fun setTypeName(typeName: String?) {
        name = typeName
    }

    fun getIconUrl(): String? = iconUrl

    /** The label picture beside the name: [tag]. */
    fun getTagText(): String? = tag

    /** What the transport row shows: the name, or 不限车辆 for any transport. */
    val text: String
        get() = if (type == 0 || name.isNullOrEmpty()) "不限车辆" else name!!
}
