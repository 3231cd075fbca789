package com.dradevio.bean

/**
 * A kind of fee the user may add to an order in progress (the additional fee page), as the server
 * lists them: its [title] and picture, the amount it starts at ([money]) within [minMoney] to
 * [maxMoney], the reference prices of the kind ([feeItems]) and, for kinds priced by a property of
 * the goods (e.g. their weight), the properties to pick from ([propertyItems], under
 * [propertyTitle]). The same item shows on the page's strip of kinds ([amount], [imageUrl]).
 */
class RedPacketTheme @JvmOverloads constructor(
    var title: String? = "",
    /** The kind's id, which the payment names as its extended id. */
    var id: Int = 0,
    var imageUrl: String? = "",
    var type: Int = 0,
    /** The amount shown on the strip; 0 marks the kind whose amount the user types. */
    var amount: String? = "0"
) {
    var money: String? = ""
    var minMoney: Double = 0.0
    var maxMoney: Double = 0.0
    var propertyTitle: String? = ""
    var propertyItems: List<PropertyItem>? = null
    var feeItems: List<MoneyStandardBean>? = null

    /** Takes over every field of [other], so a held theme follows the one the user picked. */
    fun merge(other: RedPacketTheme) {
        title = other.title
        id = other.id
        imageUrl = other.imageUrl
        type = other.type
        amount = other.amount
        money = other.money
        minMoney = other.minMoney
        maxMoney = other.maxMoney
        propertyTitle = other.propertyTitle
        propertyItems = other.propertyItems
        feeItems = other.feeItems
    }

    /**
     * A property of the goods that prices the fee: its [type], [title] and the amount ([value]) it
     * costs; [flag] -1 lets the user type the amount instead.
     */
    class PropertyItem @JvmOverloads constructor(
        var type: Int = 0,
        var title: String? = "",
        var value: String? = "0",
        var flag: Int = 0
    )
}
